/*
 * Backs a RecyclerView of checkable rows that are either apps or app categories, with the mode
 * fixed by the constructor used. Two lists are kept: a full list and a shown list, which is either
 * a copy of the full list or the part of it matching a search. Rows are bound only from the shown
 * list. Except for the Others entry, both lists hold the same LimitCategory objects, so a check
 * state set on one usually shows in the other. Methods still look up the matching entry by name
 * for categories or by package name for apps. Row taps toggle the state and then report to the
 * registered listener.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.ui.LimitCategory;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One adapter type serves both modes. isApps picks the row layout and the matching key, and resId
 * marks rows that get an info button.
 */
public class AdapterAppLimitCategory extends RecyclerView.Adapter<AdapterAppLimitCategory.View_Holder> {

    private Context context;
    /**
     * mDataSet is the full list and mFilteredDataSet the shown one. getItemCount and
     * onBindViewHolder read only mFilteredDataSet, so positions passed in or out are indexes into
     * it.
     */
    private ArrayList<LimitCategory> mDataSet, mFilteredDataSet;
    /**
     * Maps a localized category name to a drawable. Only the category constructor fills it, so in
     * app mode getCategoryIcon always returns the default icon.
     */
    private HashMap<String, Integer> mCatIconHashMap;
    /**
     * Set only by the app constructor and read only in app mode by updateCheckBox. In category
     * mode it stays null.
     */
    private RecyclerView mRecyclerView;

    /**
     * Only compared with zero. A nonzero value, which the category constructor supplies, gives
     * category rows an info button.
     */
    private int resId = 0;
    /**
     * Written by setSearchMode and removeFilter and read only by getSearchMode. Filtering itself
     * does not consult it.
     */
    private boolean isSearchMode;
    /**
     * Decides the row layout, whether entries are matched by package name or by item name, and
     * whether updateCheckBox checks the layout state before notifying.
     */
    private boolean isApps;

    /**
     * Taken from SafeMinor's context at construction, not from the context argument. Its localized
     * strings are what item names are compared against, such as Others and All.
     */
    private Resources res = SafeMinor.getContext().getResources();


    /**
     * Called by a category row's info button with the category name stored in the button's tag and
     * the row's shown position.
     */
    public interface OnClickListener {
        void setOnClicked(String itemName, int position);
    }

    /**
     * Called after a row tap with the new state, the shown position and the row tag: cat, others
     * or app.
     */
    public interface OnCheckedChangeListener {
        void setOnCheckedChanged(boolean isChecked, int position, String tag);
    }

    private OnClickListener onClickListener;
    private OnCheckedChangeListener onCheckedChangeListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * App mode. Both lists receive the same objects from dataSet, so they start identical. A null
     * dataSet leaves both lists empty. No icon map is built.
     */
    public AdapterAppLimitCategory(Context context, ArrayList<LimitCategory> dataSet, RecyclerView recyclerView) {
        this.context = context;
        this.mDataSet = new ArrayList<>();
        this.mFilteredDataSet = new ArrayList<>();
        this.mRecyclerView = recyclerView;

        if (dataSet != null) {
            this.mDataSet.addAll(dataSet);
            this.mFilteredDataSet.addAll(dataSet);
        }
        this.isApps = true;
    }

    /**
     * Category mode. Both lists start empty and are filled by refreshCategoryList or addItem.
     */
    public AdapterAppLimitCategory(Context context, int resId) {
        this.context = context;
        this.mDataSet = new ArrayList<>();
        this.mFilteredDataSet = new ArrayList<>();
        this.resId = resId;
        this.isApps = false;

        initCategoryHashMap();
    }

    /**
     * Keys are strings in the current locale, so a category name only finds its icon if it matches
     * that text exactly. Comparison is case-sensitive, unlike the rest of this class. If two
     * resources resolve to the same text, the later put wins.
     */
    private void initCategoryHashMap() {
        mCatIconHashMap = new HashMap<>();

        mCatIconHashMap.put(res.getString(R.string.cat_art_and_design), R.drawable.ic_cat_art_and_design);
        mCatIconHashMap.put(res.getString(R.string.cat_augmented_reality), R.drawable.ic_cat_augmented_reality);
        mCatIconHashMap.put(res.getString(R.string.cat_auto_and_vehicles), R.drawable.ic_cat_auto_and_vehicles);
        mCatIconHashMap.put(res.getString(R.string.cat_beauty), R.drawable.ic_cat_beauty);
        mCatIconHashMap.put(res.getString(R.string.cat_books_and_references), R.drawable.ic_cat_books_and_references);
        mCatIconHashMap.put(res.getString(R.string.cat_business), R.drawable.ic_cat_business);
        mCatIconHashMap.put(res.getString(R.string.cat_comics), R.drawable.ic_cat_comics);
        mCatIconHashMap.put(res.getString(R.string.cat_communication), R.drawable.ic_cat_communication);
        mCatIconHashMap.put(res.getString(R.string.cat_dating), R.drawable.ic_cat_dating);
        mCatIconHashMap.put(res.getString(R.string.cat_daydream), R.drawable.ic_cat_day_dreaming);
        mCatIconHashMap.put(res.getString(R.string.cat_education), R.drawable.ic_cat_education);
        mCatIconHashMap.put(res.getString(R.string.cat_entertainment), R.drawable.ic_cat_entertainment);
        mCatIconHashMap.put(res.getString(R.string.cat_events), R.drawable.ic_cat_event);
        mCatIconHashMap.put(res.getString(R.string.cat_finance), R.drawable.ic_cat_finance);
        mCatIconHashMap.put(res.getString(R.string.game), R.drawable.ic_cat_game);
        mCatIconHashMap.put(res.getString(R.string.cat_food_and_drink), R.drawable.ic_cat_food_and_drink);
        mCatIconHashMap.put(res.getString(R.string.cat_health_and_fitness), R.drawable.ic_cat_health_and_fitness);
        mCatIconHashMap.put(res.getString(R.string.cat_house_and_home), R.drawable.ic_cat_house_and_home);
        mCatIconHashMap.put(res.getString(R.string.cat_libraries_and_demo), R.drawable.ic_cat_library_and_demo);
        mCatIconHashMap.put(res.getString(R.string.cat_lifestyle), R.drawable.ic_cat_lifestyle);
        mCatIconHashMap.put(res.getString(R.string.cat_maps_and_navigation), R.drawable.ic_cat_maps_and_navigation);
        mCatIconHashMap.put(res.getString(R.string.cat_medical), R.drawable.ic_cat_medical);
        mCatIconHashMap.put(res.getString(R.string.cat_music_and_audio), R.drawable.ic_cat_music_and_audio);
        mCatIconHashMap.put(res.getString(R.string.cat_news_and_magazines), R.drawable.ic_cat_news_and_magazines);
        mCatIconHashMap.put(res.getString(R.string.cat_parenting), R.drawable.ic_cat_parenting);
        mCatIconHashMap.put(res.getString(R.string.cat_personalization), R.drawable.ic_cat_personalization);
        mCatIconHashMap.put(res.getString(R.string.cat_photography), R.drawable.ic_cat_photography);
        mCatIconHashMap.put(res.getString(R.string.cat_productivity), R.drawable.ic_cat_productivity_and_tool);
        mCatIconHashMap.put(res.getString(R.string.cat_shopping), R.drawable.ic_cat_shopping);
        mCatIconHashMap.put(res.getString(R.string.cat_social), R.drawable.ic_cat_social);
        mCatIconHashMap.put(res.getString(R.string.cat_sports), R.drawable.ic_cat_sports);
        mCatIconHashMap.put(res.getString(R.string.cat_tools), R.drawable.ic_cat_tools);
        mCatIconHashMap.put(res.getString(R.string.cat_travel_and_local), R.drawable.ic_cat_travel_and_local);
        mCatIconHashMap.put(res.getString(R.string.cat_video_player_and_editors), R.drawable.ic_cat_video_and_editors);
        mCatIconHashMap.put(res.getString(R.string.cat_wear_os_by_google), R.drawable.ic_cat_wear_os_by_google);
        mCatIconHashMap.put(res.getString(R.string.cat_weather), R.drawable.ic_cat_weather);
    }

    /**
     * Appends the item to both lists; the inserted row is the shown list's last one.
     */
    public void addItem(LimitCategory item) {
        mDataSet.add(item);
        mFilteredDataSet.add(item);

        // After the append, getItemCount() - 1 is the new last index of the shown list. The item
        // is shown even if a search is active and it does not match the search text.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Only entries in the shown list change, and Others is included. Full-list entries change as
     * well only where they are the same objects.
     */
    public void checkAllItems(boolean isAllChecked) {
        for (LimitCategory category : mFilteredDataSet) {
            category.setCheckBoxState(isAllChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks only at the shown list, so a checked entry hidden by a search is not counted.
     */
    public boolean checkIfAnyItemSelected() {
        for (LimitCategory category : mFilteredDataSet) {
            if (category.getCheckBoxState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both loops are needed because each list has its own Others object. After unchecking, both
     * lists are sorted by name again, which undoes the move-to-front done by updateItems.
     */
    public void clearSelection() {
        //Uncheck all the checked items

        for (int i = 0; i < mDataSet.size(); i++) {
            LimitCategory limitCategory = mDataSet.get(i);
            limitCategory.setCheckBoxState(false);
            mDataSet.set(i, limitCategory);
        }

        for (int i = 0; i < mFilteredDataSet.size(); i++) {
            LimitCategory limitCategory = mFilteredDataSet.get(i);
            limitCategory.setCheckBoxState(false);
            mFilteredDataSet.set(i, limitCategory);
        }

        Collections.sort(mDataSet, LimitCategory.sortByNameComparator);
        Collections.sort(mFilteredDataSet, LimitCategory.sortByNameComparator);

        notifyDataSetChanged();
    }


    /**
     * Appends to the shown list without clearing it and without notifying. After setSearchMode has
     * emptied the list, this fills it with the given entries, but the RecyclerView is not told of
     * the change by this method.
     */
    public void filter(ArrayList<LimitCategory> filteredList) {
        mFilteredDataSet.addAll(filteredList);
    }

    /**
     * Falls back to ic_default_category when the name is not a key. This happens for any name in
     * app mode, where the map is created empty here.
     */
    public int getCategoryIcon(String catName) {
        if (mCatIconHashMap == null) {
            mCatIconHashMap = new HashMap<>();
        }

        // Checking containsKey first keeps get from returning null into the int return, which
        // would throw on unboxing.
        if (mCatIconHashMap.containsKey(catName)) {
            return mCatIconHashMap.get(catName);
        }
        //Set default icon
        return R.drawable.ic_default_category;
    }

    @Override
    public int getItemCount() {
        return mFilteredDataSet.size();
    }

    /**
     * Returns the shown list itself, not a copy. Changes a caller makes to it alter what gets
     * bound.
     */
    public ArrayList<LimitCategory> getList() {
        return mFilteredDataSet;
    }

    public boolean getSearchMode() {
        return isSearchMode;
    }

    /**
     * Reads the full list, so selections hidden by a search are still returned. The parameter, not
     * the field, picks package names or names; the log line shows the field. In category mode
     * Others is always left out. Example: Games checked, Social unchecked and Others checked gives
     * just Games.
     */
    public ArrayList<String> getSelectedItems(boolean isApps) {
        ArrayList<String> selectedItems = new ArrayList<>();

        if (isApps) {
            for (LimitCategory limitCategory : mDataSet) {
                if (limitCategory.getCheckBoxState()) {
                    selectedItems.add(limitCategory.getPackageName());
                }
            }

        } else {
            for (LimitCategory limitCategory : mDataSet) {
                if (limitCategory.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                    continue;
                }
                if (limitCategory.getCheckBoxState()) {
                    selectedItems.add(limitCategory.getItemName());
                }
            }
        }

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Apps? : " + this.isApps + "\tTotal Selected items: " + selectedItems.size());
        }

        return selectedItems;
    }

    /**
     * Builds one unchecked entry per key and ignores the values. catHashMap must not be null. Any
     * earlier check states are dropped with the old entries. Each list then gets its own Others
     * object at the end, which is why Others updates touch both lists separately.
     */
    public void refreshCategoryList(HashMap<String, ArrayList<String>> catHashMap) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Passed refreshCategoryList ======= catHashMap: " + catHashMap);
        }

        ArrayList<LimitCategory> categoryList = new ArrayList<>();
        for (String key : catHashMap.keySet()) {
            // The icon comes from the map, or the default when the key has no localized match.
            LimitCategory limitCategory = new LimitCategory(false, key, getCategoryIcon(key));
            categoryList.add(limitCategory);
        }

        //Sort in alphabetical order
        Collections.sort(categoryList, LimitCategory.sortByNameComparator);
        mDataSet.clear();
        mDataSet.addAll(categoryList);

        //Add Others too
        mDataSet.add(new LimitCategory(false, res.getString(R.string.others), R.drawable.ic_other));

        mFilteredDataSet.clear();
        mFilteredDataSet.addAll(categoryList);

        //Add Others too
        mFilteredDataSet.add(new LimitCategory(false, res.getString(R.string.others), R.drawable.ic_other)); //Add Others as option

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("refreshCategoryList() size:: " + this.mFilteredDataSet.size() + "\tisApps: " + this.isApps);
        }
        notifyDataSetChanged();

    }

    /**
     * Both lists hold the same objects, except Others, so check states set during the search are
     * kept when the full list is shown again.
     */
    public void removeFilter() {
        isSearchMode = false;

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Removed filter");
        }
        mFilteredDataSet.clear();
        mFilteredDataSet.addAll(mDataSet);
        notifyDataSetChanged();
    }

    /**
     * Keeps full-list entries, in order, whose item name contains the text, ignoring case. Package
     * names are not searched. filterText must not be null, and empty text matches every entry.
     * Example: so matches Social and Personalization, since the lowercased name contains rso.
     */
    public void setFilter(String filterText) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Setting Filter:: \tSearch String: " + filterText);
        }

        mFilteredDataSet.clear();
        filterText = filterText.toLowerCase();

        for (LimitCategory item : mDataSet) {
            if (item.getItemName().toLowerCase().contains(filterText)) {
                mFilteredDataSet.add(item);
            }
        }

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Setting Filter:: \tItems Found: " + getItemCount());
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the flag and empties the shown list without notifying. The shown rows stay empty until
     * filter, setFilter or removeFilter refills them.
     */
    public void setSearchMode(boolean searchMode) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Set filter");
        }

        isSearchMode = searchMode;
        mFilteredDataSet.clear();
    }

    /**
     * Others keeps its state in both lists. Shared entries get the same value twice, which does no
     * harm, and the second loop covers Others' separate object in the shown list.
     */
    public void updateAllCheckBoxes(boolean isChecked) {

        //Update DataSet
        for (int i = 0; i < mDataSet.size(); i++) {
            LimitCategory limitCategory = mDataSet.get(i);
            if (limitCategory.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                continue;
            }
            limitCategory.setCheckBoxState(isChecked);
        }

        //Update FilteredDataSet
        for (int i = 0; i < mFilteredDataSet.size(); i++) {
            LimitCategory filteredLimitCategory = mFilteredDataSet.get(i);
            if (filteredLimitCategory.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                continue;
            }
            filteredLimitCategory.setCheckBoxState(isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * position indexes the shown list. The full list is searched for the first entry matching
     * case-insensitively by name in category mode or by package name in app mode.
     */
    public void updateCheckBox(int position, boolean isChecked) {
        LimitCategory limitCategory = this.mFilteredDataSet.get(position);

        if (limitCategory == null) {
            return;
        }
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("Selected Item: " + limitCategory.getItemName() + "\tposition: " + position
                    + " \tisChecked(): " + isChecked);
        }

        limitCategory.setCheckBoxState(isChecked);
        mFilteredDataSet.set(position, limitCategory);

        //Apply the same state to the matching item of the main DataSet
        for (int i = 0; i < mDataSet.size(); i++) {
            LimitCategory tempLimitCategory = mDataSet.get(i);

            // && binds tighter than ||, so this reads as (category mode and names match) or (app
            // mode and package names match).
            if (!this.isApps && tempLimitCategory.getItemName().equalsIgnoreCase(limitCategory.getItemName())
                    || this.isApps && tempLimitCategory.getPackageName().equalsIgnoreCase(limitCategory.getPackageName())) {
                tempLimitCategory.setCheckBoxState(isChecked);
                mDataSet.set(i, tempLimitCategory);
                break;
            }
        }
        if (this.isApps) {
            // RecyclerView throws IllegalStateException if notified while computing layout. In app
            // mode the row notification is skipped in that case.
            if (!mRecyclerView.isComputingLayout()) {
                notifyItemChanged(position);
            }
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * A null or empty list changes nothing but still notifies. If the first element equals the
     * localized All, every entry except Others is checked and the other elements are ignored.
     * Otherwise matched entries are checked and moved to the front.
     */
    public void updateItems(List<String> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            //No changes
        } else {
            if (LogWriter.isValidLevel(Log.DEBUG)) {
                LogWriter.write("=================updateItems================" + itemList.toString());
            }

            if (itemList.get(0).equalsIgnoreCase(res.getString(R.string.all))) {

                for (LimitCategory category : mFilteredDataSet) {

                    if (category.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                        continue;
                    }
                    category.setCheckBoxState(true);
                }

                for (LimitCategory category : mDataSet) {
                    if (category.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                        continue;
                    }
                    category.setCheckBoxState(true);
                }

            } else {
                //Select item in list for Filtered DataSet
                for (int i = 0; i < mFilteredDataSet.size(); i++) {
                    LimitCategory tempLimitCategory = mFilteredDataSet.get(i);

                    if (tempLimitCategory == null) {
                        continue;
                    }

                    for (int j = 0; j < itemList.size(); j++) {
                        if (!this.isApps && itemList.get(j).equalsIgnoreCase(tempLimitCategory.getItemName())
                                || this.isApps && itemList.get(j).equalsIgnoreCase(tempLimitCategory.getPackageName())) {

                            // Unlike the other writes here, this one is not gated by a log level.
                            LogWriter.write("Found item: " + tempLimitCategory.getItemName());

                            tempLimitCategory.setCheckBoxState(true);
                            // Removing index i and inserting at 0 shifts earlier entries right by
                            // one, so the next index still holds an unvisited entry. Example:
                            // [A,B,C] with A and C matched ends as [C,A,B], with later matches
                            // placed first.
                            mFilteredDataSet.remove(i);
                            mFilteredDataSet.add(0, tempLimitCategory);
                        }
                    }
                }

                if (LogWriter.isValidLevel(Log.DEBUG)) {
                    LogWriter.write("===== updateItems  ===== CUSTOM ==== DataSet");
                }

                //Select item in list for Main DataSet
                for (int i = 0; i < mDataSet.size(); i++) {
                    LimitCategory tempLimitCategory = mDataSet.get(i);

                    if (tempLimitCategory == null) {
                        continue;
                    }
                    for (int j = 0; j < itemList.size(); j++) {
                        if (!this.isApps && itemList.get(j).equalsIgnoreCase(tempLimitCategory.getItemName())
                                || this.isApps && itemList.get(j).equalsIgnoreCase(tempLimitCategory.getPackageName())) {

                            tempLimitCategory.setCheckBoxState(true);
                            mDataSet.remove(i);
                            mDataSet.add(0, tempLimitCategory);
                        }
                    }

                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Others is checked if the list has any element and unchecked if it is null or empty. The
     * elements themselves are not read.
     */
    public void updateOthersOptions(List<String> itemList) {
        boolean isSelected = false;

        if (itemList == null || itemList.isEmpty()) {
            //No changes
        } else {
            isSelected = true;
        }

        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Set Others as: " + isSelected);
        }

        // Each list has a separate Others object, so both are updated.
        for (int i = 0; i < mDataSet.size(); i++) {
            LimitCategory limitCategory = mDataSet.get(i);

            if (limitCategory.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                limitCategory.setCheckBoxState(isSelected);
                mDataSet.set(i, limitCategory);
                // Not notified: i indexes the full list; the shown row is notified below.
                break;
            }
        }

        for (int i = 0; i < mFilteredDataSet.size(); i++) {
            LimitCategory limitCategory = mFilteredDataSet.get(i);

            if (limitCategory.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                limitCategory.setCheckBoxState(isSelected);
                mFilteredDataSet.set(i, limitCategory);

                // Here i is a shown-list index, which is the position RecyclerView expects.
                notifyItemChanged(i);
                break;
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final View_Holder holder, final int position) {
        // Rows are bound from the shown list. Position is the index at bind time, and the tap
        // handlers below capture it.
        final LimitCategory limitCategory = mFilteredDataSet.get(position);

        if (limitCategory != null) {
            //Set the name
            if (!TextUtils.isEmpty(limitCategory.getItemName())) {
                // The name is parsed as HTML. An empty name falls back to the package name.
                holder.txtItemName.setText(Html.fromHtml(limitCategory.getItemName()));
            } else {
                holder.txtItemName.setText(Html.fromHtml(limitCategory.getPackageName()));
            }

            //Set the CheckBox
            holder.checkBox.setChecked(limitCategory.getCheckBoxState());

            //Set the icon
            holder.imgIcon.setImageResource(limitCategory.getResID());

            // The checkbox is not clickable, so a row tap is the only way to toggle a row. A
            // change listener must be registered before a row is tapped. The state passed to it is
            // read again from the checkbox view, and the tag is the one set later in this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = !holder.checkBox.isChecked();
                    updateCheckBox(position, isChecked);
                    onCheckedChangeListener
                            .setOnCheckedChanged(!holder.checkBox.isChecked(), position, holder.itemView.getTag().toString());
                }
            });

            // This picks one of three row kinds. Category rows, which need a nonzero resId and a
            // name other than Others, get tag cat and an info button. Others gets tag others.
            // Anything else gets tag app and loads its image through Glide into imgIcon, fitted
            // and sized to 100 by 150.
            if (this.resId != 0 && !limitCategory.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                //Categories

                holder.itemView.setTag("cat");

                // The button's tag carries the category name that the click handler passes to
                // OnClickListener.
                holder.imgInfo.setImageResource(R.drawable.ic_info_blue);
                holder.imgInfo.setTag(limitCategory.getItemName());
                holder.imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener
                                .setOnClicked(holder.imgInfo.getTag().toString(), position);
                    }
                });
            } else if (limitCategory.getItemName().equalsIgnoreCase(res.getString(R.string.others))) {
                //Others
                holder.itemView.setTag("others");
                // Others has no info button; a holder recycled from a category row loses its icon
                // and its click handler (app rows have no info button).
                if (!this.isApps) {
                    holder.imgInfo.setImageDrawable(null);
                    holder.imgInfo.setOnClickListener(null);
                }

            } else {
                //Apps

                holder.itemView.setTag("app");

                //Load the image into ImageView
                Glide.with(context)
                        .load(limitCategory.getImgURL())
                        .apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.overrideOf(100, 150))
                        .into(holder.getImgIcon());
            }
        }
    }

    @NonNull
    @Override
    public View_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Every row uses one view type whose layout is fixed by the mode, so getItemViewType is
        // not overridden.
        if (this.isApps) {
            //Item is app
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_applimit_applications, parent, false);
        } else {
            //Item is category
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_applimit_category, parent, false);
        }

        return new View_Holder(view);
    }

    /**
     * Inner, non-static holder.
     */
    public class View_Holder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView txtItemName;
        private ImageView imgIcon;
        private ImageView imgInfo;

        /**
         * Both row layouts must contain the checkbox id, since setClickable would throw on a null
         * view. Disabling its own clicks sends taps to the row handler set in onBindViewHolder.
         */
        public View_Holder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.checkbox_app_limit_category);
            checkBox.setClickable(false);
            txtItemName = itemView.findViewById(R.id.txt_app_limit_category);
            imgInfo = itemView.findViewById(R.id.btn_appLimit_category_info);

            imgIcon = itemView.findViewById(R.id.img_app_icon);
        }

        /**
         * Used as the Glide target when binding an app row.
         */
        public final ImageView getImgIcon() {
            return imgIcon;
        }

    }
}
