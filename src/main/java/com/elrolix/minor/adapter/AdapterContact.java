/*
 * Backs a RecyclerView of contact rows with the same two-list scheme as the call-log adapter:
 * mDataset keeps every contact given, and mFilteredDataset is the shown list that binding,
 * counting and getContact read. setFilter narrows the shown list by text and an optional leading
 * character. removeFilter restores the shown list and also resets the owning ContactListActivity's
 * filter flag, reset menu item and empty view. Each row shows the name, up to three numbers and an
 * email, each hidden when empty, plus either a loaded profile image or a colored circle with the
 * name's first letter. Changes to both lists are reported to RecyclerView only by their positions
 * in the shown list.
 */
package com.elrolix.minor.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.ContactItem;
import com.elrolix.minor.ui.ContactListActivity;
import com.elrolix.minor.util.Helper;

import java.util.ArrayList;

public class AdapterContact extends RecyclerView.Adapter<AdapterContact.ViewHolder> {
    public final ContactListActivity activity;
    /**
     * The shown rows. Adapter positions from RecyclerView and from ViewHolder clicks index this
     * list.
     */
    private ArrayList<ContactItem> mFilteredDataset;
    /**
     * All contacts given through the constructor, addContact or addItems. setFilter and
     * removeFilter rebuild the shown list from it.
     */
    private ArrayList<ContactItem> mDataset;
    public OnClickListener onClickListener;
    /**
     * Only set by setSearchMode and removeFilter and returned by getSearchMode. No filtering step
     * reads it.
     */
    private boolean isSearchMode;

    /**
     * Ten background colors for the letter circle. They are read from resources through
     * SafeMinor.getContext() each time an adapter is built, so that context must be available
     * before any adapter is made. onBindViewHolder picks one from the hash of the shown name, so
     * the same name always gets the same color.
     */
    private int[] RANDOM_COLOR = {
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color0),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color1),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color2),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color3),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color4),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color5),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color6),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color7),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color8),
            SafeMinor.getContext().getResources().getColor(R.color.layout_contact_backgroud_color9)};

    public OnLongClickListener onLongClickListener;

    public interface OnClickListener {
        void onClick(View v, int position);
    }

    public interface OnLongClickListener {
        void onLongClick(View v, int position);
    }

    /**
     * Both lists start as copies of the given list's contents, and the caller's list itself is not
     * kept.
     */
    public AdapterContact(ContactListActivity activity, ArrayList<ContactItem> dataset) {
        this.activity = activity;
        mFilteredDataset = new ArrayList<>();
        mDataset = new ArrayList<>();
        mFilteredDataset.addAll(dataset);
        mDataset.addAll(dataset);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private TextView contactName, contactNumber, contactNumber1, contactNumber2, contactEmail;
        private ImageView profileImage;
        private TextView contactNameCircle;

        public ViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.sf_icon_image);
            contactNameCircle = view.findViewById(R.id.sf_icon_text);
            contactName = view.findViewById(R.id.contact_name_text);
            contactNumber = view.findViewById(R.id.contact_number_text);
            contactNumber1 = view.findViewById(R.id.contact_number1_text);
            contactNumber2 = view.findViewById(R.id.contact_number2_text);
            contactEmail = view.findViewById(R.id.contact_email_text);

            // The whole row view takes both listeners, so a press anywhere on the row is reported
            // with its position.
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row being removed,
                // and getContact returns null for it.
                onClickListener.onClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick(view, getAdapterPosition());
            }
            // Returning true consumes the long press even with no listener set, so no click is
            // delivered after it.
            return true;
        }
    }

    /**
     * Contacts with a null or empty number are dropped. Others go to index 0 of both lists, and
     * only that one insert is animated.
     */
    public void addContact(ContactItem item) {
        if (!TextUtils.isEmpty(item.getNumber()) && !TextUtils.isEmpty(item.getNumber())) {
            mFilteredDataset.add(0, item);
            mDataset.add(0, item);
            notifyItemInserted(0);
        }
    }

    /**
     * Appends to both lists and redraws every row.
     */
    public void addItems(ArrayList data) {
        mFilteredDataset.addAll(data);
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends to the shown list only, so these results are discarded when removeFilter copies the
     * full list back.
     */
    public void addSearchedItems(ArrayList<ContactItem> data) {
        mFilteredDataset.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns null for any index outside the shown list, including -1 from a row being removed.
     */
    public ContactItem getContact(int position) {
        if (position >= 0 && position < mFilteredDataset.size())
            return mFilteredDataset.get(position);
        return null;
    }

    @Override
    public AdapterContact.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactItem obj = mFilteredDataset.get(position);

        if (obj != null) {
            String name;
            // The title falls back to the number and then to an empty string, so the TextView
            // never gets null.
            if (!TextUtils.isEmpty(obj.getName()))
                name = obj.getName();
            else
                name = obj.getNumber() != null ? obj.getNumber() : "";

            holder.contactName.setText(name);

            if (!TextUtils.isEmpty(obj.getName())) {
                // The circle shows the upper-cased first character of the name. No letter is
                // shown when the name is empty, not even one a recycled row showed.
                String nameSub = name.substring(0, 1);
                holder.contactNameCircle.setText(nameSub.toUpperCase());
            } else {
                holder.contactNameCircle.setText("");
            }

            //image
            if (TextUtils.isEmpty(obj.getImageUrl()) || (TextUtils.isEmpty(obj.getNumber()) && TextUtils.isEmpty(obj.getNumber1()) && TextUtils.isEmpty(obj.getNumber2()))) {
                holder.profileImage.setVisibility(View.GONE);
                holder.contactNameCircle.setVisibility(View.VISIBLE);
                // Example: the name "A" has hashCode 65, and 65 % 10 = 5 picks
                // layout_contact_backgroud_color5. With no name the number is hashed instead, so
                // an unnamed contact still gets a color while its circle stays blank.
                int colorIndex = Math.abs(name.hashCode()) % RANDOM_COLOR.length;
                int color = RANDOM_COLOR[colorIndex];
                Drawable drawable = activity.getResources().getDrawable(R.drawable.circular_background);
                // SRC_ATOP tints only the drawable's painted pixels, so the circular shape keeps
                // its outline in the chosen color.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                holder.contactNameCircle.setBackground(drawable);
            } else {
                holder.profileImage.setVisibility(View.VISIBLE);
                holder.contactNameCircle.setVisibility(View.GONE);
                // Both visibilities are set in each branch because rows are recycled and may last
                // have shown the other view.
                Helper.updateImageFromUrlGlide(obj.getImageUrl(), holder.profileImage, 1, activity);
            }

            // Each of the three numbers and the email gets its own line with an icon at its start.
            // An empty one is hidden, so a recycled row does not keep an old value.
            if (!TextUtils.isEmpty(obj.getNumber())) {
                holder.contactNumber.setVisibility(View.VISIBLE);
                holder.contactNumber.setText(obj.getNumber());
                holder.contactNumber.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_call), null, null, null);
            } else {
                holder.contactNumber.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(obj.getNumber1())) {
                holder.contactNumber1.setVisibility(View.VISIBLE);
                holder.contactNumber1.setText(obj.getNumber1());
                holder.contactNumber1.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_call), null, null, null);
            } else {
                holder.contactNumber1.setVisibility(View.GONE);

            }

            if (!TextUtils.isEmpty(obj.getNumber2())) {
                holder.contactNumber2.setVisibility(View.VISIBLE);
                holder.contactNumber2.setText(obj.getNumber2());
                holder.contactNumber2.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_call), null, null, null);
            } else {
                holder.contactNumber2.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(obj.getEmail())) {
                holder.contactEmail.setVisibility(View.VISIBLE);
                holder.contactEmail.setText(obj.getEmail());
                holder.contactEmail.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_email), null, null, null);
            } else {
                holder.contactEmail.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredDataset.size();
    }

    /**
     * Each list is searched with equals separately, since the same contact can sit at different
     * indexes in the two lists. Only the shown list's removal is notified.
     */
    public void removeContact(ContactItem obj) {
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
    public void removeAllContact() {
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

    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
        // Empties only the shown list and keeps the full list, so removeFilter can restore every
        // contact later.
        mFilteredDataset.clear();
    }

    public boolean getSearchMode() {
        return isSearchMode;
    }

    /**
     * TextUtils.equals treats two null numbers as equal. Only the first match in each list is
     * replaced, and only the shown list's row is notified.
     */
    public void updateContact(ContactItem obj) {
        for (int i = 0; i < mFilteredDataset.size(); i++) {
            if (TextUtils.equals(mFilteredDataset.get(i).getNumber(), obj.getNumber())) {
                mFilteredDataset.set(i, obj);
                notifyItemChanged(i);
                break;
            }
        }

        for (int i = 0; i < mDataset.size(); i++) {
            if (TextUtils.equals(mDataset.get(i).getNumber(), obj.getNumber())) {
                mDataset.set(i, obj);
                break;
            }
        }
    }

    /**
     * Restores the full list and clears search mode. It then resets the activity: isFiltered
     * becomes false, the reset menu item is hidden and setEmptyView is called, all before
     * RecyclerView is told to redraw.
     */
    public void removeFilter() {
        isSearchMode = false;
        activity.isFiltered = false;
        mFilteredDataset.clear();
        mFilteredDataset.addAll(mDataset);
        activity.mResetItem.setVisible(false);
        activity.setEmptyView();
        notifyDataSetChanged();
    }

    /**
     * With no filterCharacter, a contact matches when its name or number contains the query,
     * ignoring case. With one, the name must contain the query and also start with filterCharacter
     * exactly as written, case-sensitive, and numbers are not checked. A missing name or number
     * matches nothing.
     */
    public void setFilter(String queryText, String filterCharacter) {
        mFilteredDataset.clear();
        // queryText must not be null. Example: the query "an" with filterCharacter "A" keeps
        // "Anna". It drops "anna", which starts with a lowercase a, and "Dan", which does not
        // start with A.
        queryText = queryText.toLowerCase();

        for (ContactItem item : mDataset) {
            if (TextUtils.isEmpty(filterCharacter)) {
                if ((item.getName() != null && item.getName().toLowerCase().contains(queryText)) || (item.getNumber() != null && item.getNumber().toLowerCase().contains(queryText))) {
                    mFilteredDataset.add(item);
                }
            } else {
                if (item.getName() != null && item.getName().toLowerCase().contains(queryText) && item.getName().startsWith(filterCharacter)) {
                    mFilteredDataset.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
