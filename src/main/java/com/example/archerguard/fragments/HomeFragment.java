/*
 * Shows a map with the user's own position and the other guards' positions, and reports the user's
 * location to the server. onCreateView loads the cached personal info and builds the clients.
 * onMapReady starts fused location updates, asking for permission first if needed, and starts a
 * poll of guard locations every TIME_INTERVAL ms. Each fix moves the ME marker and posts the
 * position. While the user is working, every twelfth fix goes into a trajectory saved in shared
 * preferences, which is uploaded and cleared at 30 points. onStart and onStop resume and stop
 * updates, and onDestroyView ends the poll.
 */
package com.example.archerguard.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.GuardLocationBean;
import com.example.archerguard.Entity.HistoryCreatePostBody;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Entity.RealLocationPostBody;
import com.example.archerguard.Interface.GuardLocationRequestInterface;
import com.example.archerguard.Interface.HistoryCreatePostInterface;
import com.example.archerguard.Interface.RealLocationPostInterface;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.ChangeGPSLocationToGCJ;
import com.example.archerguard.utils.HistoricalTrajectoryUtils;
import com.example.archerguard.utils.LocationRequestUtils;
import com.example.archerguard.utils.MapsMarkAddUtils;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.StatusBarUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 主界面,展示地图和相关信息
 */
public class HomeFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private GoogleMap mMap;
    private FloatingActionButton mClockFab;
    /**
     * Counts fixes while working and goes back to 0 at 12, so only every twelfth fix is sampled:
     * fixes 1 to 11 are skipped and the 12th is stored.
     */
    private int fixCount = 0;
    private FusedLocationProviderClient mFusedLocationClient;
    private ExecutorService executorService;
    private Marker mCurrLocationMarker;
    private LocationRequest mLocationRequest;
    private Location mLastLocation;
    private Retrofit retrofit;
    private HistoryCreatePostInterface postInterface;
    private RealLocationPostInterface realLocationPostInterface;
    /**
     * Delay in milliseconds between guard-location polls, and also before the first one; 20000 is
     * 20 seconds.
     */
    private long TIME_INTERVAL = 20000;
    /**
     * Cached personal info whose id and token go into uploads; it is reloaded from the cache when
     * a fix finds it without an id.
     */
    private PersonalInfoDTO dto;
    private SharedPreferenceCacheUtils sp;
    private String historical;
    /**
     * Sampled trajectory points not yet uploaded, seeded in initParameter from the stored string
     * so they survive a restart.
     */
    private ArrayList<LatLng> latLngs;
    /**
     * Markers for other guards; they are removed from the map before each redraw so stale
     * positions disappear.
     */
    private ArrayList<Marker> guardLocations;
    private ArrayList<Polyline> directionDrawLines;
    private AppHandler appHandler;

    /**
     * Runs on the looper passed to requestLocationUpdates, the thread that called startGPS, so map
     * calls here happen on that thread.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();

            LatLng latLng;
            // An empty batch changes nothing.
            if (locationList.size() > 0) {
                //The latest location in the list is the current location.
                Location location = locationList.get(locationList.size() - 1);
                // to store last location for future uasages
                mLastLocation = location;
                //转为中国测绘坐标
                ChangeGPSLocationToGCJ.change(mLastLocation);
                // Removing the old marker first keeps a single ME marker on the map.
                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }
                // location and mLastLocation are the same object, so this reads whatever
                // coordinates it holds after the change call above.
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // replace the old marker with the new one
                mCurrLocationMarker = MapsMarkAddUtils.addMarker(mMap, latLng, "ME", R.drawable.guard_me);

                //没有id时从缓存重新读取个人信息
                if (dto.getId() == null || "".equals(dto.getId())) {
                    // Picks up personal info saved after this fragment loaded it, such as after a
                    // login.
                    dto = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO");
                }
                //上传当前地址到服务器
                RealLocationPostBody realLocationPostBody = new RealLocationPostBody();
                realLocationPostBody.setLatitude(latLng.latitude);
                realLocationPostBody.setLongitude(latLng.longitude);
                // Parsing a missing or empty id with Long.parseLong would throw, so this fix is
                // neither uploaded nor added to the trajectory.
                if(TextUtils.isEmpty(dto.getId())){
                    return;
                }
                // Safe to parse here only because of the emptiness check above; a non-numeric id
                // would still throw NumberFormatException.
                realLocationPostBody.setBaId(Long.parseLong(dto.getId()));
                realLocationPostBody.setType(1);
                // Sent asynchronously with the bearer token; the callbacks only log, so a failed
                // post is not retried and does not stop the trajectory step below.
                realLocationPostInterface.getCall("Bearer " + dto.getToken(), realLocationPostBody)
                        .enqueue(new retrofit2.Callback<BaseCallbackBean>() {
                            @Override
                            public void onResponse(Call<BaseCallbackBean> call, Response<BaseCallbackBean> response) {
                                Log.e("ContentValues", "onResponse: "+call.request());
                                if (response.body() != null && response.body().getCode() != 1000) {
                                    Log.e("ContentValues", "onResponse: success reallocation"+response.body().getCode());

                                }
                            }

                            @Override
                            public void onFailure(Call<BaseCallbackBean> call, Throwable t) {
                                Log.e("ContentValues", "onResponse: failure"+call.request());
                            }
                        });

                //上传历史轨迹并更新离线保存的历史轨迹
                if (dto.isWorking()) {
                    fixCount += 1;
                    // With fixCount at 11, this fix makes it 12: the counter resets, the point is
                    // appended and the whole list is saved as one string.
                    if (fixCount == 12) {
                        fixCount = 0;
                        latLngs.add(latLng);
                        String historicalLocalString = HistoricalTrajectoryUtils.getLatLngString(latLngs);
                        sp.savePersonalInfo("HISTORICAL_TRAJECTORY", historicalLocalString);
                        // Checks for exactly 30, and historicalUpload empties the list, so each
                        // upload carries 30 points; starting from an empty list that is 360 fixes.
                        if (latLngs.size() == 30) {
                            historicalUpload();
                        }
                    }
                }//未工作时清空内存中的历史轨迹
                else {
                    // Clears only the in-memory list; the string saved in preferences is left
                    // untouched.
                    if (latLngs != null && latLngs.size() != 0) {
                        latLngs.clear();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        // sp must be set before initParameter runs, because that method reads the stored
        // trajectory through it.
        sp = SharedPreferenceCacheUtils.getInstance();
        dto = sp.getPersonDTO("LOCAL_INFO");
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        StatusBarUtils.setStatusBarStyle(requireActivity().getWindow(), true, true, Color.TRANSPARENT);
        initParameter();
        initView(view);
        initListener();
        if (mapFragment != null) {
            // onMapReady is called later, once the map exists; location updates and the guard poll
            // start only then.
            mapFragment.getMapAsync(this);
            //获取当前位置、更新信息、上传位置、上传轨迹、更新本地化轨迹功能
        }
        // Runs after inflation because it looks up views inside the returned view.
        setMyLocationBtnPadding(view);

        return view;
    }

    /**
     * Creates the location client, the location request, the Retrofit services and the collections
     * the callbacks use; it must finish before any fix or poll arrives.
     */
    private void initParameter() {
        // initialize GPS
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        //线程池初始化
        executorService = Executors.newFixedThreadPool(10);

        //初始化位置请求器
        mLocationRequest = new LocationRequest();
        //配置位置请求器
        LocationRequestUtils.setLocationRequest(mLocationRequest);

        guardLocations = new ArrayList<>();
        directionDrawLines = new ArrayList<>();
        retrofit = BaseRetrofit.getMyInstance();
        postInterface = retrofit.create(HistoryCreatePostInterface.class);

        // A missing key gives null, which is turned into an empty string before parsing.
        historical = sp.getValue("HISTORICAL_TRAJECTORY", String.class);
        if (historical == null) {
            historical = "";
        }
        latLngs = new ArrayList<>();
        // Fills latLngs in place from the stored string, so an interrupted trajectory carries on
        // toward 30 points.
        HistoricalTrajectoryUtils.getLocations(historical, latLngs);

        realLocationPostInterface = retrofit.create(RealLocationPostInterface.class);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // startGPS turns on my-location once the permission is granted, and asks for it first.
        // Replaces the request built in initParameter; startGPS uses this freshly configured one.
        mLocationRequest = new LocationRequest();
        //配置位置请求器
        LocationRequestUtils.setLocationRequest(mLocationRequest);
        Log.e("ContentValues", "onMapReady: is ok");
        // Location updates start only after the map exists, because the callback and startGPS both
        // touch mMap.
        startGPS();
        // Starts the guard-location poll; each onMapReady call creates a new handler and loop.
        doAsyncCode();
    }

    /**
     * On Android M and later, updates start only if fine location is already granted; otherwise it
     * asks for the permission and onRequestPermissionsResult calls back here. Earlier versions
     * grant it at install.
     */
    private void startGPS() {
        //runtime permissions exist from Android M on
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //check location permission
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                // Looper.myLooper() ties callback delivery to the current thread's looper, here
                // the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                mMap.setMyLocationEnabled(true);

            } else {
                //Request Location Permission
                checkLocationPermission();

            }
        } else {
            //For all other versions of Android
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Shows an explanation dialog first when the system says one is due, and asks for the
     * permission only after OK; without it, asks at once. Either way, the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // We can show user a dialog why this permission is necessary
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(getContext())
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();

            } else {
                // we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Location updates start once the user allows them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty if the request was interrupted; only index 0 is checked, since
        // one permission was requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startGPS();
        }
    }

    /**
     * Stops fix delivery to mLocationCallback; onStart registers it again.
     */
    private void stopGPS() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // mMap is null until onMapReady, and startGPS calls setMyLocationEnabled on it, so a start
        // before the map is ready is left to onMapReady.
        if (mMap != null) {
            startGPS();
        }
    }

    /**
     * Updates stop here; onStart requests them again once the map is ready.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopGPS();
    }

    /**
     * The guard poll ends with the view; onMapReady starts a new one for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // appHandler stays null if the map never became ready; removing all callbacks stops the
        // self-rescheduling poll.
        if (appHandler != null) {
            appHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initListener() {

    }

    private void initView(View view) {

    }


    //异步处理
    private void doAsyncCode() {
        Retrofit myRetrofit = BaseRetrofit.getMyInstance();
        BaseRetrofit.getGoogleInstance();
        // The poll uses the app-server client; the first request runs after one TIME_INTERVAL.
        doToGetGuardLocation(myRetrofit);
    }

    /**
     * When a view with id 1 exists, finds the view with id 2 under its parent and anchors it to
     * the parent's bottom with 30-pixel right and bottom margins.
     */
    private void setMyLocationBtnPadding(View view) {
        // get an instance of the view at index and aligh it to the bottom right

        if (view.findViewById(1)==null){
            return;
        }
        View locationButton = ((View) view.findViewById(1).getParent()).findViewById(2);
        // The cast assumes the view sits in a RelativeLayout; other layout params would throw
        // ClassCastException.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position on right bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);
    }

    //上传一次历史数据
    private void historicalUpload() {
        String latLngsString = HistoricalTrajectoryUtils.getLatLngString(latLngs);
        HistoryCreatePostBody postBody = new HistoryCreatePostBody();
        postBody.setData(latLngsString);
        postBody.setType(1);

        postInterface.getCall("Bearer " + dto.getToken(), postBody)
                .enqueue(new retrofit2.Callback<BaseCallbackBean>() {
                    @Override
                    public void onResponse(Call<BaseCallbackBean> call, Response<BaseCallbackBean> response) {
                        Log.e("ContentValues", "onResponse: " + call.request());
                        Log.e("ContentValues", "onResponse: " + response.code());
                        Log.e("ContentValues", "onResponse: 数据上传成功");
                    }

                    @Override
                    public void onFailure(Call<BaseCallbackBean> call, Throwable t) {
                        Log.e("ContentValues", "onResponse: " + call.request());
                        Log.e("ContentValues", "onResponse: " + t);
                        Log.e("ContentValues", "onResponse: 数据上传失败");
                    }
                });

        latLngs.clear();
        String latLngsStringDelete = HistoricalTrajectoryUtils.getLatLngString(latLngs);
        // Saving the string made from the empty list overwrites the stored trajectory, so a
        // restart does not reload points already sent.
        sp.savePersonalInfo("HISTORICAL_TRAJECTORY", latLngsStringDelete);
    }


    /**
     * Schedules a runnable that fetches all guard locations and then schedules itself again, so it
     * repeats every TIME_INTERVAL until onDestroyView removes it.
     */
    private void doToGetGuardLocation(Retrofit myRetrofit) {

        // The handler is created on the thread that runs onMapReady, the main thread, so the poll
        // runs there.
        appHandler = new AppHandler(this);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SharedPreferenceCacheUtils spUtil = SharedPreferenceCacheUtils.getInstance();
                // The token is read from the cache on every tick, so a newer login is used on the
                // next poll.
                String token = "Bearer " + spUtil.getPersonDTO("LOCAL_INFO").getToken();
                myRetrofit.create(GuardLocationRequestInterface.class).getCall(
                        token
                ).enqueue(new retrofit2.Callback<GuardLocationBean>() {

                    @Override
                    public void onResponse(Call<GuardLocationBean> call, Response<GuardLocationBean> response) {
                        Log.e("ContentValues", "onResponse: guard location success");
                        Log.e("ContentValues", "onResponse: " + response.raw());
                        GuardLocationBean body = response.body();

                        // A missing body or data keeps the current markers rather than clearing
                        // the map.
                        if (body == null || body.getData() == null) {
                            return;
                        }

                        for (int i = guardLocations.size() - 1; i >= 0; i--) {
                            guardLocations.get(i).remove();
                        }

                        guardLocations.clear();

                        // Redraws through the main looper, where map calls must run.
                        doOnUiCodeAddMarks(body);

                    }

                    @Override
                    public void onFailure(Call<GuardLocationBean> call, Throwable t) {
                        Log.e("ContentValues", "onFailure: " + t + "\n" + call.request());

                        Log.e("ContentValues", "onFailure: guard location failure");
                    }
                });

                // Rescheduled right after queuing the request, whatever its result, so a slow or
                // failed call does not delay the next poll.
                appHandler.postDelayed(this, TIME_INTERVAL);

            }

        };
        appHandler.postDelayed(runnable, TIME_INTERVAL);

    }

    /**
     * Posts to the main looper, then replaces every guard marker with one per returned entry.
     */
    private void doOnUiCodeAddMarks(GuardLocationBean body) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                if (body == null || body.getData() == null) {
                    return;
                }
                List<GuardLocationBean.DataDTO> list = body.getData();
                for (int i = 0; i < guardLocations.size(); i++) {
                    guardLocations.get(i).remove();
                }
                guardLocations.clear();
                for (int i = 0; i < list.size(); i++) {
                    // Skips the entry whose user id, as a string, equals the current user's id, so
                    // the user is not drawn twice next to the ME marker.
                    if (!String.valueOf(list.get(i).getUserID()).equals(dto.getId())) {
                        Log.e("ContentValues", "run: list" + i + list.get(i).getRealLocation());
                        LatLng latLng = new LatLng(list.get(i).getRealLocation().getLatitude(), list.get(i).getRealLocation().getLongitude());
                        // The marker title is the guard's user id.
                        Marker marker = MapsMarkAddUtils.addGuardMarker(mMap, latLng, String.valueOf(list.get(i).getUserID()));
                        guardLocations.add(marker);
                    }

                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Handler that refers to the fragment only through a weak reference; it carries the poll
     * runnable.
     */
    private static class AppHandler extends Handler {

        WeakReference<Fragment> weakReference;

        AppHandler(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }
    }

}
