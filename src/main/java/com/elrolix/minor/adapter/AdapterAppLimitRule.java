/*
 * A RecyclerView adapter that lists app-limit rules. Each row shows a one-based rule number, an
 * enable switch, the rule's categories, its app names and its durations. Callers fill and edit the
 * rows through addItem, updateAll, updateItem, updateSwitch and deleteItem. User actions go back
 * through three listeners (row click, switch toggle, long press), and each one reports the current
 * adapter position. Package names become display names through the static custom-app list on
 * AppBlockAppLimitFragment, which is loaded from Config the first time it is needed. The listeners
 * are called without null checks, so each must be set before its action can happen.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.AppLimit;
import com.elrolix.minor.ui.AppBlockAppLimitFragment;
import com.elrolix.minor.ui.LimitCategory;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.List;

public class AdapterAppLimitRule extends RecyclerView.Adapter<AdapterAppLimitRule.View_Holder> {

    private ArrayList<AppLimit> mArrayList;
    private OnLongPressedListener mOnLongPressedListener;
    private OnImageItemClickListener mOnClickListener;
    private OnSwitchCheckedListener mOnSwitchCheckedListener;
    /**
     * The resources are read from the application context when the adapter is created, and the
     * view holders use them for their tag strings.
     */
    private Resources res = SafeMinor.getContext().getResources();

    /**
     * The adapter starts empty, and rows arrive through addItem or updateAll.
     */
    public AdapterAppLimitRule(Context context) {
        mArrayList = new ArrayList<>();
    }

    /**
     * Returns null if list is null or no custom-app list can be loaded, and "" for an empty list.
     * If the first entry equals the "all" string (ignoring case), that entry alone is returned.
     * Otherwise each package becomes its item name, or the package itself when the name is empty,
     * and a package missing from the custom list is dropped. For example, with a.b named "Maps"
     * and x.y unknown, the list [a.b, x.y] gives "Maps".
     */
    private String getAppListByPackageName(List<String> list) {
        if (list == null) {
            return null;
        }
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("getAppListByPackageName::\tPackage List: " + list.toString());
        }

        // The shared static list is filled only once and is then reused by every adapter and by
        // the fragment.
        if (AppBlockAppLimitFragment.mArrayListCustomApps == null) {
            if (Config.getCustomAppList(Config.getUserId()) != null) {
                AppBlockAppLimitFragment.mArrayListCustomApps = Config.getCustomAppList(Config.getUserId());
            } else {
                return null;
            }
        }
        // Only the first entry is checked for "all", so "all" at any later position is treated as
        // a package name.
        if (!list.isEmpty() && list.get(0).equalsIgnoreCase(SafeMinor.getContext().getResources().getString(R.string.all))) {
            return list.get(0);
        }
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (String pkg : list) {

            for (LimitCategory limitCategory : AppBlockAppLimitFragment.mArrayListCustomApps) {
                if (!TextUtils.isEmpty(pkg) && pkg.equalsIgnoreCase(limitCategory.getPackageName())) {
                    if (!TextUtils.isEmpty(limitCategory.getItemName())) {
                        stringArrayList.add(limitCategory.getItemName());
                    } else {
                        stringArrayList.add(pkg);
                    }
                    // Only the first custom entry that matches a package is used, so duplicate
                    // entries in the custom list do not add the name twice.
                    break;
                }
            }
        }
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("getAppListByPackageName::\tName List: " + stringArrayList.toString());
        }
        // ArrayList.toString gives "[Maps, Chat]", and stripping the brackets leaves "Maps, Chat".
        // Any bracket inside a name is removed as well.
        return !stringArrayList.isEmpty() ? stringArrayList.toString().replace("[", "").replace("]", "") : "";
    }

    public void addItem(AppLimit itemAppLimit) {
        if (itemAppLimit != null) {
            if (LogWriter.isValidLevel(Log.DEBUG)) {
                LogWriter.write("===== Adding Item =====\t" + itemAppLimit.toString());
            }
            mArrayList.add(itemAppLimit);
            // A single insert rebinds every row, since the rule numbers come from positions.
            notifyDataSetChanged();
        }
    }

    /**
     * position must be in range, or remove throws IndexOutOfBoundsException. The rows after it
     * are rebound, since their rule numbers drop by one.
     */
    public void deleteItem(int position) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("===== Item Deleted ==== Pos\t" + position);
        }
        mArrayList.remove(position);
        notifyItemRemoved(position);
        // This rebinds every row from the removed position to the end. For example, deleting
        // position 1 of 5 leaves 4 rows and refreshes positions 1 to 3, which renumbers rules 3 to
        // 5 as 2 to 4.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * This returns the internal list itself, so any change a caller makes bypasses the notify
     * calls.
     */
    public ArrayList<AppLimit> getAppLimitRulesList() {
        return mArrayList;
    }

    /**
     * Returns null for any position out of range, so it can be given a stale or NO_POSITION value.
     */
    public AppLimit getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mArrayList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public OnImageItemClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_app_limit_rules, parent, false);
        return new View_Holder(view);
    }

    public void setOnClickListener(final OnImageItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnLongPressedListener(final OnLongPressedListener onLongPressedListener) {
        this.mOnLongPressedListener = onLongPressedListener;
    }

    public void setmOnSwitchCheckedListener(final OnSwitchCheckedListener onSwitchCheckedListener) {
        this.mOnSwitchCheckedListener = onSwitchCheckedListener;
    }

    /**
     * The list is cleared and then refilled from limits, and limits must not be null.
     */
    public void updateAll(ArrayList<AppLimit> limits) {
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("===== Update All ==== Pos\t" + limits);
        }
        mArrayList.clear();
        mArrayList.addAll(limits);
        notifyDataSetChanged();
    }

    /**
     * position must be an existing row, or set throws.
     */
    public void updateItem(AppLimit itemAppLimit, int position) {
        mArrayList.set(position, itemAppLimit);
        if (LogWriter.isValidLevel(Log.DEBUG)) {
            LogWriter.write("Item Updated: \t" + itemAppLimit.toString());
        }
        notifyItemChanged(position);
    }

    /**
     * Only the enabled flag of the stored object changes, and that row is then rebound.
     */
    public void updateSwitch(boolean enabled, int position) {
        AppLimit item = mArrayList.get(position);
        item.setEnabled(enabled);
        mArrayList.set(position, item);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(View_Holder view_Holder, int position) {
        final AppLimit item = mArrayList.get(position);
        // Rule numbers are one-based and come only from position, so they shift whenever rows are
        // inserted or removed.
        final int ruleNumber = position + 1;

        if (item != null) {
            // setChecked calls the OnCheckedChangeListener set in View_Holder whenever the
            // recycled switch was in the other state. So the switch listener can fire during
            // binding as well as on a user tap.
            view_Holder.switchRuleEnabled.setChecked(item.isEnabled());
            List<String> categoryList = item.getCategoryList();
            // Only a null list hides its section; AppLimit
            // gives null for an empty category or app list.
            if (categoryList == null) {
                view_Holder.layoutCat.setVisibility(View.GONE);
            } else {
                view_Holder.layoutCat.setVisibility(View.VISIBLE);
            }

            List<String> appsList = item.getAppsList();
            if (appsList == null) {
                view_Holder.layoutApps.setVisibility(View.GONE);
            } else {
                view_Holder.layoutApps.setVisibility(View.VISIBLE);
            }

            // The listener receives the item captured at bind time, together with the position the
            // holder has now.
            view_Holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current adapter position, as the switch and long-press handlers
                    // do, since rules above may have been deleted after this row was bound.
                    mOnClickListener.setOnItemClicked(item, view_Holder.getAdapterPosition());
                }
            });
            // The rule number is written on every bind, so recycled rows never show a stale
            // number.
            view_Holder.txtRuleId.setText(String.valueOf(ruleNumber));

            // The category text is set only for a non-empty list, and the list is joined without
            // brackets, as in "Games, Social".
            if (item.getCategoryList() != null && !item.getCategoryList().isEmpty()) {
                String categories = item.getCategoryList().toString().replace("[", "").replace("]", "");
                view_Holder.txtSelectedCat.setText(categories);
            }

            if (item.getAppsList() != null && !item.getAppsList().isEmpty()) {
                // May be null or "" (see getAppListByPackageName), and setText shows nothing in
                // both cases.
                String appNames = getAppListByPackageName(item.getAppsList());
                view_Holder.txtSelectedApp.setText(appNames);
            }

            // getDuration() must not be null. A single value is read by stripping the brackets
            // from the list text, e.g. ["3600"] becomes "3600". Several values are each converted
            // and shown together with brackets, and none shows nothing.
            if (!item.getDuration().isEmpty()) {
                int size = item.getDuration().size();
                if (size == 1) {
                    view_Holder.txtTimeDuration.setText(Helper.changeTimeFromSecondToHHMM(item.getDuration().toString().replace("[", "").replace("]", "")));
                } else {
                    ArrayList<String> durations = new ArrayList<>();
                    for (String seconds : item.getDuration()) {
                        durations.add(Helper.changeTimeFromSecondToHHMM(seconds));
                    }
                    view_Holder.txtTimeDuration.setText(durations.toString());
                }
            } else {
                view_Holder.txtTimeDuration.setText("");
            }
        }
    }

    /**
     * The switch reports its new state and the holder's current adapter position.
     */
    public interface OnSwitchCheckedListener {
        void setOnSwitchChecked(boolean isChecked, int position);
    }

    /**
     * The row click passes the bound AppLimit along with the position, so the receiver does not
     * need to look the item up.
     */
    public interface OnImageItemClickListener {
        void setOnItemClicked(AppLimit itemAppLimit, int position);
    }

    /**
     * The long press reports only the position, and the receiver can fetch the rule with getItem.
     */
    public interface OnLongPressedListener {
        void onItemLongPressed(int position);
    }

    /**
     * The listeners are installed once per holder, not on each bind, and they read
     * getAdapterPosition when fired. That value is RecyclerView.NO_POSITION (-1) while the row is
     * being removed.
     */
    public class View_Holder extends RecyclerView.ViewHolder {

        public final Switch switchRuleEnabled;
        public final LinearLayout layoutCat, layoutApps;
        public final TextView txtSelectedCat, txtSelectedApp, txtTimeDuration, txtRuleId;

        public View_Holder(View view) {
            super(view);
            switchRuleEnabled = view.findViewById(R.id.switch_rule_enabled);
            switchRuleEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mOnSwitchCheckedListener.setOnSwitchChecked(isChecked, getAdapterPosition());
                }
            });
            txtRuleId = view.findViewById(R.id.txt_rule_id);
            txtSelectedCat = view.findViewById(R.id.txt_selected_cat);
            txtSelectedApp = view.findViewById(R.id.txt_selected_app);
            txtTimeDuration = view.findViewById(R.id.txt_time_duration);
            ((ImageView) view.findViewById(R.id.img_edit_rule)).setTag(res.getString(R.string.edit));
            view.setTag(res.getString(R.string.edit));
            layoutApps = view.findViewById(R.id.layout_apps);
            layoutCat = view.findViewById(R.id.layout_cat);
            view.findViewById(R.id.layout_time);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnLongPressedListener.onItemLongPressed(getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }
}
