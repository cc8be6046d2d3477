/*
 * Shows the signed-in user's patrol screen: a map with recorded tracks, a profile block, the shift
 * for the chosen day, and buttons to clock in and out. Clocking in sends the latest fused
 * location, sets the cached isWorking flag stored under "LOCAL_INFO" and uploads a two-point
 * track; clocking out clears the flag and uploads the track string cached under
 * "HISTORICAL_TRAJECTORY". A calendar dialog uses the shift list that doToGetWorkInfo fetches to
 * mark shift days with a dot, and confirming a shift day clears the drawn lines and loads that
 * day's tracks. Track strings are parsed into points and drawn as one polyline per pair of
 * neighbouring points, with a start marker on the first point. initView must run before
 * initListener and getMapAsync, because it loads the cached profile, creates the calendar and
 * finds the map fragment that they use.
 */
package com.example.archerguard.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.style.LineBackgroundSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.archerguard.Entity.BaseCallbackBean;
import com.example.archerguard.Entity.GuardWorkByBACallbackBean;
import com.example.archerguard.Entity.HistoryCreatePostBody;
import com.example.archerguard.Entity.HistoryFindBody;
import com.example.archerguard.Entity.HistoryFindPostCallbackBean;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Entity.StartWorkBody;
import com.example.archerguard.Interface.EndWorkPutInterface;
import com.example.archerguard.Interface.GuardWorkByBAGet;
import com.example.archerguard.Interface.HistoryCreatePostInterface;
import com.example.archerguard.Interface.HistoryFindPostInterface;
import com.example.archerguard.Interface.StartWorkPostInterface;
import com.example.archerguard.R;
import com.example.archerguard.activities.GuardAllHistoricalActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.ChangeGPSLocationToGCJ;
import com.example.archerguard.utils.HistoricalTrajectoryUtils;
import com.example.archerguard.utils.LocationRequestUtils;
import com.example.archerguard.utils.MapsMarkAddUtils;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.TimerUtil;
import com.example.archerguard.utils.ToastUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Receives the map in onMapReady through the child map fragment; most of the state below is filled
 * in by initView, the network callbacks and the location callback rather than in a constructor.
 */
public class SmartPatrolFragment extends Fragment implements OnMapReadyCallback{


    private static final String TAG = "PatrolDetail";


    /**
     * fragmentView is the inflated root that initView searches; infoView is the profile block, and
     * tapping it opens the full history screen.
     */
    private View fragmentView, view, infoView;
    /**
     * Null until onMapReady; while it is null, the track-drawing runnable returns without drawing
     * anything.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private Retrofit retrofit;
    private FusedLocationProviderClient mFusedLocationClient;
    // 手机当前所在位置的数据保存
    private Location mLastLocation;
    // 请求获取当前位置 保存坐标
    private LocationRequest mLocationRequest;


    private Button mStartWorkBtn;
    private Button mOffWorkBtn;
    private RelativeLayout mShowCalendar;
    private Button mShowCalendarBtn;
    private Button mShowMapBtn;

    /**
     * Start marker of the most recently drawn track; it is removed before a new one is placed, so
     * at most one shows at a time.
     */
    private Marker firstMarker;

    /**
     * Every segment drawn by doOnUiCodeToDrawLines is kept here, so the calendar confirm can take
     * them off the map before another day is drawn.
     */
    private ArrayList<Polyline> directionDrawLines;

    //安保人员信息
    private ShapeableImageView mUserImage;
    private TextView mIdTv;
    private TextView mNameTv;
    private TextView mQuoteTv;
    private TextView mRateTv;
    private TextView mAttendanceDays;

    //上班状态
    private TextView mIsWork;
    private TextView mSimpleCalendar;

    private MaterialCalendarView calendar;

    /**
     * The date last confirmed in the calendar; initView sets the month counted from 1
     * (Calendar.MONTH + 1), and CalendarDay.from and the date label use it that way.
     */
    private int mSelectedYear;
    private int mSelectedMonth;
    private int mSelectedDay;

    private SharedPreferenceCacheUtils sp;

    /**
     * Cached profile read from shared preferences under "LOCAL_INFO"; its token builds each
     * "Bearer" header, and its isWorking flag decides which button is active; the start and end
     * handlers write it back under the same key.
     */
    private PersonalInfoDTO dto;

    /**
     * Shift list from the last non-empty shift reply; it is null until one arrives, and both the
     * calendar confirm and the day decorator check for that.
     */
    private List<GuardWorkByBACallbackBean.DataDTO> dtoList;

    private boolean isCheck = false;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.activity_smart_patrol, container, false);

        //初始化地图
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mLocationRequest = new LocationRequest(); // 位置信息请求的参数
        // LocationRequestUtils supplies the request's settings; onMapReady later passes this same
        // object to requestLocationUpdates.
        LocationRequestUtils.setLocationRequest(mLocationRequest);

        //初始化请求用的retrofit对象
        retrofit = BaseRetrofit.getMyInstance();

        //初始化视图
        initView();

        //初始化监听
        initListener();

        // Until onMapReady requests location updates, mLastLocation stays null and the start-work
        // button refuses to send. onMapReady also fetches today's track, so it has a map to draw on.
        mapFragment.getMapAsync(this);

        return fragmentView;
    }


    private void initListener() {
        // Clock-in needs a location fix and a not-working state; it then posts the fix, and on
        // success switches the UI to working and uploads a starting track.
        mStartWorkBtn.setOnClickListener(v -> {


            // Only mLocationCallback sets mLastLocation, so this branch runs until the first
            // location result arrives, and for as long as onMapReady has requested no updates.
            if (mLastLocation == null) {
                ToastUtils.showToast(getContext(), getString(R.string.gpsing));
                return;
            }

            // The cached flag blocks a second clock-in once one is recorded, so later taps send no
            // request.
            if (dto.isWorking()) {//防止多次request
                ToastUtils.showToast(getContext(), getString(R.string.working_hint));
            } else {// start work request
                String token = "Bearer " + dto.getToken();

                // Sent as "lat,lng", e.g. "22.5,114.0"; the values come from the stored Location
                // object after mLocationCallback has passed it to ChangeGPSLocationToGCJ.change.
                String location = String.format(
                        "%s,%s", mLastLocation.getLatitude(), mLastLocation.getLongitude());
                StartWorkPostInterface startWorkPostInterface =
                        retrofit.create(StartWorkPostInterface.class);
                startWorkPostInterface.getCall(token, new StartWorkBody(location))
                        .enqueue(new Callback<BaseCallbackBean>() {
                            @Override
                            public void onResponse(Call<BaseCallbackBean> call,
                                                   Response<BaseCallbackBean> response) {
                                Log.e(TAG, "onResponse code: " + response.code());

                                Log.e(TAG, "onResponse body: " + response.body());

                                Log.e(TAG, "onResponse message: " + response.message());

                                // Retrofit gives a null body for a non-2xx reply, so such replies
                                // end here without any message to the user.
                                if (response.body() == null) {
                                    return;
                                }

                                // 1000 is the code these handlers treat as success; 1003 gets its
                                // own message, and any other code is ignored.
                                if (response.body().getCode() == 1000) {//开始上班签到成功
                                    ToastUtils.showToast(getContext(), response.body().getData());
                                    Handler handler = new Handler(Looper.getMainLooper());

                                    // The flag, the cache and the button looks change together on
                                    // the main thread, so the stored flag matches what the buttons
                                    // show.
                                    handler.post(() -> {
                                        dto.setWorking(true);
                                        sp.savePersonalInfo("LOCAL_INFO", dto);
                                        mStartWorkBtn.setBackground(
                                                getResources().getDrawable(R.drawable.shape_cannot_select_button_bg));
                                        mStartWorkBtn.setText(getString(R.string.working_btn_text));
                                        mOffWorkBtn.setBackground(
                                                getResources().getDrawable(R.drawable.shape_selected_button_bg));
                                    });

                                    //需要上传一次历史轨迹 上班签到的轨迹标记
                                    initHistoricalUpload();
                                } else if (response.body().getCode() == 1003){
                                    ToastUtils.showToast(requireContext(), getString(R.string.is_not_bind_customer));
                                }

                            }

                            @Override
                            public void onFailure(Call<BaseCallbackBean> call, Throwable t) {
                                // getString throws once the fragment is detached, so a failure
                                // that arrives late is dropped.
                                if (!isAdded()) {
                                    return;
                                }
                                ToastUtils.showToast(getContext(), getString(R.string.request_failure));
                            }
                        });


            }
        });


        mOffWorkBtn.setOnClickListener(v -> {

            // Only a recorded clock-in can be ended; the cached flag is the only check, and no
            // location is needed.
            if (!dto.isWorking()) {
                ToastUtils.showToast(getContext(), getString(R.string.not_working));
            } else {
                String token = "Bearer " + dto.getToken();
                EndWorkPutInterface endWorkPutInterface =
                        retrofit.create(EndWorkPutInterface.class);
                endWorkPutInterface.getCall(token).enqueue(new Callback<BaseCallbackBean>() {
                    @Override
                    public void onResponse(Call<BaseCallbackBean> call,
                                           Response<BaseCallbackBean> response) {
                        if (response.body() == null) {//防止服务器返回空数据 及不成功情况
                            return;
                        }
                        if (response.body().getCode() == 1000) {
                            ToastUtils.showToast(getContext(), response.body().getData());
                            Handler handler = new Handler(Looper.getMainLooper());

                            // Mirrors the clock-in handler: the flag goes back to false in memory
                            // and in the cache before the buttons swap.
                            handler.post(() -> {
                                dto.setWorking(false);
                                sp.savePersonalInfo("LOCAL_INFO", dto);
                                Log.e(TAG, "onResponse1: " + dto.isWorking() );
                                mOffWorkBtn.setBackground(
                                        getResources().getDrawable(R.drawable.shape_cannot_select_button_bg));
                                mStartWorkBtn.setBackground(
                                        getResources().getDrawable(R.drawable.shape_selected_button_bg));
                                mStartWorkBtn.setText(getString(R.string.start_work_btn_text));
                            });
                            // Sends whatever track string is cached under "HISTORICAL_TRAJECTORY"
                            // once the clock-out succeeds.
                            allHistoricalUpload();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseCallbackBean> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtils.showToast(getContext(), getString(R.string.request_failure));
                    }
                });

            }

        });


        // Shows the single calendar view made by doToGetWorkInfo in a new dialog each time, set to
        // today with a yellow selection first.
        mShowCalendar.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

            calendar.state().edit().commit();

            calendar.setSelectionColor(Color.YELLOW);
            calendar.setSelectedDate(CalendarDay.today());

            // A view can have only one parent, and an earlier dialog may still hold this one;
            // addView throws IllegalStateException for a child that already has a parent.
            if (calendar.getParent() != null) {
                ((ViewGroup)calendar.getParent()).removeView(calendar);
            }


            builder.setView(calendar).setPositiveButton("确认", (dialog, which) -> {
                CalendarDay calendarDay = calendar.getSelectedDate();
                mSelectedYear = calendarDay.getYear();

                mSelectedMonth = calendarDay.getMonth();

                mSelectedDay = calendarDay.getDay();

                //清空历史轨迹
                for (int i = directionDrawLines.size() - 1; i >= 0 ; i--) {
                    // Each segment is removed from the map first and the list is emptied
                    // afterwards, so the lines vanish even when the chosen day has no shift and
                    // nothing new is drawn.
                    directionDrawLines.get(i).remove();
                }
                directionDrawLines.clear();

                String simpleCalendarFormat = getResources().getString(R.string.simpleCalendarFormat);

                // The format is filled with year, 1-based month and day, in that order.
                mSimpleCalendar.setText(String.format(simpleCalendarFormat,mSelectedYear,mSelectedMonth,mSelectedDay));


                //设置几号上班的信息
                boolean hasShift = false;

                // Without a loaded shift list, every date counts as not worked.
                if(dtoList!=null) {
                    for (GuardWorkByBACallbackBean.DataDTO data : dtoList) {


                        try {
                            // TimerUtil.getCalendarDate turns the shift's date string into a
                            // CalendarDay; a string it cannot parse is skipped, and the loop goes
                            // on to the next shift.
                            if (TimerUtil.getCalendarDate(data.getDate()).equals(calendarDay)) {
                                mIsWork.setText(MessageFormat.format("{0} - {1}",data.getStartTime(),data.getEndTime()));
                                hasShift = true;

                                //当在此日期上班时，点击确认才能显示对应的历史点

                                showDialog();

                                //获取与上班有关的历史轨迹数据
                                doToGetHistorical(calendarDay);



                                // Only the first shift on the date sets the label, and only one
                                // track request is sent.
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (!hasShift) {
                    mIsWork.setText(getResources().getString(R.string.not_worked));
                }

                //重新选中所选日期
                CalendarDay instance = CalendarDay.from(mSelectedYear,mSelectedMonth,mSelectedDay );
                // The confirmed date is selected again after the label and the track request have
                // been handled.
                calendar.setSelectedDate(instance);

            }).show();
        });

        // Opens the full history list for this profile and passes its id as the "baId" extra.
        infoView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GuardAllHistoricalActivity.class);
            intent.putExtra("baId", dto.getId());
            startActivity(intent);
        });

    }


    /**
     * Uploads the cached track on clock-out; a missing or empty string sends nothing.
     */
    private void allHistoricalUpload() {


        String trajectory = SharedPreferenceCacheUtils.getInstance().getValue("HISTORICAL_TRAJECTORY", String.class);

        if (trajectory == null) {
            return;
        } else if (trajectory.length() == 0) {
            return;
        } else {
            historicalUpload(trajectory);
        }


    }


    /**
     * The second point lies 0.0000001 degrees further north, which gives the string the "T" that
     * doOnUiCodeToDrawLines requires and one segment for it to draw; a fix at 22.5, 114.0 gives
     * roughly "22.5,114.0T22.5000001,114.0".
     */
    private void initHistoricalUpload() {

        // Without a fix nothing is uploaded; the start button already refuses to send in that
        // case.
        if (mLastLocation != null) {

            Log.e(TAG, "initHistoricalUpload: " + "上传");

            String trajectory = mLastLocation.getLatitude()
                    +
                    "," + mLastLocation.getLongitude()
                    + "T" + (mLastLocation.getLatitude() + 0.0000001) + "," + mLastLocation.getLongitude();

            historicalUpload(trajectory);
        }
    }

    /**
     * Posts a track string with type 1; the reply is only logged, so a failed upload is neither
     * retried nor shown to the user.
     */
    private void historicalUpload(String trajectory) {
        HistoryCreatePostBody historyCreatePostBody = new HistoryCreatePostBody();
        historyCreatePostBody.setData(trajectory);
        historyCreatePostBody.setType(1);
        retrofit.create(HistoryCreatePostInterface.class).getCall("Bearer " + dto.getToken(), historyCreatePostBody).enqueue(new Callback<BaseCallbackBean>() {
            @Override
            public void onResponse(Call<BaseCallbackBean> call, Response<BaseCallbackBean> response) {
                Log.e(TAG, "onResponse: " + call.request());
                Log.e(TAG, "onResponse: " + response.code());
                Log.e(TAG, "onResponse: " + "数据上传成功" );
            }

            @Override
            public void onFailure(Call<BaseCallbackBean> call, Throwable t) {
                Log.e(TAG, "onResponse: " + call.request());
                Log.e(TAG, "onResponse: " + t);
                Log.e(TAG, "onResponse: " + "数据上传失败");
            }
        });
    }


    /**
     * Asks for one day: start is the chosen day, end is the next day, both unpadded "y-M-d".
     * Month 3, day 7 gives start "…-3-7" and end "…-3-8"; 31 March ends on "…-4-1".
     */
    private void setBody(HistoryFindBody historyFindBody, CalendarDay calendarDay) {
        // The month goes back to 0-based for GregorianCalendar, which is lenient by default, so
        // day + 1 past the end of the month rolls over; 31 December becomes 1 January of the next
        // year.
        Calendar next = new GregorianCalendar(calendarDay.getYear(), calendarDay.getMonth() - 1, calendarDay.getDay() + 1);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(next.get(Calendar.YEAR))
                .append("-")
                .append(next.get(Calendar.MONTH) + 1)
                .append("-")
                .append(next.get(Calendar.DAY_OF_MONTH));
        historyFindBody.setEndTime(stringBuffer.toString()) ;

        String startTime = String.format("%d-%d-%d",calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
        historyFindBody.setStartTime( startTime);

        // An empty id leaves setBAId uncalled; a non-numeric id makes parseLong throw
        // NumberFormatException.
        if (dto.getId().length() != 0) {
            historyFindBody.setBAId(Long.parseLong(dto.getId()));
        }

    }

    /**
     * Fetches every stored track for one day and draws each one; onMapReady calls it for today,
     * and the calendar confirm calls it for a chosen shift day.
     */
    private void doToGetHistorical(CalendarDay calendarDay) {
        HistoryFindPostInterface historyFindPostInterface = BaseRetrofit.getMyInstance().create(HistoryFindPostInterface.class);
        HistoryFindBody historyFindBody = new HistoryFindBody();
        setBody(historyFindBody, calendarDay);
        Log.e(TAG, "doToGetHistorical: " +
                historyFindBody.toString());
        historyFindPostInterface.getCall("Bearer " + dto.getToken(), historyFindBody).enqueue(new Callback<HistoryFindPostCallbackBean>() {
            @Override
            public void onResponse(Call<HistoryFindPostCallbackBean> call, Response<HistoryFindPostCallbackBean> response) {
                // A reply that arrives after the fragment is detached is dropped, because the
                // toast and the drawing below need it attached.
                if (!isAdded()) {
                    return;
                }
                Log.e(TAG, "onResponse: " + call.request());
                Log.e(TAG, "onResponse: " + "success" + response.code());

                if (response.body() == null) {
                    dismissDialog();
                    return;
                }

                Log.e(TAG, "onResponse: " + (response.body().getData() == null));

                dismissDialog();

                if (response.body().getCode() == 1000) {
                    // On success, a null or empty list means there is no track that day and shows
                    // a hint; a code other than 1000 shows nothing.
                    if (response.body().getData() != null && response.body().getData().size() != 0){


                        //移除之前的标记
                        if (firstMarker != null) {
                            // Removed here as well, so the old start marker goes even when no
                            // record below holds a "T" to draw.
                            firstMarker.remove();
                        }



                        // Each record's data string is drawn separately; each call recentres the
                        // camera and replaces the start marker, so once all the runnables have run
                        // the view rests on the first point of the last drawable record.
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            doOnUiCodeToDrawLines(response.body().getData().get(i).getData());
                        }

                    } else {
                        ToastUtils.showToast(requireContext(), getString(R.string.no_trajectory_hint));
                    }
                }



            }

            @Override
            public void onFailure(Call<HistoryFindPostCallbackBean> call, Throwable t) {
                // Failures are only logged; the map keeps whatever it already shows.
                Log.e(TAG, "onFailure: " + "failure");
            }
        });
    }


    /**
     * Parses one track string into points and draws it on the main thread; strings without a "T"
     * are skipped before any parsing.
     */
    private void doOnUiCodeToDrawLines(String trajectory) {

        if (trajectory.contains("T")) {
            //则画出此时用户的历史轨迹
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<LatLng> latLngs = new ArrayList<>();

                    // getLocations fills latLngs in place; an empty list after the call means the
                    // string yielded no points.
                    HistoricalTrajectoryUtils.getLocations(trajectory, latLngs);

                    if (latLngs.size() == 0) {//解析错误
                        return;
                    }

                    Log.e(TAG, "run: " + latLngs.size());
                    //地图还没有初始化
                    if (mMap == null) {
                        return;
                    }

                    // Zoom 20 centres closely on the first point of the track.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(0),20f));

                    if (firstMarker != null) {
                        firstMarker.remove();
                    }
                    //绘制第一个轨迹点
                    firstMarker = MapsMarkAddUtils.addMarker(mMap ,latLngs.get(0), "start");



                    // n points give n - 1 segments, each its own polyline between neighbours; 3
                    // points give the segments 0-1 and 1-2.
                    for (int i = 0; i < latLngs.size() - 1; i++) {
                        Log.e(TAG, "run: " + latLngs.get(i).longitude);


                        directionDrawLines.add(
                                mMap.addPolyline(
                                        new PolylineOptions().add(latLngs.get(i), latLngs.get(i + 1)
                                        )
                                )
                        );


                    }



                }
            });


        }
    }

    /**
     * Finds the views, sets the selected date to today, loads the cached profile and fetches
     * shifts; dto has to be loaded before doToGetWorkInfo, which reads its token.
     */
    private void initView() {
        infoView = fragmentView.findViewById(R.id.smart_patrol_item_personnel);

        directionDrawLines = new ArrayList<>();

        mShowCalendar = fragmentView.findViewById(R.id.patrol_person_show_calendar_line);
        mSimpleCalendar = fragmentView.findViewById(R.id.patrol_person_calendar);
        mStartWorkBtn = fragmentView.findViewById(R.id.smart_patrol_start_work_btn);
        mOffWorkBtn = fragmentView.findViewById(R.id.smart_patrol_off_work_btn);
        mIsWork = fragmentView.findViewById(R.id.patrol_person_is_work);


        Calendar c = Calendar.getInstance();
        mSelectedYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; the + 1 gives the 1-based month that CalendarDay.from and the
        // date label use.
        mSelectedMonth = c.get(Calendar.MONTH) + 1;
        mSelectedDay = c.get(Calendar.DAY_OF_MONTH);


        mNameTv = fragmentView.findViewById(R.id.item_patrol_person_name_tv);
        mQuoteTv = fragmentView.findViewById(R.id.item_patrol_person_patrol_quota_tv);
        mIdTv = fragmentView.findViewById(R.id.item_patrol_person_index_tv);
        mRateTv = fragmentView.findViewById(R.id.item_patrol_person_rating_rate_tv);
        mUserImage = fragmentView.findViewById(R.id.item_patrol_person_sv);
        mAttendanceDays = fragmentView.findViewById(R.id.item_patrol_person_attendance_days_tv);

        String simpleCalendarFormat = getResources().getString(R.string.simpleCalendarFormat);

        mSimpleCalendar.setText(String.format(simpleCalendarFormat,mSelectedYear,mSelectedMonth,mSelectedDay));

        // The map fragment is a child declared in this layout; onCreateView calls getMapAsync on
        // it after this method returns.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.smart_patrol_map_fm);

        fragmentView.findViewById(R.id.smart_patrol_item_personnel);

        sp = SharedPreferenceCacheUtils.getInstance();
        dto = sp.getPersonDTO("LOCAL_INFO");

        //上班状态
        doToGetWorkInfo(Long.parseLong(dto.getId()));

        // The button looks follow the cached flag: while working, start is greyed and relabelled
        // and end is active; otherwise the reverse.
        if (dto.isWorking()) {
            mStartWorkBtn.setBackground(
                    getResources().getDrawable(R.drawable.shape_cannot_select_button_bg));
            mStartWorkBtn.setText(getString(R.string.working_btn_text));
            mOffWorkBtn.setBackground(
                    getResources().getDrawable(R.drawable.shape_selected_button_bg));
        } else {
            mOffWorkBtn.setBackground(
                    getResources().getDrawable(R.drawable.shape_cannot_select_button_bg));
            mStartWorkBtn.setBackground(
                    getResources().getDrawable(R.drawable.shape_selected_button_bg));
            mStartWorkBtn.setText(getString(R.string.start_work_btn_text));
        }


    }

    private void dismissDialog() {
    }

    private void showDialog() {
    }

    /**
     * Builds a new calendar view preselected with the last confirmed date, then fetches this id's
     * shifts to fill dtoList, set today's shift text and mark shift days. It runs from initView
     * and again from every onResume, and each run replaces the calendar that the dialog reuses.
     */
    private void doToGetWorkInfo(Long baId) {
        this.calendar = new MaterialCalendarView(getContext());

        calendar.state().edit().commit();


        calendar.setSelectionColor(Color.YELLOW);
        CalendarDay instance = CalendarDay.from(mSelectedYear,mSelectedMonth,mSelectedDay );
        calendar.setSelectedDate(instance);
        GuardWorkByBAGet guardWorkByBAGet = BaseRetrofit.getMyInstance().create(GuardWorkByBAGet.class);
        guardWorkByBAGet.getCall("Bearer " + dto.getToken(), baId).enqueue(new Callback<GuardWorkByBACallbackBean>() {
            @Override
            public void onResponse(Call<GuardWorkByBACallbackBean> call, Response<GuardWorkByBACallbackBean> response) {
                // A missing or empty list leaves dtoList and the label unchanged, and the new
                // calendar gets no marks.
                if (response.body() == null || response.body().getData() == null || response.body().getData().size() == 0) {
                    return;
                }
                dtoList = response.body().getData();



                //设置今天上班信息

                for (GuardWorkByBACallbackBean.DataDTO data : dtoList) {


                    try {
                        // The first shift dated today sets the label; if there is none, the
                        // decorator below sets "not worked" when it checks today.
                        if (TimerUtil.getCalendarDate(data.getDate()).equals(CalendarDay.today())) {
                            mIsWork.setText(MessageFormat.format("{0} - {1}",data.getStartTime(),data.getEndTime()));

                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }


                Log.e(TAG, "onResponse: " + call.request());
                Log.e(TAG, "onResponse:111 " + response.body().getCode());
                Log.e(TAG, "shouldDecorate: " + dtoList.size());
                //标记有上班安排的日期
                calendar.addDecorator(new DayViewDecorator() {
                    @Override
                    public boolean shouldDecorate(CalendarDay day) {
                        // Nothing is marked unless the reply code is 1000; the captured response
                        // is read again on every call.
                        if (response.body().getCode() == 1000) {
                            if (dtoList == null) {
                                return false;
                            }
                            for (GuardWorkByBACallbackBean.DataDTO data : dtoList) {
                                try {
                                    // A shift date that fails to parse is skipped, and the other
                                    // shifts are still compared.
                                    if (day.equals(TimerUtil.getCalendarDate(data.getDate())) ) {

                                        return true;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Only today, with no shift, shows "not worked".
                            if (day.equals(CalendarDay.today())) {
                                mIsWork.setText(getResources().getString(R.string.not_worked));
                            }

                        }
                        return false;
                    }

                    @Override
                    public void decorate(DayViewFacade view) {

                        view.addSpan(new LineBackgroundSpan() {
                            @Override
                            public void drawBackground(Canvas c, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNum) {
                                //在这里可以拿到所有你要设置的样式的参数

                                int measuredWidth = right - left;
                                int measuredHeight = bottom - top;

                                    paint.setAntiAlias(true);
                                    paint.setColor(Color.BLACK);

                                // Draws a black dot of radius 8 at half the width and half the
                                // height plus 40, counted from 0 rather than from left and top; a
                                // box 100 wide and 60 high puts it at (50, 70).
                                c.drawCircle(measuredWidth / 2, measuredHeight / 2 + 40, 8, paint);

                                return;
                            }
                        });

                    }
                });


                dismissDialog();
            }


            @Override
            public void onFailure(Call<GuardWorkByBACallbackBean> call, Throwable t) {
                // A reply after the fragment has left its activity has no screen to show on.
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                ToastUtils.showToast(getContext(), getResources().getString(R.string.request_failure));
            }
        });



    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches shifts again on each resume, which also replaces the calendar view.
        doToGetWorkInfo(Long.parseLong(dto.getId()));


        // A fresh read of the cache into a local that shadows the field, so the labels show the
        // stored values while the field keeps its own copy.
        PersonalInfoDTO dto = SharedPreferenceCacheUtils.getInstance().getPersonDTO("LOCAL_INFO");
        String name = dto.getName();
        String url = dto.getUrl();
        Integer quota = dto.getQuote();
        Integer rate = dto.getRate();
        Integer attendanceDays = dto.getAttendanceDays();
        String id = dto.getId();

        String formatNameFormat = getResources().getString(R.string.format_smart_patrol_name);
        String formatQuotaFormat = getResources().getString(R.string.format_smart_patrol_quote);
        String formatRateFormat = getResources().getString(R.string.format_smart_patrol_rate);
        String formatIdFormat = getResources().getString(R.string.format_smart_patrol_id);
        String stringAttendanceDays = getResources().getString(R.string.format_smartPatrol_attendanceDays);

        // Only a non-empty URL ending in .jpg, .JPEG or .jpeg is loaded; "a.png" or "a.JPG" falls
        // back to the built-in icon.
        if ((url == null || "".equals(url)) || !(url.endsWith(".jpg") || url.endsWith(".JPEG") || url.endsWith(".jpeg"))) {
            Glide.with(this).load(R.drawable.user_blue).into(mUserImage);
        } else {
            // mRequestOptions crops the picture to a circle and skips both the disk and memory
            // caches, so it is fetched again on each resume.
            Glide.with(this).load(url).apply(mRequestOptions).into(mUserImage);
        }
        // Each label is set only when its value is present; otherwise it keeps its layout text or
        // the text from the last resume.
        if (name != null && !name.contentEquals("")) {
            mNameTv.setText(String.format(formatNameFormat,name));
        }

        if (quota != null) {
            mQuoteTv.setText(String.format(formatQuotaFormat,quota));
        }

        if (rate != null) {
            mRateTv.setText(String.format(formatRateFormat,rate));
        }

        if (id != null) {
            mIdTv.setText(String.format(formatIdFormat,id));
        }
        if (attendanceDays != null) {
            mAttendanceDays.setText(String.format(stringAttendanceDays,attendanceDays));
        }
    }

    private void setView(PersonalInfoDTO dto) {
        View patrolItem = view.findViewById(R.id.smart_patrol_item_personnel);
        TextView index = patrolItem.findViewById(R.id.item_patrol_person_index_tv);
        TextView name = patrolItem.findViewById(R.id.item_patrol_person_name_tv);
        TextView quota = patrolItem.findViewById(R.id.item_patrol_person_patrol_quota_tv);
        TextView attendanceDays = patrolItem.findViewById(R.id.item_patrol_person_attendance_days_tv);
        TextView rating = patrolItem.findViewById(R.id.item_patrol_person_rating_rate_tv);
        ShapeableImageView img = patrolItem.findViewById(R.id.item_patrol_person_sv);
        CheckBox cb = patrolItem.findViewById(R.id.item_patrol_person_cb);


        index.setText(dto.getId());
        name.setText(dto.getName());
    }


    private RequestOptions mRequestOptions = RequestOptions.circleCropTransform()
            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);// 缓存策略为不让缓存

    /**
     * Receives batches of location results on the looper passed in onMapReady and keeps only the
     * newest fix.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations(); // 得到位置信息的数据列表
            Log.e(TAG, "onLocationResult: " + locationList.size() );
            if (locationList.size() > 0) {
                Location location = locationList.get(locationList.size() - 1); // 获得列表的最后一项数据，才能得到最新的位置信息
                //最近当前位置
                mLastLocation = location;
                // The stored object itself is passed on, and this same object is what the start
                // button and initHistoricalUpload read.
                ChangeGPSLocationToGCJ.change(mLastLocation);
            }
        }
    };

    /**
     * Location updates end with the view; onMapReady requests them again for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }


    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Set before doToGetHistorical, so the drawing runnable, which returns while mMap is null,
        // can draw today's track.
        mMap = googleMap;
        doToGetHistorical(CalendarDay.today());
        // Without the location permission the Maps API throws a SecurityException here, so no
        // location is asked for until the permission has been granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Turns on the map's own layer showing the device's location.
        mMap.setMyLocationEnabled(true);
        // onMapReady runs on the main thread, so Looper.myLooper() delivers location results there
        // as well.
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest,
                mLocationCallback,
                Looper.myLooper()
        ); //请求位置更新
    }
}
