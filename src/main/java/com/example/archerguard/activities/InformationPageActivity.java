/*
 * Shows the signed-in user's cached profile (ID, client ID, name, phone, gender, avatar) and lets
 * the user edit the name, gender and picture. onCreate loads the profile saved under "LOCAL_INFO",
 * fills the views, attaches the listeners, then builds the Api client used by the save path.
 * Tapping the avatar asks for camera and storage permissions, enters edit mode and offers camera
 * or album. The chosen picture returns through onActivityResult and displayImage, which re-encodes
 * it into a local file held in mImageFile. Save uploads that file (or reuses the cached URL),
 * writes the new values to the cache, then posts them to the server.
 */
package com.example.archerguard.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Entity.UpdateInfoBody;
import com.example.archerguard.Interface.Api;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseApplication;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.CameraUtils;
import com.example.archerguard.utils.LogUtils;
import com.example.archerguard.utils.OssUtils;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
public class InformationPageActivity extends BaseActivity {

    private BottomSheetDialog mBottomSheetDialog;
    private Toolbar mToolbar;
    private Spinner mGenderSpinner;
    private ShapeableImageView mUserImageView;
    private TextView mIdTv;
    private TextView mClientIdTv;
    private EditText mNameEd;
    private LinearLayout mNameLine;
    private TextView mPhoneNumberTv;
    private View mBottomView;

    private Button mInformationSaveBtn;
    private Button mEditBtn;
    // Round crop with no disk or memory cache, so a picture that replaces another at the same path
    // or URL is always fetched again rather than served from Glide's cache.
    private final RequestOptions mRequestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

    private RxPermissions mRxPermissions;
    // Set by checkVersion: from the permission result, or at once below API 23. takePhoto and
    // openAlbum do nothing but re-request while it is false.
    private boolean hasPermission = false;

    // Request codes passed to startActivityForResult and matched again in onActivityResult.
    public static final int TAKE_PHOTO = 1;
    public static final int SELECT_PHOTO = 2;

    private Retrofit mRetrofit;
    private Api mApi;

    private String mSelectedName;
    private int mSelectedGender;
    // Raised by an avatar tap, a gender different from mLastGender, or a name different from
    // lastName; the save button only uploads and posts while it is true.
    private boolean isNeedSave;
    // The re-encoded copy of the last picture shown, written by reSave2Sd; when non-null, save
    // uploads it instead of reusing the cached URL.
    private File mImageFile;
    // Where the camera is told to write its picture; kept across process death through
    // onSaveInstanceState.
    private File outputImagePath;
    private int mLastGender;
    private String lastName;
    private String base64Pic;

    private Bitmap mCompressBitmap;
    private Bitmap lastBitmap;

    private SharedPreferenceCacheUtils sp;
    private PersonalInfoDTO dto;

    private Bitmap orc_bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_information);

        // Restores the camera target path, so a TAKE_PHOTO result can still be read if the
        // activity was recreated while the camera app was open.
        if (savedInstanceState != null && savedInstanceState.getString("outputImagePath") != null) {
            outputImagePath = new File(savedInstanceState.getString("outputImagePath"));
        }
        sp = SharedPreferenceCacheUtils.getInstance();
        // This cached profile feeds initView, and its token authorizes updateUserInfo.
        dto = sp.getPersonDTO("LOCAL_INFO");

        // initView runs before initListener, so filling the name field and spinner from the cache
        // does not mark the profile as changed.
        initView();

        initListener();

        initData();

    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        mUserImageView = findViewById(R.id.information_page_user_image);
        mGenderSpinner = findViewById(R.id.information_page_gender);
        mInformationSaveBtn = findViewById(R.id.information_page_save_btn);
        mEditBtn = findViewById(R.id.information_page_edit_btn);
        mIdTv = findViewById(R.id.information_page_bit_code);
        mPhoneNumberTv = findViewById(R.id.information_page_phone_number);
        mNameLine = findViewById(R.id.information_page_name);
        mToolbar = findViewById(R.id.information_page_toolbar);
        mNameEd = findViewById(R.id.information_page_name_ed);
        mClientIdTv = findViewById(R.id.information_page_kh_id);

        LogUtils.d(this, dto.toString());

        // Each field is shown only when the cache holds a non-empty value; otherwise the layout's
        // own text stays.
        if (dto.getId() != null && !"".equals(dto.getId())) {
            mIdTv.setText(dto.getId());
        }

        if (dto.getClientId() != null && !"".equals(dto.getClientId())) {
            mClientIdTv.setText(dto.getClientId());
        }

        if (dto.getName() != null && !"".equals(dto.getName())) {
            lastName = dto.getName();
            mNameEd.setText(lastName);
        }

        if (dto.getPhoneNumber() != null && !"".equals(dto.getPhoneNumber())) {
            LogUtils.d(this, "Phone --- > " + dto.getPhoneNumber());
            // The shown number gets a leading "+", and save sends this text as it is, prefix
            // included.
            mPhoneNumberTv.setText("+" + dto.getPhoneNumber());
        }

        if (dto.getGender() != null) {
            mLastGender = dto.getGender();
            mGenderSpinner.setSelection(mLastGender);
        }

        String url = dto.getUrl();
        // Only URLs ending in ".jpg", ".jpeg" or ".JPEG" are loaded; any other, e.g. one ending
        // ".png", shows the bundled default avatar.
        if (url != null && !"".equals(url) && (url.endsWith(".jpg") || url.endsWith(".JPEG") || url.endsWith(".jpeg"))) {
            Glide.with(this).load(url).apply(mRequestOptions).into(mUserImageView);
        } else {
            Glide.with(this).load(R.drawable.user_blue).apply(mRequestOptions).into(mUserImageView);
        }

    }

    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    private void initListener() {
        // An avatar tap both enters edit mode and opens the camera or album sheet.
        mUserImageView.setOnClickListener(v -> {

            // The permission result arrives asynchronously; a choice made before it arrives only
            // requests again.
            checkVersion();

            isNeedSave = true;
            mNameEd.setFocusable(true);
            mNameEd.setFocusableInTouchMode(true);
            mGenderSpinner.setFocusable(true);
            mGenderSpinner.setFocusableInTouchMode(true);
            mInformationSaveBtn.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);

            mBottomSheetDialog = new BottomSheetDialog(this);
            mBottomView = getLayoutInflater().inflate(R.layout.dialog_information_page_button, null, false);
            mBottomSheetDialog.setContentView(mBottomView);
            // Clears the default sheet background so the inflated layout's own shape shows.
            mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);

            TextView mTakePictures = mBottomView.findViewById(R.id.tv_take_pictures);
            TextView mOpenAlbum = mBottomView.findViewById(R.id.tv_open_album);
            TextView mTVCancel = mBottomView.findViewById(R.id.tv_cancel);

            mTakePictures.setOnClickListener(v1 -> {
                takePhoto();
                ToastUtils.showToast(InformationPageActivity.this, "拍照");
                mBottomSheetDialog.cancel();
            });

            mOpenAlbum.setOnClickListener(v12 -> {
                openAlbum();
                ToastUtils.showToast(InformationPageActivity.this, "打开相册");
                mBottomSheetDialog.cancel();

            });

            // Cancel leaves edit mode but does not clear isNeedSave.
            mTVCancel.setOnClickListener(v13 -> {
                mBottomSheetDialog.cancel();

                mNameEd.setFocusable(false);
                mNameEd.setFocusableInTouchMode(false);
                mGenderSpinner.setFocusable(false);
                mGenderSpinner.setFocusableInTouchMode(false);
                mInformationSaveBtn.setVisibility(View.GONE);
                mEditBtn.setVisibility(View.VISIBLE);
            });

            mBottomSheetDialog.show();

        });

        mGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is stored as the gender value, so the spinner's item order
                // must match the server's gender codes.
                mSelectedGender = mGenderSpinner.getSelectedItemPosition();

                if (mSelectedGender != mLastGender) {
                    isNeedSave = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mNameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke; typing back the cached name does not reset the flag once
                // it has been raised.
                mSelectedName = s.toString();
                if (!mSelectedName.equals(lastName)) {
                    isNeedSave = true;
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mToolbar.setNavigationOnClickListener(v -> finish());

        // Edit only unlocks the fields; it does not mark anything as changed.
        mEditBtn.setOnClickListener(v -> {
            mNameEd.setFocusable(true);
            mNameEd.setFocusableInTouchMode(true);
            mGenderSpinner.setFocusable(true);
            mGenderSpinner.setFocusableInTouchMode(true);
            mInformationSaveBtn.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
        });

        mInformationSaveBtn.setOnClickListener(v -> {


            // An empty name blocks the save and leaves the page in edit mode.
            if (mNameEd.getText() == null || "".contentEquals(mNameEd.getText())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.information_page_confirm_name_notEmpty)
                        .setPositiveButton(R.string.OK, (dialog, which) -> {

                        })
                        .show();
            } else {

                // Read fresh from the cache; this local shadows the field, which still supplies
                // the token in updateUserInfo.
                PersonalInfoDTO dto = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO");

                if (isNeedSave) {

                    String customerId = mClientIdTv.getText().toString();
                    String userId = mIdTv.getText().toString();
                    String phoneNumber = mPhoneNumberTv.getText().toString();
                    String userName = mNameEd.getText().toString();
                    int gender = mGenderSpinner.getSelectedItemPosition();

                    String imageUrl;

                    // A new picture is uploaded under the user ID; without one, the cached URL is
                    // reused, and when there is none the default drawable is written to a file and
                    // uploaded.
                    if (mImageFile != null) {
                        imageUrl = OssUtils.upload(mImageFile, userId);
                    } else {

                        if (dto.getUrl() != null) {
                            LogUtils.d(this, dto.getUrl());
                            imageUrl = dto.getUrl();
                        } else {
                            File noPhotoFile = reSave2Sd(BitmapFactory.decodeResource(getResources(), R.drawable.user_blue));
                            imageUrl = OssUtils.upload(noPhotoFile, userId);
                        }
                    }

                    // The cache is updated before the request is sent, so it shows the new values
                    // even if the server call fails.
                    dto.setName(userName);
                    dto.setGender(gender);
                    dto.setUrl(imageUrl);

                    SharedPreferenceCacheUtils.getInstance().savePersonalInfo("LOCAL_INFO", dto);

                    updateUserInfo(imageUrl, customerId, userName, gender, userId, phoneNumber);

                }

                mNameEd.setFocusable(false);
                mNameEd.setFocusableInTouchMode(false);
                mGenderSpinner.setFocusable(false);
                mGenderSpinner.setFocusableInTouchMode(false);
                mInformationSaveBtn.setVisibility(View.GONE);
                mEditBtn.setVisibility(View.VISIBLE);

            }
        });


    }

    // Builds the update body from view text and posts it with the cached bearer token; parseLong
    // throws on a non-numeric ID text.
    private void updateUserInfo(String url, String clientId, String userName, Integer gender, String userId, String phoneNumber) {
        UpdateInfoBody updateInfoBody = new UpdateInfoBody();
        // Both IDs are parsed from view text. An empty text, when the cache had no ID, sends none.
        updateInfoBody.setCustomer(TextUtils.isEmpty(clientId) ? null : Long.parseLong(clientId));
        updateInfoBody.setPhone(phoneNumber);
        updateInfoBody.setUrl(url);
        updateInfoBody.setUserID(TextUtils.isEmpty(userId) ? null : Long.parseLong(userId));
        updateInfoBody.setGender(gender);
        updateInfoBody.setName(userName);

        String token = "Bearer " + dto.getToken();
        Call<BaseCallbackBean> callback = mApi.updateUserInfo(token, updateInfoBody);

        // Asynchronous; a network failure is shown, other results are only logged, and the cache
        // is not rolled back on failure.
        callback.enqueue(new Callback<BaseCallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<BaseCallbackBean> call, @NonNull Response<BaseCallbackBean> response) {
                int code = response.code();
                LogUtils.d(InformationPageActivity.this, "updateUserInfo code --- > " + code);

                // Only 200 counts as success, and even then the body is just logged.
                if (code == HttpURLConnection.HTTP_OK) {
                    BaseCallbackBean body = response.body();
                    if (body != null) {
                        LogUtils.d(InformationPageActivity.this, "updateUserInfo --- > " + body.toString());
                    }
                } else {
                    String message = response.message();
                    LogUtils.d(InformationPageActivity.this, "updateUserInfo message --  > " + message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseCallbackBean> call, @NonNull Throwable t) {
                t.printStackTrace();
                ToastUtils.showToast(InformationPageActivity.this, getString(R.string.request_failure));
            }
        });
    }

    private void initData() {

        mRetrofit = BaseRetrofit.getMyInstance();
        mApi = mRetrofit.create(Api.class);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not RESULT_OK, leaves the avatar and
        // mImageFile unchanged.
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // outputImagePath was set by takePhoto before the camera was launched (and kept
                    // in the saved state), and the camera writes the picture there.
                    displayImage(outputImagePath.getAbsolutePath());
                }
                break;
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    String imagePath;
                    // KitKat (API 19) and above take the document-aware path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imagePath = CameraUtils.getImageOnKitKatPath(data, this);
                    } else {
                        imagePath = CameraUtils.getImageBeforeKitKatPath(data, this);

                    }

                    LogUtils.d(this, "imagePath --- > " + imagePath);

                    displayImage(imagePath);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this process; its picture's path comes back through here.
        if (outputImagePath != null) {
            outState.putString("outputImagePath", outputImagePath.getAbsolutePath());
        }
    }

    // An empty path or an undecodable file shows a toast and keeps the previous picture.
    private void displayImage(final String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {

            LogUtils.d(this, "imagePath  2 --- > " + imagePath);

            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                ToastUtils.showToast(this, getString(R.string.information_page_display_image_empty));
                return;
            }

            // Re-encodes the decoded bitmap into a local file for upload, while Glide shows the
            // original path.
            mImageFile = reSave2Sd(bitmap);

            Glide.with(this).load(imagePath).apply(mRequestOptions).into(mUserImageView);
        } else {
            ToastUtils.showToast(this, getString(R.string.information_page_display_image_empty));
        }
    }

    private void openAlbum() {
        if (!hasPermission) {
            ToastUtils.showToast(this, "未获取到权限");
            checkVersion();
        } else {
            Intent intent = CameraUtils.getSelectPhotoIntent();
            startActivityForResult(intent, SELECT_PHOTO);
        }
    }

    // Each launch uses a file named after the current second, e.g. pattern
    // "yyyy_MM_dd_HH_mm_ss.jpg", in the app's external cache folder.
    private void takePhoto() {
        if (!hasPermission) {
            ToastUtils.showToast(this, "为获取权限");
            checkVersion();
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String sd = simpleDateFormat.format(new Date());
            outputImagePath = new File(getExternalCacheDir(), sd + ".jpg");
            Intent intent = CameraUtils.getTakePhotoIntent(this, outputImagePath);

            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    @SuppressLint("CheckResult")
    private void checkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A new RxPermissions is made on every call, so each avatar tap or refused action asks
            // again.
            mRxPermissions = new RxPermissions(this);
            mRxPermissions
                    .request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .subscribe(granted -> {
                        if (granted) {
                            ToastUtils.showToast(this, "已获取权限");
                            hasPermission = true;
                        } else {
                            ToastUtils.showToast(this, "权限未开启");
                            hasPermission = false;
                        }
                    });
        } else {
            ToastUtils.showToast(this, "无需请求动态权限");
            hasPermission = true;
        }
    }

    // Compresses the bitmap and writes it as a JPEG at quality 30 to "<files
    // dir>/archerguard/<yyyy-MM-dd>/<HH-mm>/image<id>.jpg", returning that File.
    public static File reSave2Sd(Bitmap bitmap) {
        File file = null;
        // The ID comes from PersonalInfoDTO's shared instance, not the cached profile; a null ID
        // makes the name "imagenull.jpg".
        String id = PersonalInfoDTO.getInstance().getId();

        long timeMillis = System.currentTimeMillis();
        String timeDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeMillis));
        String time = new SimpleDateFormat("HH-mm").format(new Date(timeMillis));
        timeDate = "archerguard/" + timeDate + "/" + time;


        // Pictures saved by the same user within the same minute map to one path.
        String fileName = "image" + id + ".jpg";
        File rootFile = new File(getSDPath() + "/" + timeDate);

        file = new File(rootFile, fileName);

        try {
            BufferedOutputStream fos = null;
            bitmap = CameraUtils.compression(bitmap);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            // An existing file for this minute is replaced by the new picture
            if (!file.exists() || file.delete()) {
                try {
                    file.createNewFile();
                    fos = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The File is returned even when writing failed, so callers may get a path to no file or
        // an empty one.
        return file;
    }

    // Whatever the storage state, the path returned is that of the application's files directory.
    public static String getSDPath() {
        String path = "";
        if (Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED)) {
            Environment.getExternalStorageDirectory();
        } else {
            File file = BaseApplication.getApplication().getCacheDir();
            path = file.getAbsolutePath();
        }

        File file = BaseApplication.getApplication().getFilesDir();
        path = file.getAbsolutePath();

        return path;
    }

}
