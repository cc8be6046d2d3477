/*
 * Shows the signed-in user's profile tab: it inflates the layout, looks up its rows, and sends
 * taps to the information, customer bind, feedback and language screens or to a log-out dialog.
 * The cached personal record under Constants.LOCAL_INFO is read in onCreateView and again in every
 * onResume, where the avatar and ID label are refreshed, so changes made on another screen show
 * once the user returns. initViews must run before initListener because the listeners are set on
 * the view fields it fills.
 */
package com.example.archerguard.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.R;
import com.example.archerguard.activities.CustomerBindPageActivity;
import com.example.archerguard.activities.FeedbackPageActivity;
import com.example.archerguard.activities.InformationPageActivity;
import com.example.archerguard.activities.LanguagePageActivity;
import com.example.archerguard.utils.ActivityCollectorUtils;
import com.example.archerguard.utils.Constants;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.google.android.material.imageview.ShapeableImageView;

import java.text.MessageFormat;

public class UserPageFragment extends Fragment {

    private View mRootView ;
    private PersonalInfoDTO mDto ;
    private ShapeableImageView mUserIV ;
    private RelativeLayout mInformationLine ;
    private RelativeLayout mFeedbackLine ;
    private RelativeLayout mLanguageChangeLine ;
    private RelativeLayout mLogOutLine ;
    private RelativeLayout mCustomerBindLine ;
    private TextView idTv ;
    /**
     * Crops the avatar to a circle and bypasses both the disk and memory caches, so each onResume
     * fetches the image again and a new picture stored under the same URL still appears.
     */
    private RequestOptions mRequestOptions =  RequestOptions.circleCropTransform()
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true) ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_user_page, container, false) ;
        mDto = SharedPreferenceCacheUtils.getInstance().getPersonDTO(Constants.LOCAL_INFO) ;
        initViews();
        initListener();
        return mRootView ;
    }

    private void initListener() {
        // The avatar and the information row both open InformationPageActivity, so either tap
        // leads to the same screen.
        mUserIV.setOnClickListener(view -> {
            startActivity(new Intent(mRootView.getContext(), InformationPageActivity.class));
        });
        mInformationLine.setOnClickListener(view -> {
            startActivity(new Intent(mRootView.getContext(), InformationPageActivity.class));
        });
        mCustomerBindLine.setOnClickListener(view-> {
            startActivity(new Intent(mRootView.getContext(), CustomerBindPageActivity.class));
        });
        mFeedbackLine.setOnClickListener(view -> {
            startActivity(new Intent(mRootView.getContext(), FeedbackPageActivity.class));
        });
        mLanguageChangeLine.setOnClickListener(view -> {
            startActivity(new Intent(mRootView.getContext(), LanguagePageActivity.class));
        });
        mLogOutLine.setOnClickListener(view -> {
            // Only the positive button acts, calling ActivityCollectorUtils.finishAllActivity; the
            // negative button's empty handler just lets the dialog close.
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.user_page_log_out_dialog_message)
                    .setPositiveButton(R.string.user_page_log_out_dialog_positive_btn,
                            (dialog, which) -> ActivityCollectorUtils.finishAllActivity())
                    .setNegativeButton(R.string.user_page_log_out_dialog_negative_btn, (dialog, which) -> {
                    }).show();
        });
    }

    private void initViews() {
        mInformationLine = mRootView.findViewById(R.id.user_page_edit_information_line) ;
        mFeedbackLine = mRootView.findViewById(R.id.user_page_feedback_line) ;
        mLanguageChangeLine = mRootView.findViewById(R.id.user_page_language_change_line) ;
        mLogOutLine = mRootView.findViewById(R.id.user_page_switch_line) ;
        mUserIV = mRootView.findViewById(R.id.user_page_edit_information_image) ;
        mCustomerBindLine = mRootView.findViewById(R.id.user_page_customer_bind_line);
        idTv = mRootView.findViewById(R.id.user_page_id_tv) ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cached record instead of reusing the one from onCreateView, because
        // onResume also runs on return from InformationPageActivity.
        mDto = SharedPreferenceCacheUtils.getInstance().getPersonDTO(Constants.LOCAL_INFO);
        String url = mDto.getUrl() ;
        // Only URLs ending in .jpg, .jpeg or .JPEG are loaded; a URL ending .png or .JPG, or a
        // null or empty one, falls through to the bundled user_blue drawable.
        if (url != null && !"".equals(url) && (url.endsWith(".jpg")||url.endsWith(".JPEG")
                || url.endsWith(".jpeg"))) {
            Glide.with(this).load(url).apply(mRequestOptions).into(mUserIV) ;
        } else {
            Glide.with(this).load(R.drawable.user_blue).apply(mRequestOptions).into(mUserIV);
        }
        String id = mDto.getId();
        // A null or empty ID leaves the label's text as it was; otherwise an ID of "42" shows as
        // "ID : 42".
        if (id != null && !"".equals(id)) {
            idTv.setText(MessageFormat.format("ID : {0}", id));
        }
    }
}
