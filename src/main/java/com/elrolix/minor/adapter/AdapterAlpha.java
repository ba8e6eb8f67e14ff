package com.elrolix.minor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.ui.ContactListActivity;

import java.util.ArrayList;

/**
 * Adapter for the letter index of ContactListActivity. Each item's toString() is shown as is.
 */
public class AdapterAlpha extends RecyclerView.Adapter<AdapterAlpha.ViewHolder> {
    public final ContactListActivity activity;
    public OnClickListener onClickListener;
    public OnLongClickListener onLongClickListener;
    /**
     * The constructor keeps the caller's list rather than copying it, so addItems also grows that
     * list.
     */
    private ArrayList mItemArraylist;

    public AdapterAlpha(ContactListActivity contactListActivity, ArrayList<String> items) {
        activity = contactListActivity;
        mItemArraylist = items;
    }

    public void addItems(ArrayList<String> arrayList) {
        mItemArraylist.addAll(arrayList);
        notifyDataSetChanged();
    }  public String getAlpha(int i) {
        // Out-of-range indexes, including -1 (RecyclerView.NO_POSITION), return null rather than
        // throwing.
        if (i < 0 || i >= mItemArraylist.size()) {
            return null;
        }
        return mItemArraylist.get(i).toString();
    }



    @Override
    public int getItemCount() {
        return mItemArraylist.size();
    }



    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }  @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_alpha, viewGroup, false));
    }

    public void setOnClickListener(OnClickListener onClickListener2) {
        onClickListener = onClickListener2;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener2) {
        onLongClickListener = onLongClickListener2;
    }  @Override
    public void onBindViewHolder(
            @NonNull ViewHolder viewHolder,
            int i) {
        ViewHolder.getAlphaName(viewHolder).setText(mItemArraylist.get(i).toString());
        ContactListActivity contactListActivity = activity;
        // A row is highlighted only while the activity is filtered and this row is its
        // mSelectedItem. Every other row is reset to black on white, which recycled holders need.
        if (contactListActivity.mSelectedItem != i || !contactListActivity.isFiltered) {
            ViewHolder.getAlphaName(viewHolder).setTextColor(Color.BLACK);
            ViewHolder.getAlphaName(viewHolder).setBackgroundColor(Color.WHITE);
            return;
        }
        ViewHolder.getAlphaName(viewHolder).setTextColor(Color.WHITE);
        ViewHolder.getAlphaName(viewHolder).setBackgroundColor(contactListActivity.getResources().getColor(R.color.colorAccent));
    }

    public interface OnClickListener {
        void onClick(View view, int i);
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int i);
    }

    /**
     * Clicks report getAdapterPosition(), which can be NO_POSITION (-1) while layout changes are
     * pending.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private TextView alphaName;

        public ViewHolder(View view) {
            super(view);
            alphaName = (TextView) view.findViewById(R.id.alpha_name_text);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        public static TextView getAlphaName(ViewHolder viewHolder) {
            return viewHolder.alphaName;
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                onClickListener.onClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick(view, getAdapterPosition());
            }
            // The long click is always consumed, even with no listener, so a plain click is not
            // fired as well.
            return true;
        }
    }
}
