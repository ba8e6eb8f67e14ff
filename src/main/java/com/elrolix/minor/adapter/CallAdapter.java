/*
 * Shows a call log in a RecyclerView using two lists: mDataset holds every call, and
 * mFilteredDataset holds the rows displayed, which getItemCount and binding read. setFilter and
 * removeFilter rebuild the displayed list from the full one, while setSearchMode and
 * addSearchedItems fill it separately from the full list. addItem, addItems, updateCall and the
 * remove methods change both lists, matching calls by time value. Each row shows date, duration, a
 * type label and icon chosen through CALL_ROW_TYPE, and an unread marker driven by READ_STATUS.
 * The ownerId constructor argument is not stored.
 */
package com.elrolix.minor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.CallLogItem;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class CallAdapter extends RecyclerView.Adapter<CallAdapter.ViewHolder>  implements View.OnClickListener{

    /**
     * Rows actually displayed; every position passed to notifyItem* indexes this list.
     */
    private ArrayList<CallLogItem> mFilteredDataset;
    /**
     * Every known call; the source that setFilter and removeFilter copy from.
     */
    private ArrayList<CallLogItem> mDataset;
    /**
     * Only recorded here and read back through getSearchMode; no display logic depends on it.
     */
    private boolean isSearchMode;
    public ProgressDialog progressDialog = null;

    public final Activity activity;

    /**
     * Copies callLogs, which must be non-null, into two separate lists, so filtering one never
     * resizes the other; the CallLogItem objects themselves are shared.
     */
    public CallAdapter(Activity activity,
                       ArrayList<CallLogItem> callLogs,
                       String ownerId) {
        this.activity = activity;

        mFilteredDataset = new ArrayList<>();
        mDataset = new ArrayList<>();

        mFilteredDataset.addAll(callLogs);
        mDataset.addAll(callLogs);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if(LogWriter.isValidLevel(Log.INFO)) {
           LogWriter.write("viewType : "+viewType);
       }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_calllog_adapter_new, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final CallLogItem callLogItem = mFilteredDataset.get(position);
            if (callLogItem == null)
                return;

            holder.timeText.setText(Helper.getDateStrFromMillisNormal(callLogItem.getTime(), "dd MMM yyyy, hh:mm aaa"));
            holder.durationText.setText(Helper.getHourMinFormattedStringFromSeconds(callLogItem.getDuration()));
            int type = callLogItem.getType();

            // Rejected calls reuse the incoming icon, and blocked calls reuse the missed icon; a
            // type outside CALL_ROW_TYPE, such as 4, leaves the label and icon untouched.
            if (type == CallAdapter.CALL_ROW_TYPE.INCOMING) {
                holder.statusText.setText(activity.getResources().getString(R.string.incoming_msg));
                holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_phone_incoming));
            } else if (callLogItem.getType() == CallAdapter.CALL_ROW_TYPE.OUTGOING) {
                holder.statusText.setText(activity.getResources().getString(R.string.outgoing_msg));
                holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_phone_outgoing));
            } else if (callLogItem.getType() == CallAdapter.CALL_ROW_TYPE.MISSCALL) {
                holder.statusText.setText(activity.getResources().getString(R.string.missedcall_msg));
                holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_call_missed_24dp));
            }
            else if (callLogItem.getType() == CallAdapter.CALL_ROW_TYPE.REJECTEDCALL)
            {
                holder.statusText.setText(activity.getResources().getString(R.string.rejectedcall_msg));
                holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_phone_incoming));
            }
            else if (callLogItem.getType() == CallAdapter.CALL_ROW_TYPE.BLOCKCALL) {
                holder.statusText.setText(activity.getResources().getString(R.string.blokedcall_msg));
                holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_call_missed_24dp));
            }

            // Only the string "1" counts as read; "0" or any other value shows the unread marker.
            boolean isRead = callLogItem.getReadStatus().equals(READ_STATUS.READ);
            if (isRead) {
                holder.readStatusView.setVisibility(View.GONE);
            } else {
                holder.readStatusView.setVisibility(View.VISIBLE);
            }

        }
        catch(Exception e) {
            if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.err(e);
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredDataset.size();
    }

    /**
     * Returns null instead of throwing for a position outside the displayed list.
     */
    private CallLogItem getItem(int pos){

        if(pos<0 || pos>=mFilteredDataset.size())
            return null;

        return mFilteredDataset.get(pos);
    }

    /**
     * The view type is the call's type code, or 1 when the position is out of range.
     * onCreateViewHolder inflates the same layout for every type, so the type only separates
     * recycling pools.
     */
    @Override
    public int getItemViewType (int position) {
        if(getItem(position) != null)
        return getItem(position).getType();
        else
            return 1;
    }

    @Override
    public void onClick(View v) {

    }

    
    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView timeText;
        public final ImageView statusIcon;
        public final TextView statusText;
        public final TextView durationText;
        public final TextView readStatusView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.call_time_text);
            statusIcon = itemView.findViewById(R.id.call_status_img);
            statusText = itemView.findViewById(R.id.call_status);
            durationText = itemView.findViewById(R.id.call_duration_text);
            readStatusView = itemView.findViewById(R.id.call_read_status);
        }
    }


    /**
     * Read state is stored as a string code, not a boolean, which is why onBindViewHolder compares
     * with equals.
     */
    public interface READ_STATUS {
        String READ = "1";
        String UNREAD = "0";
    }

    
    /**
     * Shows a dialog only while the activity is neither finishing nor destroyed. The cast requires
     * activity to be an AppCompatActivity. The dialog is kept in the field so stopProgressDialog
     * can dismiss it.
     */
    private void startProgressDialog() {
        if (!Helper.isFinishingOrIsDestroyed((AppCompatActivity) activity)) {
            progressDialog = Helper.getProgressDialog(activity, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * Dismiss errors are logged, and the field is nulled in finally, so the next start always
     * creates a fresh dialog.
     */
    private void stopProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            LogWriter.err(e);
        }finally {
            progressDialog = null;
        }
    }

    
    /**
     * Replaces the first call with the same time value in each list, but only the displayed list
     * is notified; if no displayed row matches, nothing is refreshed. Objects.equals compares the
     * boxed times by value.
     */
    public void updateCall(CallLogItem callLogItem) {
        for(int i=0; i<mFilteredDataset.size(); i++) {
            if(Objects.equals(mFilteredDataset.get(i).getTime(), callLogItem.getTime())){
                mFilteredDataset.set(i, callLogItem);
                notifyItemChanged(i);
                break;
            }
        }

        for(int i=0; i<mDataset.size(); i ++)
            if(Objects.equals(mDataset.get(i).getTime(), callLogItem.getTime())){
                mDataset.set(i, callLogItem);
                break;
            }
    }

    
    /**
     * Appends without touching mDataset, so searched calls are displayed but not kept;
     * setSearchMode(true) is expected first to empty the displayed list.
     */
    public void addSearchedItems(ArrayList<CallLogItem> items) {
        mFilteredDataset.addAll(items);
        notifyDataSetChanged();
    }

    
    /**
     * Rebuilds the display from the full list, dropping any searched-only items.
     */
    public void removeFilter() {
        isSearchMode = false;
        mFilteredDataset.clear();
        mFilteredDataset.addAll(mDataset);
        notifyDataSetChanged();
    }

    
    /**
     * Empties the displayed list without notifying; the RecyclerView only catches up when
     * addSearchedItems, removeFilter or another notifying call runs.
     */
    public void setSearchMode(boolean mode){
        isSearchMode = mode;
        mFilteredDataset.clear();
    }

    public boolean getSearchMode(){
        return isSearchMode;
    }

    
    /**
     * Inserts at the same index in both lists, so pos must be from 0 to the size of each list. The
     * notified index is that of the first equal element, which is pos unless an equal item sits
     * earlier.
     */
    public void addItem(CallLogItem item, int pos) {
        if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("addItem at specific position ["+pos+"]");

        mDataset.add(pos, item);
        mFilteredDataset.add(pos, item);
        notifyItemInserted(mFilteredDataset.indexOf(item));
    }

    
    /**
     * Sorts the caller's list in place, newest first: times 100, 300, 200 become 300, 200, 100.
     * The batch is then appended after the existing rows, which are not re-sorted.
     */
    public void addItems(ArrayList<CallLogItem> items) {
        // newest first
        Collections.sort(items, new Comparator<CallLogItem>() {
            @Override
            public int compare(CallLogItem o1,
                               CallLogItem o2) {
                // If either time is -1 or lower, the pair counts as equal and keeps its relative
                // order.
                if (o1.getTime() > -1 && o2.getTime() > -1) {
                    if (o1.getTime() < o2.getTime()) {
                        return 1;
                    } else if (o1.getTime() > o2.getTime()) {
                        return -1;
                    }
                }
                return 0;
            }
        });
        mFilteredDataset.addAll(items);
        mDataset.addAll(items);

        notifyDataSetChanged();
    }

    
    public void clearAllData() {
        mDataset.clear();
        mFilteredDataset.clear();
        notifyDataSetChanged();
    }

    
    /**
     * Case-insensitive substring match on the name, using the default locale. An empty key matches
     * every call, and a call without a name matches none.
     */
    public void setFilter(String key){
        mFilteredDataset.clear();

        // A null key throws here before anything is added back, leaving the display empty but not
        // yet notified.
        key = key.toLowerCase();

        for(CallLogItem item : mDataset){
            if(item.getName() != null && item.getName().toLowerCase().contains(key))
                mFilteredDataset.add(item);
        }

        notifyDataSetChanged();
    }

    /**
     * Removes the first call with this time from each list; only the displayed removal is
     * notified, since mDataset has no rows of its own.
     */
    public void removeCallLogByCallLogTime(long messageTime) {
        if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("removeMessageByMessageId messageTime ["+messageTime+"]");

        for(int i=0; i<mFilteredDataset.size(); i ++) {
            if (mFilteredDataset.get(i).getTime() == messageTime) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("removeMessageByMessageId filteredDataset position ["+i+"]");
                mFilteredDataset.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }


        for(int i=0; i<mDataset.size(); i ++)
            if(mDataset.get(i).getTime() == messageTime){
                if(LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("removeMessageByMessageId mDataset position ["+i+"]");
                mDataset.remove(i);
                break;
            }
    }

    
    /**
     * Looks for the row first by equals and, failing that, by time value; the full list is matched
     * by time alone. A call absent from the display is still removed from mDataset.
     */
    public void removeCall(CallLogItem item) {
        int pos = mFilteredDataset.indexOf(item);
        if(LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("removeMessage position ["+pos+"], "+"Message ["+item+"]");

        if(pos == -1 || pos >= mFilteredDataset.size()) {
            for (int i=0; i<mFilteredDataset.size(); i ++) {
                if (Objects.equals(item.getTime(), mFilteredDataset.get(i).getTime())) {
                    pos = i;
                    break;
                }
            }
        }

        if(pos >-1){
            mFilteredDataset.remove(pos);
            notifyItemRemoved(pos);
        }

        for(int i=0; i<mDataset.size(); i++)
            if(Objects.equals(item.getTime(), mDataset.get(i).getTime())) {
                mDataset.remove(i);
                break;
            }
    }

    
    /**
     * Searches only the displayed list, so a call hidden by the current filter returns null.
     */
    public CallLogItem getCallLogFromCallLogTime(long callLogTime) {
        for (int i = 0; i < mFilteredDataset.size(); i++) {
            CallLogItem callLogItem = mFilteredDataset.get(i);
            if (callLogItem.getTime().longValue() == callLogTime) {
                return callLogItem;
            }
        }
        return null;
    }


    /**
     * Code 4 has no entry; a call with that type still binds, but its label and icon are left as
     * they were.
     */
    public interface CALL_ROW_TYPE {
        int INCOMING = 1;
        int OUTGOING = 2;
        int MISSCALL = 3;
        int REJECTEDCALL = 5;
        int BLOCKCALL = 6;
    }    
}
