/*
 * Binds a list of guard history records to a RecyclerView, one row per record. Each row is
 * inflated from item_guard_all_his, and the holder caches its four text views once. Binding copies
 * the record's date, total time, start time and end time into them.
 */
package com.example.archerguard.adapters;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.archerguard.Entity.GuardAllHisBean;
import com.example.archerguard.R;
import com.example.archerguard.base.BaseApplication;

import java.util.ArrayList;

public class GuardAllHisAdapter extends RecyclerView.Adapter<GuardAllHisAdapter.MyHolder> {
    /**
     * Kept by reference, so getItemCount and binding see the caller's list as it is at that
     * moment; an item changed later shows only after the adapter is notified.
     */
    private ArrayList<GuardAllHisBean> arrayList;
    public GuardAllHisAdapter(ArrayList<GuardAllHisBean> arrayList){
        this.arrayList = arrayList;
    }
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it; the RecyclerView attaches it itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_all_his, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // position is always below getItemCount, because the RecyclerView asks only for positions
        // it was told exist.
        setHolderView(holder, arrayList.get(position));
    }

    private void setHolderView(MyHolder holder, GuardAllHisBean guardAllHisBean) {
        Resources res = BaseApplication.getApplication().getResources();

        holder.mItemGuardAllHisAllTime.setText(guardAllHisBean.getAllTime());
        holder.mItemGuardAllHisDate.setText(guardAllHisBean.getDate());
        holder.mItemGuardAllHisStart.setText(guardAllHisBean.getStartTime());
        holder.mItemGuardAllHisEnd.setText(guardAllHisBean.getEndTime());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row's text views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private TextView mItemGuardAllHisDate,mItemGuardAllHisAllTime,mItemGuardAllHisStart,mItemGuardAllHisEnd;
        public MyHolder(@NonNull View view) {
            super(view);
            mItemGuardAllHisDate = view.findViewById(R.id.item_guard_all_his_date);
            mItemGuardAllHisAllTime = view.findViewById(R.id.item_guard_all_his_all_time);
            mItemGuardAllHisStart = view.findViewById(R.id.item_guard_all_his_start);
            mItemGuardAllHisEnd = view.findViewById(R.id.item_guard_all_his_end);
        }
    }

}
