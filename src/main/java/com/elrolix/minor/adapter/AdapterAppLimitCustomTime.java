/*
 * A RecyclerView adapter that shows one row per CustomTimeLimit, with a day label and that day's
 * duration in HH:MM text. The adapter keeps the list passed to its constructor, without copying
 * it, and changes its elements in place, so the caller's objects see every edit. A tap on a
 * duration goes to the registered listener, which later writes a new value back with
 * updateTimeDuration. Helper converts durations to seconds when they are read out, and from
 * seconds when a saved list is loaded.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.ui.CustomTimeLimit;
import com.elrolix.minor.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class AdapterAppLimitCustomTime extends RecyclerView.Adapter<AdapterAppLimitCustomTime.View_Holder> {

    /**
     * This is the caller's own list, so rows only change through the methods below, which also
     * rebind the affected row.
     */
    private ArrayList<CustomTimeLimit> mDataSet;

    private OnClickListener onClickListener;

    private Context mContext;

    public AdapterAppLimitCustomTime(Context context, ArrayList<CustomTimeLimit> mTimeLimitsList) {
        mContext = context;
        mDataSet = mTimeLimitsList;
    }

    /**
     * Each row is reset to "00:30", not cleared, and is rebound on its own.
     */
    public void clearSelection() {
        for (int i = 0; i < mDataSet.size(); i++) {
            CustomTimeLimit limit = mDataSet.get(i);
            limit.setTimeDuration("00:30");
            mDataSet.set(i, limit);
            notifyItemChanged(i);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * One entry per row, in row order, in the form the rows display.
     */
    public List<String> getItemsInHHMM() {
        List<String> finalList = new ArrayList<>();

        for (CustomTimeLimit limit : mDataSet) {
            finalList.add(limit.getTimeDuration());
        }
        return finalList;
    }

    /**
     * Entry i is row i converted by Helper from HH:MM to a seconds string, so it lines up index by
     * index with getItemsInHHMM.
     */
    public List<String> getItemsInSeconds() {
        List<String> finalList = new ArrayList<>();

        for (CustomTimeLimit limit : mDataSet) {
            finalList.add(Helper.changeToTimeFromHHMMToSeconds(limit.getTimeDuration()));
        }
        return finalList;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applimit_custom_time, parent, false);
        return new View_Holder(view);
    }

    public void setOnTextItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * position must be a valid row index, or get throws IndexOutOfBoundsException.
     */
    public void updateTimeDuration(String duration, int position) {
        mDataSet.get(position).setTimeDuration(duration);
        notifyItemChanged(position);
    }

    /**
     * list needs at least as many entries as there are rows, or get(i) throws, and any extra
     * entries are ignored. Brackets are stripped before conversion, so "[1800]" is read as "1800"
     * seconds.
     */
    public void updateTimeList(List<String> list) {
        for (int i = 0; i < mDataSet.size(); i++) {
            CustomTimeLimit itemTimeLimit = mDataSet.get(i);
            itemTimeLimit.setTimeDuration(Helper.changeTimeFromSecondToHHMM(list.get(i).replace("[", "").replace("]", "")));
            mDataSet.set(i, itemTimeLimit);
            notifyItemChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(View_Holder holder, final int position) {
        final CustomTimeLimit limit = mDataSet.get(position);
        if (limit != null) {
            holder.txtWeekDay.setText(limit.getDays());
            holder.txtTimeDuration.setText(limit.getTimeDuration());
            // The day label is stored as the tag, so a listener that receives only the TextView
            // can still tell which day it belongs to.
            holder.txtTimeDuration.setTag(limit.getDays());
            holder.txtTimeDuration.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_time_gray_24dp), null, null, null);
            holder.txtTimeDuration.setCompoundDrawablePadding(10);
            holder.txtTimeDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A listener must be set with setOnTextItemClickListener before any tap,
                    // because it is called without a null check. position is the value captured
                    // when the row was bound.
                    onClickListener.setOnTextItemClicked(holder.txtTimeDuration, position);
                }
            });
        }
    }

    public interface OnClickListener {
        void setOnTextItemClicked(TextView textView, int position);
    }

    public class View_Holder extends RecyclerView.ViewHolder {

        private TextView txtWeekDay;
        private TextView txtTimeDuration;

        public View_Holder(View view) {
            super(view);
            txtWeekDay = view.findViewById(R.id.applimit_customDays);
            txtTimeDuration = view.findViewById(R.id.applimit_customTime);
        }
    }
}
