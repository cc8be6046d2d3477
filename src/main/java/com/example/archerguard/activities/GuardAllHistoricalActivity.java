/*
 * Shows the guard work records for one id that arrives in the intent extra "baId". onCreate reads
 * the cached personal info, which supplies the token, and wires a RecyclerView to an adapter
 * backed by arrayList. It then starts a worker thread that enqueues a Retrofit request. A
 * non-empty result list is posted to AppHandler, which calls modifyView to rebuild arrayList and
 * refresh the adapter.
 */
package com.example.archerguard.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.archerguard.Entity.GuardAllHisBean;
import com.example.archerguard.Entity.GuardWorkByBACallbackBean;
import com.example.archerguard.Entity.PersonalInfoDTO;
import com.example.archerguard.Interface.GuardWorkByBAGet;
import com.example.archerguard.R;
import com.example.archerguard.adapters.GuardAllHisAdapter;
import com.example.archerguard.base.BaseActivity;
import com.example.archerguard.base.BaseRetrofit;
import com.example.archerguard.utils.SharedPreferenceCacheUtils;
import com.example.archerguard.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GuardAllHistoricalActivity extends BaseActivity {
    /**
     * Tags the message that carries the response list. It must equal AppHandler.INFO_WHAT (both
     * are 1), because the handler switches on its own copy.
     */
    private final int INFO_WHAT = 1;
    private SharedPreferenceCacheUtils sp;
    /**
     * Created in onCreate with no Looper argument, so it is bound to the main thread's looper and
     * its messages run on the main thread.
     */
    private AppHandler handler;
    private PersonalInfoDTO dto;
    private String baId;
    private RecyclerView recyclerView;
    /**
     * The adapter's row data. modifyView clears and refills this same list before notifying the
     * adapter.
     */
    private ArrayList<GuardAllHisBean> arrayList;
    private GuardAllHisAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_all_historical);
        sp = SharedPreferenceCacheUtils.getInstance();
        handler = new AppHandler(this);
        dto = sp.getPersonDTO("LOCAL_INFO");
        baId = getIntent().getStringExtra("baId");

        recyclerView = findViewById(R.id.activity_guard_all_historical_rv);

        arrayList = new ArrayList<>();

        adapter = new GuardAllHisAdapter(arrayList);

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(
                new DividerItemDecoration(this,
                        DividerItemDecoration.VERTICAL));

        Toolbar toolbar = findViewById(R.id.activity_guard_all_historical_tb);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // getThread shows the loading dialog on the calling thread before this start. The worker
        // thread itself only builds and enqueues the request.
        getThread().start();

    }

    /**
     * Shows the loading dialog and returns an unstarted thread whose run calls getInfo, so the
     * caller must call start.
     */
    private Thread getThread() {
        // 显示加载框
        showDialog();

        // 请求信息
        return new Thread() {
            @Override
            public void run() {
                super.run();
                getInfo();
            }
        };
    }

    private void getInfo() {

        GuardWorkByBAGet iface = BaseRetrofit.getMyInstance()
                .create(GuardWorkByBAGet.class);

        // The cached token gets a "Bearer " prefix and baId is parsed to a long. A null or
        // non-numeric extra throws NumberFormatException here, on the worker thread.
        retrofit2.Call<GuardWorkByBACallbackBean> call = iface.getCall(
                         "Bearer " + dto.getToken(), Long.parseLong(baId));

        call.enqueue(new retrofit2.Callback<GuardWorkByBACallbackBean>() {
            @Override
            public void onResponse(retrofit2.Call<GuardWorkByBACallbackBean> call, Response<GuardWorkByBACallbackBean> response) {

                Log.e("TAG", "onResponse: " + call.request());

                // Dismissed before the body check, so the dialog closes even when no rows are
                // shown.
                dismissDialog();

                // A null body, null data or an empty list sends no message and shows no toast, so
                // the list keeps its previous contents, which are empty on the first load.
                if (response.body() != null
                        && response.body().getData() != null
                        && response.body().getData().size() != 0) {

                    // The list travels in msg.obj, so the UI update runs on the handler's thread
                    // rather than inside this callback.
                    Message msg = new Message();
                    msg.obj = response.body().getData();
                    msg.what = INFO_WHAT;
                    handler.sendMessage(msg);

                }

            }

            @Override
            public void onFailure(retrofit2.Call<GuardWorkByBACallbackBean> call, Throwable t) {

                dismissDialog();

                Log.e("TAG", "onResponse: " + call.request());

                ToastUtils.showToast(GuardAllHistoricalActivity.this,
                        getResources().getString(R.string.request_failure));

            }
        });

    }

    /**
     * Maps each DataDTO to one GuardAllHisBean in order. For example, three records become three
     * rows, followed by a single notifyDataSetChanged.
     */
    private void modifyView(List<GuardWorkByBACallbackBean.DataDTO> dataDTOS) {

        arrayList.clear();

        for (int i = 0 ; i < dataDTOS.size() ; i ++) {
            GuardAllHisBean bean = new GuardAllHisBean();
            bean.setAllTime(String.valueOf(dataDTOS.get(i).getLateTime()));
            bean.setDate(dataDTOS.get(i).getDate());
            bean.setEndTime(dataDTOS.get(i).getEndTime());
            bean.setStartTime(dataDTOS.get(i).getStartTime());

            arrayList.add(bean);
        }

        adapter.notifyDataSetChanged();

    }

    static class AppHandler extends Handler {

        /**
         * Mirrors the activity's constant, because this static class cannot read the activity's
         * instance field.
         */
        private final int INFO_WHAT = 1;

        WeakReference<GuardAllHistoricalActivity> weakReference;

        public AppHandler(GuardAllHistoricalActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch(msg.what) {
                case INFO_WHAT: {
                    // The unchecked cast relies on getInfo posting only getData() lists under
                    // INFO_WHAT.
                    weakReference.get().modifyView((List<GuardWorkByBACallbackBean.DataDTO>) msg.obj);
                    break;
                }
                default:break;
            }
        }
    }

}
