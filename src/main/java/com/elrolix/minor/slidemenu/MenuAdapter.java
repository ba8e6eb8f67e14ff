package com.elrolix.minor.slidemenu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elrolix.minor.R;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer. The primary menu shows each item's icon and title; the account
 * list shows each child with an avatar, its unread badge, and the current child in bold.
 */
public class MenuAdapter extends ArrayAdapter<SlideMenuItem> {

    private final int layoutRes;
    private final boolean isPrimaryMenu;

    public MenuAdapter(Context context, int layoutRes, ArrayList<SlideMenuItem> items, boolean isPrimaryMenu) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.isPrimaryMenu = isPrimaryMenu;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        SlideMenuItem item = getItem(position);
        ImageView icon = view.findViewById(R.id.menu_icon);
        TextView title = view.findViewById(R.id.menu_title);
        TextView unread = view.findViewById(R.id.unread_count);

        title.setText(item.getTitle());
        if (isPrimaryMenu) {
            icon.setImageResource(item.getIconId());
            title.setTypeface(null, Typeface.NORMAL);
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        } else {
            icon.setImageResource(R.drawable.ic_unknown_person);
            title.setTypeface(null, item.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
            title.setTextColor(ContextCompat.getColor(getContext(), item.isSelected() ? R.color.colorParent : R.color.black));
        }
        // Counts above 99 show as "99+", like the call log badges.
        int count = item.getUnreadCount();
        if (!TextUtils.isEmpty(item.getUnread()) && count != 0) {
            unread.setVisibility(View.VISIBLE);
            unread.setText(count > 99 ? "99+" : item.getUnread());
        } else {
            unread.setVisibility(View.GONE);
        }
        return view;
    }
}
