package com.elrolix.minor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.ui.AppUsagesReportActivity;
import com.elrolix.minor.util.Helper;

import java.util.ArrayList;

/**
 * Rows of the usage report: one app each, with its icon, name and the usage time summed over the
 * shown period. Positions index the list in the order the items were added.
 */
public class AdapterAppUsages extends RecyclerView.Adapter<AdapterAppUsages.ViewHolder> {

    public final AppUsagesReportActivity activity;
    private final ArrayList<AppListItem> mDataset = new ArrayList<>();
    public OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    public AdapterAppUsages(AppUsagesReportActivity activity, ArrayList<AppListItem> dataset) {
        this.activity = activity;
        mDataset.addAll(dataset);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Returns null for a position outside the list, such as NO_POSITION.
     */
    public AppListItem getApp(int position) {
        if (position >= 0 && position < mDataset.size())
            return mDataset.get(position);
        return null;
    }

    public void addItems(ArrayList items) {
        mDataset.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAllApps() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_appusage_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppListItem item = mDataset.get(position);
        if (item == null)
            return;
        // An app without a name shows its package id.
        holder.appName.setText(!TextUtils.isEmpty(item.getName()) ? item.getName() : item.getAppId());
        holder.usageTime.setText(Helper.getHourMinFormattedStringFromSeconds(item.getUsageSeconds()));
        holder.appIcon.setImageResource(R.drawable.ic_default_app);
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Helper.updateFeatureImageFromUrlGlide(item.getImageUrl(), holder.appIcon, 3, holder.itemView.getContext());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView appIcon;
        private final TextView appName;
        private final TextView usageTime;

        public ViewHolder(View view) {
            super(view);
            appIcon = view.findViewById(R.id.app_icon);
            appName = view.findViewById(R.id.txtAppName);
            usageTime = view.findViewById(R.id.app_details);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null && getApp(getAdapterPosition()) != null)
                onClickListener.onClick(view, getAdapterPosition());
        }
    }
}
