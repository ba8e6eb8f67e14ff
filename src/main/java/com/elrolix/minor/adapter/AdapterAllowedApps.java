/*
 * Backs a RecyclerView list of apps, each row showing a name, a circular icon loaded with Glide,
 * and an add or remove button whose icon depends on whether the adapter was built for installed
 * apps or for allowed ones. Rows come in through addAll, addItem and addPhone and leave through
 * removeItem. Phone and dialer entries are put at position 0 and shown with a disabled button and
 * no click handler. Taps on other rows go to the OnItemClicked given to setOnClick, with the item,
 * its current position and the button icon resource as the type. getList turns the rows into app
 * ids, or into names where the id is empty.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.content.res.Resources;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

public class AdapterAllowedApps extends RecyclerView.Adapter<AdapterAllowedApps.View_Holder> {
    /**
     * Strings and the row tag come from the application-wide context's resources, while the
     * constructor's context is used for Glide and for the disabled drawable.
     */
    private final Resources res = SafeMinor.getContext().getResources();
    private Context context;
    private ArrayList<AppListItem> mDataSet;
    /**
     * Fixed in the constructor, it picks the row tag and whether the button shows add or remove,
     * and so also the type passed to the click listener.
     */
    private boolean isInstalledApps = false;
    private OnItemClicked onClick;

    public AdapterAllowedApps(Context context, boolean isInstalledApps) {
        this.context = context;
        this.isInstalledApps = isInstalledApps;
        mDataSet = new ArrayList<>();
    }

    /**
     * A phone entry matches on its localized name, the phone package string or either telecom
     * package id. Each one goes through addPhone, so phone entries end up at index 0 in reverse
     * list order. The rest are appended in order with one full refresh and no duplicate check.
     * Example: [Maps, Phone, Mail] on an empty list gives [Phone, Maps, Mail].
     */
    public void addAll(ArrayList<AppListItem> list) {
        ArrayList<AppListItem> others = new ArrayList<>();
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("addAll: " + list);
        // Phone/dialer entries are pinned to the top instead of being appended
        for (final AppListItem item : list) {
            if (item.getName().equalsIgnoreCase(res.getString(R.string.phone)) || item.getAppId().equalsIgnoreCase(res.getString(R.string.phone_package)) || item.getAppId().equalsIgnoreCase("com.android.server.telecom") || item.getAppId().equalsIgnoreCase("com.android.phone")) {
                addPhone(item);
            } else {
                others.add(item);
            }
        }
        mDataSet.addAll(others);
        notifyDataSetChanged();
    }

    /**
     * Returns at once if an equal item is already present. Here only the localized phone name
     * sends an item to addPhone, not the package ids that addAll also checks. A position outside
     * 0..size makes add throw, and the catch then appends the item at the end with a full refresh.
     */
    public void addItem(AppListItem item, int position) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("Adding Item:: " + item);
        if (mDataSet.contains(item))
            return;
        try {
            if (item.getName().equalsIgnoreCase(res.getString(R.string.phone))) {
                addPhone(item);
            } else {
                mDataSet.add(position, item);
                notifyItemInserted(position);
            }
        } catch (Exception e) {
            mDataSet.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Duplicates are found by a case-insensitive name comparison, so a second phone entry with the
     * same name is dropped even if its app id differs.
     */
    public void addPhone(AppListItem item) {
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getName().equalsIgnoreCase(item.getName()))
                    return;
            }

            mDataSet.add(0, item);
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemCount() {
        // mDataSet is set in the constructor and never reassigned here, so this returns the list
        // size.
        return mDataSet != null ? mDataSet.size() : -1;
    }

    /**
     * Each row gives its app id, or its name when the id is empty, in row order; getAppId() must
     * not return null.
     */
    public ArrayList<String> getList() {
        ArrayList<String> list = new ArrayList<>();
        for (AppListItem item : mDataSet) {
            list.add(item.getAppId().isEmpty() ? item.getName() : item.getAppId());
        }
        return list;
    }

    @NonNull
    @Override
    public View_Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_always_allowed_app, parent, false);
        View_Holder holder = new View_Holder(view);

        holder.deleteButton = view.findViewById(R.id.btn_add_delete);
        holder.appName = view.findViewById(R.id.txt_allowed_appName);
        holder.appIcon = view.findViewById(R.id.img_allowed_apps_icon);

        return holder;
    }

    /**
     * The contains check and the loop both use equals, so the loop stops at the first equal entry,
     * and only that entry is removed and its position notified.
     */
    public void removeItem(AppListItem item) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("Remove Item ::" + item);
        if (mDataSet.contains(item)) {
            int delPos = -1;
            for (int i = 0, size = mDataSet.size(); i < size; i++) {
                if (mDataSet.get(i).equals(item)) {
                    delPos = i;
                    break;
                }
            }
            if (delPos != -1) {
                mDataSet.remove(delPos);
                notifyItemRemoved(delPos);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void setOnClick(OnItemClicked onItemClicked) {
        this.onClick = onItemClicked;
    }

    @Override
    public void onBindViewHolder(@NonNull final View_Holder holder, final int position) {
        final AppListItem item = mDataSet.get(position);

        // Binding stops for a null entry, so the row keeps the content it was last bound to.
        if (item == null)
            return;

        String iconImageUrl = item.getImageUrl();
        // The label falls back to the app id when the name is empty, and it is rendered as HTML,
        // so markup in a name is interpreted.
        String label = TextUtils.isEmpty(item.getName()) ? item.getAppId() : item.getName();
        holder.appName.setText(Html.fromHtml(label));

        if (holder.appIcon != null) {
            // Without an icon address no load starts, and the view keeps whatever image it already
            // holds.
            if (!TextUtils.isEmpty(iconImageUrl)) {

                // Glide scales the image to 100 by 100 pixels before the circular crop.
                Glide.with(context)
                        .load(iconImageUrl)
                        .apply(RequestOptions.overrideOf(100, 100))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.appIcon);
            }
        }

        // The icon resource also serves as the type reported to the click listener, which lets it
        // tell an add tap from a remove tap.
        final int iconRes;
        if (isInstalledApps) {
            holder.itemView.setTag(res.getString(R.string.installed));
            iconRes = R.drawable.ic_add_circle;
        } else {
            holder.itemView.setTag(res.getString(R.string.Allowed));
            iconRes = R.drawable.ic_remove_circle;
        }

        // The label is tested against the same phone strings as in addAll, and the item's id
        // against the two telecom packages. Matching rows are made non-clickable and show the
        // disabled icon.
        if (label.equalsIgnoreCase(res.getString(R.string.phone)) || label.equalsIgnoreCase(res.getString(R.string.phone_package)) || label.equalsIgnoreCase("com.android.server.telecom") || label.equalsIgnoreCase("com.android.phone") || item.getAppId().equalsIgnoreCase("com.android.server.telecom") || item.getAppId().equalsIgnoreCase("com.android.phone")) {
            holder.appName.setClickable(false);
            holder.appName.setFocusable(false);
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);

            holder.deleteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_remove_disabled));
        } else {
            holder.itemView.setClickable(true);
            holder.deleteButton.setImageResource(iconRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position passed is the row's current one, since rows above may have been
                    // removed after this one was bound. setOnClick must be called before a row is
                    // tapped, or onClick is null here.
                    onClick.onItemClick(item, holder.getAdapterPosition(), iconRes);
                }
            });
        }
    }

    /**
     * type receives the drawable id of the row's button, either ic_add_circle or ic_remove_circle.
     */
    public interface OnItemClicked {

        void onItemClick(AppListItem item, int pos, int type);

    }

    /**
     * Its fields are filled in onCreateViewHolder, not in the constructor.
     */
    public class View_Holder extends RecyclerView.ViewHolder {

        public ImageView deleteButton;
        public ImageView appIcon;
        public TextView appName;

        public View_Holder(View view) {
            super(view);
        }
    }
}
