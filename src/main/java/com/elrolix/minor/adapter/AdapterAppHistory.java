/*
 * Lists app install and removal events for AppUsageActivity, each row showing the app name,
 * package, a status label and icon, the event time and the usage duration. Two lists are kept:
 * mDataset holds every entry, and mFilteredDataset holds the rows on screen. setFilter rebuilds
 * the shown list by substring search, and removeFilter restores it to the full list. Adds,
 * removals and updates touch both lists but notify RecyclerView only about the shown one, while
 * addSearchedItems fills the shown list alone. Click positions index the shown list, which is also
 * the list getApp reads.
 */
package com.elrolix.minor.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.ui.AppUsageActivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

public class AdapterAppHistory extends RecyclerView.Adapter<AdapterAppHistory.ViewHolder> {
    public final AppUsageActivity activity;
    public OnClickListener onClickListener;
    public OnLongClickListener onLongClickListener;
    private ArrayList<AppListItem> mFilteredDataset;
    private ArrayList<AppListItem> mDataset;
    /**
     * Kept only for callers: setSearchMode sets it and removeFilter clears it, but the filtering
     * code never reads it.
     */
    private boolean isSearchMode = false;

    /**
     * The passed list's entries are copied into two new lists, so later changes to that list do
     * not appear here.
     */
    public AdapterAppHistory(AppUsageActivity activity, ArrayList<AppListItem> list) {
        this.activity = activity;
        mFilteredDataset = new ArrayList<>();
        mDataset = new ArrayList<>();
        mFilteredDataset.addAll(list);
        mDataset.addAll(list);
    }

    /**
     * Entries without a name are ignored. Others go to the top of both lists, so an entry added
     * later shows above earlier ones.
     */
    public void addAppUsage(AppListItem item) {
        if (!TextUtils.isEmpty(item.getName())) {
            mFilteredDataset.add(0, item);
            mDataset.add(0, item);
            notifyItemInserted(0);
        }
    }

    public void addItems(ArrayList<AppListItem> items) {
        mFilteredDataset.addAll(items);
        mDataset.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds to the shown list only, so these rows are gone after removeFilter, which rebuilds the
     * shown list from mDataset. After setSearchMode has emptied the shown list, this fills it with
     * search results.
     */
    public void addSearchedItems(ArrayList<AppListItem> items) {
        mFilteredDataset.addAll(items);
        notifyDataSetChanged();
    }

    public AppListItem getApp(int position) {
        if (position < 0 || position >= mFilteredDataset.size()) {
            return null;
        }
        return mFilteredDataset.get(position);
    }



    /**
     * Returns the full list itself, not a copy, so changes made through it bypass the adapter's
     * notifications.
     */
    public ArrayList<AppListItem> getAppList() {
        return mDataset;
    }

    @Override
    public int getItemCount() {
        return mFilteredDataset.size();
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    public boolean getSearchMode() {
        return isSearchMode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_appusage, parent, false));
    }

    public void removeAllApps() {
        mDataset.clear();
        mFilteredDataset.clear();
        notifyDataSetChanged();
    }

    public void removeAppUsage(AppListItem appListItem) {
        // Each list is searched separately by equals(), and only the first match in each is
        // removed. Only the shown list's removal is notified: positions index the shown list.
        int position = mFilteredDataset.indexOf(appListItem);
        if (position > -1) {
            mFilteredDataset.remove(position);
            notifyItemRemoved(position);
        }
        int datasetIndex = mDataset.indexOf(appListItem);
        if (datasetIndex > -1) {
            mDataset.remove(datasetIndex);
        }
    }

    public void removeFilter() {
        isSearchMode = false;
        mFilteredDataset.clear();
        mFilteredDataset.addAll(mDataset);
        notifyDataSetChanged();
    }

    /**
     * A case-insensitive substring match on name or app id, so an empty query matches everything.
     * An entry without a name is matched by its app id, which must be non-null. isSearchMode is not
     * changed here.
     */
    public void setFilter(String queryText) {
        mFilteredDataset.clear();
        // Query and entries are both lowered with the default locale, so they are folded alike.
        // Example: "Cam" becomes "cam" and keeps an entry named "Camera" or one with id
        // "org.sample.camera".
        String query = queryText.toLowerCase();
        for (AppListItem item : mDataset) {
            if ((item.getName() != null && item.getName().toLowerCase().contains(query)) || item.getAppId().toLowerCase().contains(query)) {
                mFilteredDataset.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    /**
     * Empties the shown list without a notification. The next call that notifies, such as
     * addSearchedItems, brings the screen in line with it.
     */
    public void setSearchMode(boolean searchMode) {
        isSearchMode = searchMode;
        mFilteredDataset.clear();
    }

    public void updateAppUsage(AppListItem appListItem) {
        // Entries are matched by app id with TextUtils.equals, which tolerates null. Only the
        // first match in each list is replaced, and only the shown list's row is notified.
        for (int i = 0; i < mFilteredDataset.size(); i++) {
            if (TextUtils.equals(mFilteredDataset.get(i).getAppId(), appListItem.getAppId())) {
                mFilteredDataset.set(i, appListItem);
                notifyItemChanged(i);
                break;
            }
        }
        for (int i = 0; i < mDataset.size(); i++) {
            if (TextUtils.equals(mDataset.get(i).getAppId(), appListItem.getAppId())) {
                mDataset.set(i, appListItem);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder viewHolder,
            int position) {
        // The position indexes the filtered list, the same list whose size getItemCount reports.
        AppListItem appListItem = mFilteredDataset.get(position);
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("AppListItem : " + appListItem);
        }
        if (appListItem != null) {
            if (!TextUtils.isEmpty(appListItem.getName())) {
                viewHolder.appusageName.setText(Html.fromHtml(appListItem.getName()));
            } else {
                // With no name, the app id is shown as plain text rather than parsed as HTML.
                viewHolder.appusageName.setText(appListItem.getAppId());
            }
            // Types "2" and "3" get the installed icon and the green INSTALL label, and every other
            // type gets the removed icon and REMOVED. getType() must not be null.
            if (appListItem.getType().equalsIgnoreCase("2") || appListItem.getType().equalsIgnoreCase("3")) {
                viewHolder.appStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_installed));
            } else {
                viewHolder.appStatusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_removed));
            }
            viewHolder.appusagePackageName.setText(appListItem.getAppId());
            if (appListItem.getType().equalsIgnoreCase("2") || appListItem.getType().equalsIgnoreCase("3")) {
                viewHolder.appusagePackageStatus.setBackgroundColor(activity.getResources().getColor(R.color.ForestGreen));
                viewHolder.appusagePackageStatus.setText("INSTALL");
            } else {
                viewHolder.appusagePackageStatus.setBackgroundColor(activity.getResources().getColor(R.color.app_status_removed));
                viewHolder.appusagePackageStatus.setText("REMOVED");
            }
            // An entry without an image address gets the placeholder, which also replaces the icon
            // a recycled row showed for another app.
            Helper.updateFeatureImageFromUrlGlide(appListItem.getImageUrl(), viewHolder.appUsageIcon, 3, activity);
            // The stored time is formatted as day, abbreviated month, four-digit year and 12-hour
            // time with an AM/PM marker.
            viewHolder.appusagePackageInstalltime.setText(Helper.getDateStrFromMillisNormal(appListItem.getTime(), "dd MMM yyyy, hh:mm aaa"));
            // Usage is kept in seconds, and Helper turns it into an hours-and-minutes string.
            viewHolder.appusagePackageUsetime.setText(Helper.getHourMinFormattedStringFromSeconds(appListItem.getUsageSeconds()));
            return;
        }
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private TextView appusageName;
        private TextView appusagePackageInstalltime;
        private TextView appusagePackageName;
        private TextView appusagePackageStatus;
        private TextView appusagePackageUsetime;
        private ImageView appUsageIcon;
        private ImageView appStatusIcon;

        public ViewHolder(View view) {
            super(view);
            appusageName = view.findViewById(R.id.appusage_name);
            appusagePackageName = view.findViewById(R.id.appusage_package_name);
            appusagePackageStatus = view.findViewById(R.id.appusage_package_status);
            appusagePackageInstalltime = view.findViewById(R.id.appusage_package_installtime);
            appusagePackageUsetime = view.findViewById(R.id.appusage_package_usetime);
            appUsageIcon = view.findViewById(R.id.sf_icon_image);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
            appStatusIcon = view.findViewById(R.id.img_app_status_icon);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                // The position can be NO_POSITION (-1) while the row is being removed, and getApp
                // returns null for it.
                onClickListener.onClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick(view, getAdapterPosition());
            }
            return true;
        }
    }
}
