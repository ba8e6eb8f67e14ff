/*
 * Shows one row per day of a downtime schedule, each with a day label and a from and to time, and
 * lets the host edit those times. A tap on either time view goes to the listener set through
 * onItemClick, along with the row position. The host then writes the chosen time back with
 * refreshItem, and the view's tag says which end changed. updateTimeList rebuilds rows from "from
 * to" strings, pairing each with a day name by index, and getTimeList turns rows back into that
 * form.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.ui.DownTimeItem;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdapterDowntime extends RecyclerView.Adapter<AdapterDowntime.viewHolder> {

    /**
     * The constructor replaces this with the caller's own list, not a copy, so updateTimeList
     * clears and refills that same list.
     */
    private ArrayList<DownTimeItem> mCustomizedList =new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Static, so it counts binds across every instance and is never reset here; each bind tags the
     * days view with the current count.
     */
    public static int bindCounter=1;

    public AdapterDowntime(ArrayList<DownTimeItem> dataset, Context context) {
        mCustomizedList = dataset;
        mContext = context;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downtime_custom_selection, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        DownTimeItem customItem=mCustomizedList.get(position);
        if(customItem!=null){
            holder.txtDays.setText(customItem.getDays());
            holder.txtDays.setTag(new Integer(bindCounter));

            holder.txtFromTime.setText(customItem.getFromTime());
            holder.txtFromTime.setTag("txtFromTime");

            holder.txtToTime.setText(customItem.getToTime());
            holder.txtToTime.setTag("txtToTime");

            bindCounter++;
        }

        // Listeners capture the bind position and are set again on every bind. A listener must be
        // registered through onItemClick before a time view is tapped.
        holder.txtFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, holder.txtFromTime, position);

            }
        });

        holder.txtToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, holder.txtToTime, position);

            }
        });


    }

    @Override
    public int getItemCount() {
        return mCustomizedList.size();
    }

    /**
     * Only the exact tag "txtFromTime" updates the from time; any other tag updates the to time.
     * notifyItemChanged rebinds the row so the new text appears.
     */
    public void refreshItem(String time,int pos,String tag) {
        DownTimeItem downTimeItem=mCustomizedList.get(pos);
        if(tag.equals("txtFromTime")){
            downTimeItem.setFromTime(time);
        }else{
            downTimeItem.setToTime(time);
        }
        mCustomizedList.set(pos, downTimeItem);
        notifyItemChanged(pos);
    }

    /**
     * Each row becomes its from and to times joined by one space, e.g. A and B give "A B", the
     * form updateTimeList parses back.
     */
    public ArrayList<String> getTimeList() {
        ArrayList<String> timList=new ArrayList<>();
        for(DownTimeItem item:mCustomizedList){
            timList.add(item.getFromTime()+" "+item.getToTime());
        }
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Downtime Settings := "+ timList.toString());
        }
        return timList;
    }

    /**
     * Returns the opposite end of the row's range: the to time for a "txtFromTime" tag (case
     * ignored), the from time for any other tag.
     */
    public String getTime(int pos,String tag){

        if(tag.equalsIgnoreCase("txtFromTime")){
            return mCustomizedList.get(pos).getToTime();
        }else {
            return mCustomizedList.get(pos).getFromTime();
        }
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtDays;
        private TextView txtFromTime;
        private TextView txtToTime;


        public viewHolder(View view) {
            super(view);

            txtDays = view.findViewById(R.id.downtime_customDays);
            txtFromTime = view.findViewById(R.id.downtime_customFromTime);
            txtToTime = view.findViewById(R.id.downtime_customToTime);

        }
    }

    public void onItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClick(){
        return onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, TextView textView, int pos);
    }

    /**
     * A null list leaves rows unchanged. Brackets are stripped, so "[A B]" becomes "A B" and
     * splits into A and B. Entry i takes day name i, so the list must be no longer than the days
     * array, and every entry needs a space.
     */
    public void updateTimeList(List<String> list) {

        if (list != null) {
            mCustomizedList.clear();

            List<CharSequence> days = Arrays.asList(mContext.getResources().getStringArray(R.array.days_of_week));

            for (int i = 0; i < list.size(); i++) {
                String time = (list.get(i)).replace("[","").replace("]","");
                String[] times = time.split(" ");

                mCustomizedList.add(new DownTimeItem(days.get(i).toString(), times[0], times[1]));
            }
            notifyDataSetChanged();
        }
    }
}
