/*
 * Shows a list of strings, one label per row, for ContactListActivity, and passes taps and long
 * taps with the row's current position to listeners set from outside. Which row is highlighted is
 * read at bind time from the activity's mSelectedItem and isFiltered fields, so the highlight
 * changes only when rows are rebound.
 */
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

public class AdapterAlpha extends RecyclerView.Adapter<AdapterAlpha.ViewHolder> {
    public final ContactListActivity activity;
    public OnClickListener onClickListener;
    public OnLongClickListener onLongClickListener;
    /**
     * Holds the caller's own list, not a copy, so addItems also grows the list passed to the
     * constructor.
     */
    private ArrayList mItemArraylist;

    public AdapterAlpha(ContactListActivity activity, ArrayList<String> items) {
        this.activity = activity;
        mItemArraylist = items;
    }

    public void addItems(ArrayList<String> items) {
        mItemArraylist.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns null for any position outside the list, including NO_POSITION (-1), which a click
     * listener can receive while a row is being removed.
     */
    public String getAlpha(int position) {
        if (position < 0 || position >= mItemArraylist.size()) {
            return null;
        }
        return mItemArraylist.get(position).toString();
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
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alpha, parent, false));
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder,
            int position) {
        holder.alphaName.setText(mItemArraylist.get(position).toString());
        // A row is highlighted only when it is the selected one and filtering is on. Every other
        // case resets the row to black on white, which also clears a highlight left on a recycled
        // row.
        if (activity.mSelectedItem != position || !activity.isFiltered) {
            holder.alphaName.setTextColor(Color.BLACK);
            holder.alphaName.setBackgroundColor(Color.WHITE);
            return;
        }
        holder.alphaName.setTextColor(Color.WHITE);
        holder.alphaName.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private TextView alphaName;

        public ViewHolder(View view) {
            super(view);
            alphaName = view.findViewById(R.id.alpha_name_text);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                // The position can be RecyclerView.NO_POSITION while the row is being removed or
                // before a layout pass.
                onClickListener.onClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick(view, getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so no plain
            // click follows it.
            return true;
        }
    }
}
