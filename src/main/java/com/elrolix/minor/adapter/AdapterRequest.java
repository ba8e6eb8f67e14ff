/*
 * Backs a RecyclerView list of incoming requests held in one ArrayList that the adapter owns.
 * onCreateViewHolder inflates a row, and onBindViewHolder maps each item's status code to one of
 * five icons, shows its title and formatted time, and loads an app icon through Glide when an app
 * id is present and the device is connected. setIncomingRequestList, updateList, clear and
 * checkAndRemoveItems replace or prune the list and then refresh every row. updateDuration and
 * updateStatus change one item in place and refresh only that row. Row taps go to the
 * OnItemClickListener, which has to be set before the first tap.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterRequest extends RecyclerView.Adapter<AdapterRequest.VHolder> {

    private Context mContext;
    private ArrayList<TaskRequestData> dataSet;
    public OnItemClickListener onItemClickListener;
    /**
     * Base address of the icon service; onBindViewHolder appends the raw app id to it as the query
     * value.
     */
    private String ICON_URL = "https://cp.app-host.example/sf/api/image?app_id=";

    /**
     * Looks up the four row views once for each inflated row, so binding never repeats
     * findViewById.
     */
    public static class VHolder extends RecyclerView.ViewHolder {
        public final TextView appName;
        public final TextView appTime;
        public final ImageView statusIcon, appIcon;


        public VHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.txt_app_name);
            appTime = itemView.findViewById(R.id.txt_app_time);
            statusIcon = itemView.findViewById(R.id.img_request_status);
            appIcon = itemView.findViewById(R.id.img_app_icon);
        }

        public ImageView getAppIcon() {
            return appIcon;
        }
    }

    /**
     * The list starts empty, so getItemCount returns 0 until a list is supplied.
     */
    public AdapterRequest(Context context) {
        mContext = context;
        dataSet = new ArrayList();
    }

    @NonNull
    @Override
    public VHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_incoming_requests_layout, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull VHolder holder, final int position) {
        // The position indexes dataSet directly; a null entry leaves every view as a recycled row
        // last had it.
        final TaskRequestData request = dataSet.get(position);

        if (request != null) {

            if (LogWriter.isValidLevel(Log.DEBUG)){
                LogWriter.write("Profile : " + Config.isParent() + "\tItem : " + request.getTitle() + "\tStatus : " + request.getStatus());
            }
            // Status 0, 1, 2 and 3 each get their own drawable; any other value, such as 4 or -1,
            // falls through to the gray icon.
            if (request.getStatus() == 0) {
                holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_requested_blue));
            } else if (request.getStatus() == 1) {
                holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_allowed_blue));
            } else if (request.getStatus() == 2) {
                holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_declined_red));
            } else if (request.getStatus() == 3) {
                holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_using_green));
            } else {
                holder.statusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_used_gray));
            }

            holder.appName.setText(request.getTitle());
            // The time is in milliseconds; the pattern gives day, short month, year, then a
            // 12-hour clock with an am/pm marker.
            holder.appTime.setText(Helper.getDateStrFromMillisNormal(request.getTime(), "dd MMM yyyy, hh:mm aaa"));

            // The network is used only when the app id is non-empty and a connection exists; Glide
            // shows the default icon while loading and on failure.
            if (!TextUtils.isEmpty(request.getAppId()) && Connectivity.isConnected(mContext)) {
                Glide
                        .with(mContext)
                        .load(ICON_URL+request.getAppId())
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.ic_default_app)
                        .error(R.drawable.ic_default_app)
                        .into(holder.getAppIcon());
            }
            else{
                // Setting the default explicitly matters because a recycled holder could still
                // show an icon left by another row.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_default_app);
                holder.appIcon.setImageDrawable(drawable);
            }

            // The click reports the item and position captured at this bind; onItemClickListener
            // is read at tap time, so it must be set by then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(request, position);
                }
            });



        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    public interface OnItemClickListener {
        void onItemClick(TaskRequestData request, int position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Changes the stored object in place and rebinds only that row; an out-of-range position
     * throws from ArrayList.get.
     */
    public void updateDuration(long duration, int position) {
        TaskRequestData request = dataSet.get(position);
        request.setDuration(duration);
        notifyItemChanged(position);
    }

    /**
     * Same as updateDuration, but the rebind picks a new status icon from the changed code.
     */
    public void updateStatus(int status, int position) {
        TaskRequestData request = dataSet.get(position);
        request.setStatus(status);
        notifyItemChanged(position);
    }

    /**
     * Clears, then copies the given list, which must not be null. Collections.sort is stable, so
     * the second sort by time decides the order, and the status order survives only among items
     * with equal times. A comparator exception is swallowed, and the refresh still runs.
     */
    public void setIncomingRequestList(ArrayList<TaskRequestData> list){
        dataSet.clear();
        dataSet.addAll(list);
        try {
            Collections.sort(dataSet, TaskRequestData.sortByStatusComparator);
            Collections.sort(dataSet, TaskRequestData.sortByTimeComparator);
        } catch (Exception e) { }
        notifyDataSetChanged();
    }

    /**
     * Unlike setIncomingRequestList, a null or empty list is ignored so the old rows stay, and no
     * sorting is done. The parameter shadows the field, hence this.dataSet.
     */
    public void updateList(ArrayList<TaskRequestData> dataSet) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("updateList :: "+dataSet);

        if (dataSet == null)
            return;

        if (dataSet.size() == 0)
            return;

        if (this.dataSet!= null) {
            this.dataSet.clear();
            this.dataSet.addAll(dataSet);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list rather than a copy; a caller that changes it must notify the
     * adapter itself.
     */
    public ArrayList<TaskRequestData> getAllIncomingRequests(){
        return dataSet;
    }

    public void clear() {
        dataSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps only status-0 items, so statuses [0, 2, 0, 3] leave two rows.
     */
    public void checkAndRemoveItems(){
        // iterate backwards so removals do not skip the following item
        for (int i=dataSet.size()-1; i>=0; i--){
            TaskRequestData request  = dataSet.get(i);
            if (request.getStatus() != 0)
                dataSet.remove(request);
        }
        notifyDataSetChanged();
    }

    /**
     * The index must be within 0 to getItemCount() - 1.
     */
    public TaskRequestData getItemAtIndex(int index) {
        return dataSet.get(index);
    }


    /**
     * Falls back to the title when the app id is null or empty, so an item titled "Maps" with no
     * id returns "Maps".
     */
    public String getAppId(int position) {
        TaskRequestData taskRequestData = dataSet.get(position);
        return TextUtils.isEmpty(taskRequestData.getAppId()) ? taskRequestData.getTitle() : taskRequestData.getAppId();
    }
}
