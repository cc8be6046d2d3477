/*
 * Hosts three fragments behind a bottom navigation bar and refreshes the cached personal profile
 * from the server. onCreate loads the cached PersonalInfoDTO, shows the home fragment, then wires
 * the navigation listener. switchFragment adds each fragment the first time it is shown and
 * afterwards hides and shows it, so the fragments are kept rather than replaced. Every onResume
 * fetches the profile with the cached token and, on HTTP 200 with data, merges it into mDto and
 * saves it back under "LOCAL_INFO". The back key needs two presses within 2000 ms to finish all
 * activities.
 */
package com.example.archerguard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.archerguard.Entity.MyInfoGetCallbackBean;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Interface.MyInfoGetInterface;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.fragments.HomeFragment;
import com.example.archerguard.fragments.SmartPatrolFragment;
import com.example.archerguard.fragments.UserPageFragment;
import com.example.archerguard.utils.ActivityCollectorUtils;
import com.example.archerguard.utils.LogUtils;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.StatusBarUtils;
import com.example.archerguard.utils.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 主界面 , 主要用于装载 3 个 Fragment
 * 分别为 : 首页 , 打卡页面 , 个人中心页面
 */
public class HomePageActivity extends BaseActivity {

    //底部导航栏
    private BottomNavigationView mNavigationView;
    //Fragment的管理器
    private FragmentManager mFragmentManager;
    //Fragment 事务
    private FragmentTransaction mFragmentTransaction;
    //三大页面
    private Fragment mHomeFragment , mClockInFragment , mPersonalFragment;
    //上一个放置到Activity 的 Fragment
    private Fragment lastFragment;
    //上次按下返回键的时间 , 用于实现双击退出程序的效果
    private long firstTime = 0;
    //当前保留的信息
    private PersonalInfoDTO mDto;

    /**
     * Assigned in initData on every resume, just before loadMyInfo uses it.
     */
    private Retrofit mRetrofit;


    /**
     * Kept so each tab switch can restyle the status bar.
     */
    private Window mWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        //获取保留的个人信息
        mDto = SharedPreferenceCacheUtils.getInstance().getPersonDTO(
                "LOCAL_INFO");

        // initViews must run before initListener, because the listener is set on mNavigationView.
        initViews();
        initFragments();
        initListener();
    }

    private void initViews() {

        mNavigationView = findViewById(R.id.home_page_navigation_view);
        mWindow = getWindow();
    }

    //设置监听器
    private void initListener() {
        // Each branch shows its tab's fragment and then styles the status bar: transparent for
        // home, white for the other two. An unrecognised id switches nothing but still returns
        // true.
        mNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override

            //Fragment间的切换可以由 mNavigationView 做出 , 接收到点击事件 , 进行 Fragment的切换
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.home_page_main) {
                    LogUtils.d(HomePageActivity.this , "切换到首页");
                    switchFragment(mHomeFragment);
                    StatusBarUtils.setStatusBarStyle(mWindow , true , true , Color.TRANSPARENT);
                } else if (itemId == R.id.home_page_smart_patrols) {
                    LogUtils.d(HomePageActivity.this , "切换到打卡页面");
                    switchFragment(mClockInFragment);
                    StatusBarUtils.setStatusBarStyle(mWindow , false , true , Color.WHITE);
                } else if (itemId == R.id.home_page_personal) {
                    LogUtils.d(HomePageActivity.this , "切换到个人页面");
                    switchFragment(mPersonalFragment);
                    StatusBarUtils.setStatusBarStyle(mWindow , false , true , Color.WHITE);
                }
                return true;
            }
        });
    }

    //加载个人信息
    private void initData() {
        //实例化我们的 Retrofit
        mRetrofit = BaseRetrofit.getMyInstance();
        // Runs on every resume, so the cached profile is refreshed each time the activity returns
        // to the foreground.
        loadMyInfo();
    }

    //初始化Fragments
    private void initFragments() {
        mHomeFragment = new HomeFragment();
        mClockInFragment = new SmartPatrolFragment();
        mPersonalFragment = new UserPageFragment();

        // Must be set before the first switchFragment call, which begins a transaction on it.
        mFragmentManager = getSupportFragmentManager();

        //首先加载的 Fragment 时首页 mHomeFragment
        switchFragment(mHomeFragment);
    }

    /**
     * 进行Fragment的关键切换
     *
     * @param targetFragment 要显示的 Fragment
     */
    private void switchFragment(Fragment targetFragment) {
        //开启Fragment事务
        mFragmentTransaction = mFragmentManager.beginTransaction();
        //如果为添加的显示界面还没有添加到Fragment容器中的话,那么将它添加到容器 , 如果已添加的话,直接显示
        if (!targetFragment.isAdded()) {
            // A fragment is added only once; on later visits it is shown. When the target is
            // already lastFragment, nothing is hidden, so reselecting the current tab just shows
            // it again.
            mFragmentTransaction.add(R.id.home_page_container, targetFragment);
        } else {
            mFragmentTransaction.show(targetFragment);
        }
        //隐藏上一个Fragment
        if (lastFragment != null && lastFragment != targetFragment) {
            mFragmentTransaction.hide(lastFragment);
        }
        //切换完之后就要将准备隐藏的赋给它,保证下次再次切换时候能够隐藏上一个Fragment
        lastFragment = targetFragment;
        //最终要commit
        mFragmentTransaction.commit();
    }

    /**
     * 加载用户的个人资料
     */
    private void loadMyInfo() {
        showDialog();

        // Relies on mDto loaded in onCreate for the token. The dialog opened above is closed in
        // both callbacks.
        mRetrofit.create(MyInfoGetInterface.class)
                .getCall("Bearer " + mDto.getToken()).enqueue(new Callback<MyInfoGetCallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<MyInfoGetCallbackBean> call, @NonNull Response<MyInfoGetCallbackBean> response) {
                // Only an HTTP 200 loads the profile. Any other code only logs the message; the
                // dialog is dismissed either way.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    MyInfoGetCallbackBean responseBody = response.body();

                    if (responseBody != null && responseBody.getData() != null) {
                        LogUtils.d(HomePageActivity.this, responseBody.toString());
                        onMyInfoLoaded(responseBody);
                    }
                } else {
                    LogUtils.d(HomePageActivity.this, "loadMyInfo message -- > " + response.message());
                }
                dismissDialog();
            }

            @Override
            public void onFailure(@NonNull Call<MyInfoGetCallbackBean> call, @NonNull Throwable t) {
                // On a transport failure the cache is left untouched and only a toast appears.
                ToastUtils.showToast(HomePageActivity.this, getString(R.string.request_failure));
                dismissDialog();
            }
        });
    }

    /**
     * 将获取到的个人资料更新到本地缓存
     */
    private void onMyInfoLoaded(MyInfoGetCallbackBean responseBody) {
        // Merges the server data into the cached mDto instead of replacing it. The image url is
        // taken only when it is non-empty and ends in ".jpg", ".JPEG" or ".jpeg", so "a.png" or
        // "a.JPG" keeps the old url. Name and both ids are updated only when non-null, and the ids
        // are stored as strings, so 42 becomes "42".
        MyInfoGetCallbackBean.DataDTO data = responseBody.getData();

        Long id = data.getUserID();
        Long clientId = data.getCustomer();

        int gender = data.getGender();
        String imageUrl = data.getUrl();
        String name = data.getName();

        if (imageUrl != null && !"".equals(imageUrl) && (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".JPEG") || imageUrl.endsWith(".jpeg"))) {
            mDto.setUrl(imageUrl);
        }

        if (name != null) {
            mDto.setName(name);
        }

        // Gender, attendance days, rate and patrol count are written without any check.
        mDto.setGender(gender);

        if (id != null) {
            mDto.setId(String.valueOf(id));
        }

        if (clientId != null) {
            mDto.setClientId(String.valueOf(clientId));
        }

        int attendanceDays = data.getAttendanceDays();
        mDto.setAttendanceDays(attendanceDays);

        // 准时率
        int rate = data.getPunctualityRate();
        mDto.setRate(rate);

        // 巡逻次数
        int patrolCount = data.getPatrolCount();
        // The patrol count is stored through setQuote.
        mDto.setQuote(patrolCount);

        // Written once, after all fields are merged.
        SharedPreferenceCacheUtils.getInstance().savePersonalInfo("LOCAL_INFO", mDto);
    }

    //实现双击退出程序的效果
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        //获取第二次点击返回键的时间
        long secondTime = System.currentTimeMillis();
        //判断是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果第一次和第二次点击返回键的间隔时间在2秒中以内那么久直接退出程序
            if (secondTime - firstTime < 2000) {
                //直接退出程序
                ActivityCollectorUtils.finishAllActivity();
            } else {
                //首先记录时间 , 如果再次监听到返回键点击事件,那么记录间隔时间,进行判断
                ToastUtils.showToast(HomePageActivity.this, getResources().getString(R.string.back_press_twice_text));
                // firstTime starts at 0, so the first press always lands here. For example,
                // presses at t and t+1500 ms exit, while presses at t and t+2500 ms only show the
                // toast again and re-arm the timer.
                firstTime = System.currentTimeMillis();
            }
            // Consuming the back key stops the default handling from finishing just this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Activity 回到前台时调用
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // 打印当前的语言信息
        LogUtils.d(this, getCurrentLanguage() + "");
    }

    //再次启动该 Activity 时调用
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //回到首页
        recreate();
        // Selects the home tab on the navigation bar after requesting recreation.
        mNavigationView.setSelectedItemId(R.id.home_page_main);
    }

    //保存数据时调用
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

    }

    //创建菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    //为Menu的一些item添加监听器
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returning false leaves the menu click unhandled, so normal menu processing continues.
        LogUtils.e(this, "get into method Activity onOptionsItemSelected");
        //返回true代表处理菜单点击事件，false则不处理
        return false;
    }
}
