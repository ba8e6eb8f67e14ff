/*
 * Backs a RecyclerView of call-log rows with two lists: mDataset holds every call the adapter has
 * been given, and mFilteredDataset holds the rows actually shown, which getItemCount,
 * onBindViewHolder and getCall all read. setFilter rebuilds the shown list from the full list, and
 * removeFilter copies the full list back. setSearchMode empties the shown list, and
 * addSearchedItems can then fill it with results that never enter the full list. Adding, removing
 * and updating calls changes both lists, but RecyclerView is told only about positions in the
 * shown list. Clicks and long clicks on a row reach the registered listeners with the row's
 * adapter position, which getCall turns back into an item.
 */
package com.elrolix.minor.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.CallLogItem;
import com.elrolix.minor.ui.CallHistoryActivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

public class AdapterCalllogHistory extends RecyclerView.Adapter<AdapterCalllogHistory.ViewHolder> {
    public final CallHistoryActivity activity;
    /**
     * The rows on screen. Every position RecyclerView passes in, or a ViewHolder reports, indexes
     * this list and not mDataset.
     */
    private ArrayList<CallLogItem> mFilteredDataset;
    /**
     * Every call given through the constructor, addCall or addItems. setFilter and removeFilter
     * read from it to rebuild the shown list.
     */
    private ArrayList<CallLogItem> mDataset;
    public OnClickListener onClickListener;
    /**
     * Only set by setSearchMode and removeFilter and returned by getSearchMode. No filtering step
     * here reads it.
     */
    private boolean isSearchMode;


    public OnLongClickListener onLongClickListener;

    public interface OnClickListener {
        void onClick(View v, int position);
    }

    /**
     * Codes compared with CallLogItem.getType in onBindViewHolder. Incoming and rejected calls
     * share the incoming icon, and missed and blocked calls share the missed icon. A type with any
     * other value sets no status icon.
     */
    public interface CALL_ROW_TYPE {
        int INCOMING = 1;
        int OUTGOING = 2;
        int MISSCALL = 3;
        int REJECTEDCALL = 5;
        int BLOCKCALL = 6;
    }

    public interface OnLongClickListener {
        void onLongClick(View v, int position);
    }

    /**
     * Both lists start as copies of the given list's contents, so later changes to the caller's
     * list do not reach the adapter.
     */
    public AdapterCalllogHistory(CallHistoryActivity activity, ArrayList<CallLogItem> dataset) {
        this.activity = activity;
        mFilteredDataset = new ArrayList<>();
        mDataset = new ArrayList<>();
        mFilteredDataset.addAll(dataset);
        mDataset.addAll(dataset);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private TextView callName, callTime, callDuration, callNumber;
        private ImageView callUserImage;
        private ImageView callLogStatusImg;
        private TextView callUnreadCount;

        public ViewHolder(View view) {
            super(view);
            callName = view.findViewById(R.id.call_name_text);
            callTime = view.findViewById(R.id.call_time_text);
            callDuration = view.findViewById(R.id.call_duration_text);
            callNumber = view.findViewById(R.id.call_number_text);
            callUserImage = view.findViewById(R.id.sf_icon_image);
            callLogStatusImg = view.findViewById(R.id.call_status_img);
            callUnreadCount = view.findViewById(R.id.call_unread_count);

            // The row view itself takes both listeners, so a press anywhere on the row is
            // reported.
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and getCall returns null for it.
                onClickListener.onClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick(view, getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so Android does
            // not also deliver a click for it.
            return true;
        }
    }


    /**
     * Calls with a null or empty number are dropped. Others go to index 0 of both lists, so the
     * newest call shows first, and only that one insert is animated.
     */
    public void addCall(CallLogItem item) {
        if (!TextUtils.isEmpty(item.getNumber())) {
            mFilteredDataset.add(0, item);
            mDataset.add(0, item);
            notifyItemInserted(0);
        }
    }

    /**
     * Appends to the end of both lists and redraws every row.
     */
    public void addItems(ArrayList<CallLogItem> data) {
        mFilteredDataset.addAll(data);
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends to the shown list only, so these results vanish when removeFilter copies the full
     * list back.
     */
    public void addSearchedItems(ArrayList<CallLogItem> data) {
        mFilteredDataset.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns null for any index outside the shown list, including -1.
     */
    public CallLogItem getCall(int position) {
        if (position >= 0 && position < mFilteredDataset.size())
            return mFilteredDataset.get(position);
        return null;
    }

    @Override
    public AdapterCalllogHistory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_call_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CallLogItem obj = mFilteredDataset.get(position);

        if (obj != null) {
            try {
                // An empty name falls back to the number, so a call with neither shows a blank
                // title.
                String name = !TextUtils.isEmpty(obj.getName()) ? obj.getName() : obj.getNumber();
                holder.callName.setText(name);
                if (!TextUtils.isEmpty(obj.getNumber())) {
                    holder.callNumber.setVisibility(View.VISIBLE);
                    holder.callNumber.setText(obj.getNumber());
                } else {
                    holder.callNumber.setVisibility(View.GONE);
                }
                holder.callTime.setText(Helper.getPostTimeToCurrentTime(obj.getTime()));
                holder.callDuration.setText(Helper.getHourMinFormattedStringFromSeconds(obj.getDuration()));
                if (obj.getType() == CALL_ROW_TYPE.INCOMING || obj.getType() == CALL_ROW_TYPE.REJECTEDCALL) {
                    holder.callLogStatusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_phone_incoming));
                } else if (obj.getType() == CALL_ROW_TYPE.OUTGOING) {
                    holder.callLogStatusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_phone_outgoing));
                } else if (obj.getType() == CALL_ROW_TYPE.MISSCALL || obj.getType() == CALL_ROW_TYPE.BLOCKCALL) {
                    holder.callLogStatusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_call_missed_24dp));
                }
                Helper.updateImageFromUrlGlide(obj.getImageUrl(), holder.callUserImage, 1, activity);

                // The count arrives as text: "7" shows 7, "150" is over 99 and shows "99+", and
                // "0" or text that does not parse leaves unreadcount at 0 and hides the badge.
                if (!TextUtils.isEmpty(obj.getUnreadCount())) {
                    int unreadcount = 0;
                    try {
                        // A value that does not parse keeps the default 0 instead of failing the
                        // whole bind.
                        unreadcount = Integer.parseInt(obj.getUnreadCount());
                    } catch (Exception e) {
                    }
                    if (unreadcount > 0) {
                        String unreadMsgCount = unreadcount > 99 ? "99+" : String.valueOf(unreadcount);
                        holder.callUnreadCount.setVisibility(View.VISIBLE);
                        holder.callUnreadCount.setText(unreadMsgCount);
                    } else {
                        holder.callUnreadCount.setVisibility(View.GONE);
                    }
                } else {
                    holder.callUnreadCount.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any exception above skips the rest of this row's binding. It is logged only when
                // LogWriter accepts the INFO level.
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Exceprion e : " + e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredDataset.size();
    }

    /**
     * Each list is searched with equals separately, because a call's index in the shown list can
     * differ from its index in the full list. Only the shown list's removal is notified.
     */
    public void removeCall(CallLogItem obj) {
        int pos = mFilteredDataset.indexOf(obj);
        if (pos > -1) {
            mFilteredDataset.remove(pos);
            notifyItemRemoved(pos);
        }
        int pos2 = mDataset.indexOf(obj);
        if (pos2 > -1) {
            mDataset.remove(pos2);
        }
    }

    /**
     * Empties both lists, so a later removeFilter has nothing to restore.
     */
    public void removeAllCalls() {
        mDataset.clear();
        mFilteredDataset.clear();
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    /**
     * Empties only the shown list and keeps the full list, so removeFilter can restore every call
     * later.
     */
    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
        mFilteredDataset.clear();
    }

    public boolean getSearchMode() {
        return isSearchMode;
    }

    /**
     * Matches by number and replaces only the first entry with that number in each list. Only
     * the shown list's row is notified.
     */
    public void updateCall(CallLogItem obj) {

        for (int i = 0; i < mFilteredDataset.size(); i++) {
            if (mFilteredDataset.get(i).getNumber().equals(obj.getNumber())) {
                mFilteredDataset.set(i, obj);
                notifyItemChanged(i);
                break;
            }
        }

        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).getNumber().equals(obj.getNumber())) {
                mDataset.set(i, obj);
                break;
            }
        }
    }

    /**
     * Clears search mode and shows the full list again in its stored order. Any rows added by
     * addSearchedItems are discarded.
     */
    public void removeFilter() {
        isSearchMode = false;
        mFilteredDataset.clear();
        mFilteredDataset.addAll(mDataset);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown list from the full list with a case-insensitive substring match on name
     * or number. An empty query matches every item, and a missing name or number matches nothing.
     */
    public void setFilter(String queryText) {
        mFilteredDataset.clear();
        // queryText must not be null. Example: the query "BO" becomes "bo" and matches a call
        // named "Bob", because both sides are lowercased.
        queryText = queryText.toLowerCase();

        for (CallLogItem item : mDataset) {
            if ((item.getName() != null && item.getName().toLowerCase().contains(queryText)) || (item.getNumber() != null && item.getNumber().toLowerCase().contains(queryText))) {
                mFilteredDataset.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
