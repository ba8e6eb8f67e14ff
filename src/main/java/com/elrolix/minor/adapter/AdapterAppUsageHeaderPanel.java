/*
 * A RecyclerView adapter for top-app usage rows. Each row shows the app's name (or its id when the
 * name is blank), its usage time formatted by Helper, its share of totalUsageSeconds as both a
 * percentage and a progress bar, and an icon loaded through Helper's Glide call. The list passed
 * to the constructor is kept and changed in place, so the caller shares it. setTotalUsageSecond
 * must be called before binding for the percentages to mean anything, since a total of 0 makes
 * every row show 0%. Clicks and long clicks are forwarded, with the adapter position, only if a
 * listener is set.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.TopAppItem;
import com.elrolix.minor.util.Helper;

import java.util.ArrayList;

public class AdapterAppUsageHeaderPanel extends RecyclerView.Adapter<AdapterAppUsageHeaderPanel.ViewHolder> {

    public final Context context;
    public OnLongClickListener longClickListener;
    public OnClickListener clickListener;
    /**
     * This is the denominator for every row's percentage. It is never worked out from the list, so
     * the caller must keep it consistent with the list.
     */
    public long totalUsageSeconds = 0;
    private ArrayList<TopAppItem> mHeaderPanellist;

    public AdapterAppUsageHeaderPanel(Context context, ArrayList<TopAppItem> list) {
        super();
        this.context = context;
        mHeaderPanellist = list;
    }

    /**
     * Items with an empty or null app id are ignored, and new items go at the head of the list.
     * indexOf returns the first equal element, which is the item just inserted at 0.
     */
    public void addHeaderPanel(TopAppItem topApp) {
        if (!TextUtils.isEmpty(topApp.getAppId())) {
            mHeaderPanellist.add(0, topApp);
            final int indexOf = mHeaderPanellist.indexOf(topApp);
            if (indexOf > -1) {
                notifyItemInserted(indexOf);
            }
        }
    }

    /**
     * The list is a raw type, so every element must be a TopAppItem or the cast in
     * onBindViewHolder fails. All rows are rebound.
     */
    public void addItems(ArrayList items) {
        mHeaderPanellist.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaderPanellist.size();
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    public OnLongClickListener getOnLongClickListener() {
        return longClickListener;
    }

    public TopAppItem getTopAppItem(int position) {
        if (position >= 0 && position < mHeaderPanellist.size()) {
            return mHeaderPanellist.get(position);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_app_header_panel, parent, false);
        return new ViewHolder(view);
    }

    public void removeAllTopAppItem() {
        mHeaderPanellist.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the first element equal to topApp is removed, and nothing happens if there is no match.
     */
    public void removeTopAppItem(TopAppItem topApp) {
        int indexOf = mHeaderPanellist.indexOf(topApp);
        if (indexOf > -1) {
            mHeaderPanellist.remove(indexOf);
            notifyItemRemoved(indexOf);
        }
    }

    public void setOnClickListener(final OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setOnLongClickListener(final OnLongClickListener onLongClickListener) {
        this.longClickListener = onLongClickListener;
    }

    /**
     * Nothing is rebound here, so rows already on screen keep their old percentages until the next
     * notify call.
     */
    public void setTotalUsageSecond(long totalUsageSeconds) {
        this.totalUsageSeconds = totalUsageSeconds;
    }

    /**
     * Rows are matched by app id, not by equals. Only the first match is replaced, and nothing
     * happens when no row matches. Every stored item must have a non-null app id.
     */
    public void updateTopAppItem(TopAppItem topApp) {
        for (int i = 0; i < mHeaderPanellist.size(); i++) {
            if (mHeaderPanellist.get(i).getAppId().equals(topApp.getAppId())) {
                mHeaderPanellist.set(i, topApp);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        TopAppItem topAppItem = mHeaderPanellist.get(position);
        int percent = 0;
        if (topAppItem != null) {
            if (!TextUtils.isEmpty(topAppItem.getName())) {
                viewHolder.hpTitle.setText(topAppItem.getName());
            } else {
                viewHolder.hpTitle.setText(topAppItem.getAppId());
            }
            viewHolder.hpText.setText(Helper.getHourMinFormattedStringFromSeconds(topAppItem.getUsageSeconds()));
            // The percentage is usage times 100 divided by the total, truncated. For example, 900
            // seconds of 3600 gives 25%, and usage above the total gives more than 100.
            percent = totalUsageSeconds > 0 ? (int) ((topAppItem.getUsageSeconds() * 100) / totalUsageSeconds) : percent;
            viewHolder.hpPercentage.setText(percent + "%");
            viewHolder.hpProgressbar.setProgress(percent);
            Helper.updateFeatureImageFromUrlGlide(topAppItem.getImageUrl(), viewHolder.sfAppIconImageView, 3, this.context);
        }
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    /**
     * The holder acts as its own click and long-click listener, so both are attached once, when
     * the row view is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private TextView hpTitle;
        private TextView hpText;
        private TextView hpPercentage;
        private ProgressBar hpProgressbar;
        private ImageView sfAppIconImageView;

        public ViewHolder(View view) {
            super(view);
            hpTitle = view.findViewById(R.id.header_panel_title);
            hpText = view.findViewById(R.id.header_panel_text);
            hpPercentage = view.findViewById(R.id.header_panel_percentage);
            hpProgressbar = view.findViewById(R.id.header_panel_progressbar);
            sfAppIconImageView = view.findViewById(R.id.sf_icon_image);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null) {
                longClickListener.onLongClick(view, getAdapterPosition());
            }
            // The long press is consumed even when no listener is set, so a plain click never
            // follows it.
            return true;
        }
    }
}
