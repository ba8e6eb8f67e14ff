/*
 * Manages the app-limit screen, where a user builds rules that pair a set of categories and apps
 * with a duration, either one daily value or one value per weekday row, and views, edits or
 * deletes the saved rules. A draft rule lives in mAppLimit: addLimit, the add-more button or a tap
 * on a saved rule creates it, the category rows, the app picker dialog and the time pickers fill
 * it, and saveLimit converts the durations to seconds and hands it to the rule adapter as a new or
 * replaced item before resetting the form. The host AppBlockingFeatureActivity is told to hide its
 * save menu while the form is open and to show it again on save, close or delete. The host pushes
 * data in through onFragmentUpdate (saved rules and the app list) and refreshCategoryList
 * (category-to-app names for the info dialogs), and reads the rules back through getAppList.
 * mAllCatUpdatesRows keeps the all-categories checkbox and the per-row category checkboxes from
 * driving each other in a loop.
 */
package com.elrolix.minor.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterAppLimitCategory;
import com.elrolix.minor.adapter.AdapterAppLimitCustomTime;
import com.elrolix.minor.adapter.AdapterAppLimitRule;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.AppLimit;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.networkresponce.GetCategoryResponse;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static android.content.Context.INPUT_METHOD_SERVICE;
import static android.util.Log.DEBUG;

/**
 * Acts as the listener for its own buttons, both radio buttons, the checkbox and all three
 * adapters. It dispatches by view id or by tag string, so a new control needs both a listener
 * registration and a matching case.
 */
public class AppBlockAppLimitFragment extends Fragment implements
        View.OnClickListener, AdapterAppLimitCategory.OnClickListener,
        AdapterAppLimitCategory.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener,
        AdapterAppLimitCustomTime.OnClickListener, AdapterAppLimitRule.OnImageItemClickListener,
        AdapterAppLimitRule.OnSwitchCheckedListener, AdapterAppLimitRule.OnLongPressedListener {
    /**
     * Resources are taken from SafeMinor's context when the fragment object is created, not from
     * the host activity, so string and color lookups do not depend on attachment.
     */
    private final Resources res = SafeMinor.getContext().getResources();
    private AdapterAppLimitCategory mAdapterAppLimitCategory;
    private LinearLayout mLayoutSelection, mLayoutDailyTime, mLayoutCustomizedTime;
    private Button mBtnSaveLimit, mBtnDeleteLimit, mBtnToAddMoreLimit;
    private RadioButton mRadioDaily, mRadioCustom;
    private AdapterAppLimitRule mAdapterLimitRules;
    private AdapterAppLimitCustomTime mAdapterCustomTime;
    private TextView mTextViewDuration;
    private CheckBox mCheckBoxAllCat;
    private RecyclerView mRecyclerLimitRules;
    private CardView mCardNoLimitYet;
    private RadioGroup mRadioGroupDays;
    /**
     * The rule being drafted or edited, null when no form is open. checkForSelection, chooseApps
     * and the all-categories checkbox case dereference it, so addLimit, the add-more button or a
     * rule click must have created it first.
     */
    private AppLimit mAppLimit = null;
    /**
     * Adapter position of the rule opened for editing; the delete button uses it, and so does
     * saveLimit when the save button reads edit.
     */
    private int mIndexAppLimitRule;
    /**
     * Checked state per position reported by application-tagged rows; cleared after the app picker
     * closes with OK and when the form is closed.
     */
    private HashMap<Integer, Boolean> mMapAppsSelected = null;
    /**
     * When true, toggling the all-categories checkbox pushes its state to every category row. A
     * row handler sets it false before changing the checkbox itself, so that change only re-syncs
     * the checkbox, and onCheckedChanged sets it back to true afterwards.
     */
    private boolean mAllCatUpdatesRows = true;
    /**
     * Static, so every instance shares it. onFragmentUpdate rebuilds it and chooseApps sorts it in
     * place and builds the picker from it, so it must be filled before the Others row is tapped.
     */
    public static ArrayList<LimitCategory> mArrayListCustomApps;
    /**
     * Maps a category name to the display names of its apps; refreshCategoryList builds it up and
     * openDialogBox reads it.
     */
    private HashMap<String, ArrayList<String>> mCatAppHashMap = new HashMap<>();

    /**
     * Whether the draft has any category or any app chosen. Together with the all-categories
     * checkbox these flags drive the save button and isChangesMade.
     */
    private boolean mAppSelected, mCatSelected;

    /**
     * Daily duration as HH:MM text. 00:30 is the default that clearAllLists restores, and
     * saveLimit converts this text to seconds.
     */
    private String mStrDailyData = "00:30";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appblock_app_limit, container, false);
        // The soft keyboard starts hidden and the layout is not resized when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views must be bound before setDefaults runs, since it reads the rule recycler and its
        // adapter.
        initializeControls(view);
        setDefaults();

        return view;
    }

    /**
     * Puts the screen in its idle state: form hidden, save and delete disabled, and either the
     * empty-state card or the rule list with the add-more button, depending on whether the rule
     * adapter holds any item.
     */
    private void setDefaults() {
        selectionOn(View.GONE);
        setBtnEnabled(mBtnSaveLimit, false);
        setBtnEnabled(mBtnDeleteLimit, false);
        if (mAdapterLimitRules == null || mAdapterLimitRules.getItemCount() == 0) {
            mRecyclerLimitRules.setVisibility(View.GONE);
            mCardNoLimitYet.setVisibility(View.VISIBLE);
            mBtnToAddMoreLimit.setVisibility(View.GONE);
        } else {
            mRecyclerLimitRules.setVisibility(View.VISIBLE);
            mCardNoLimitYet.setVisibility(View.GONE);
            mBtnToAddMoreLimit.setVisibility(View.VISIBLE);
        }

        // Re-derives the card and the add-more button from the recycler visibility set just above,
        // so the two always end up in opposite states.
        if (mRecyclerLimitRules.getVisibility() == View.VISIBLE) {
            mCardNoLimitYet.setVisibility(View.GONE);
            mBtnToAddMoreLimit.setVisibility(View.VISIBLE);
        } else {
            mCardNoLimitYet.setVisibility(View.VISIBLE);
            mBtnToAddMoreLimit.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view of the form and of the rule list and registers this fragment as their
     * listener; the duration text starts at the default daily value.
     */
    private void initializeControls(View view) {
        mCardNoLimitYet = view.findViewById(R.id.cardView_no_limit_yet);
        mLayoutSelection = view.findViewById(R.id.linear_layout_limit_selection);
        mLayoutDailyTime = view.findViewById(R.id.layout_appLimit_daily);
        mLayoutCustomizedTime = view.findViewById(R.id.layout_appLimit_customized_time);

        Button btnAddGlobalLimit = view.findViewById(R.id.btn_add_limit);
        btnAddGlobalLimit.setOnClickListener(this);

        mBtnDeleteLimit = view.findViewById(R.id.btn_delete_limit);
        mBtnDeleteLimit.setOnClickListener(this);

        mBtnSaveLimit = view.findViewById(R.id.btn_save_limit);
        mBtnSaveLimit.setOnClickListener(this);

        Button btnCloseGlobalLimit = view.findViewById(R.id.btn_close_limit);
        btnCloseGlobalLimit.setOnClickListener(this);

        mBtnToAddMoreLimit = view.findViewById(R.id.btn_add_more_limit);
        mBtnToAddMoreLimit.setOnClickListener(this);

        mRadioGroupDays = view.findViewById(R.id.radioGroupDays);
        mRadioDaily = view.findViewById(R.id.radio_daily);
        mRadioCustom = view.findViewById(R.id.radio_custom);

        mRadioDaily.setOnCheckedChangeListener(this);
        mRadioCustom.setOnCheckedChangeListener(this);

        mTextViewDuration = view.findViewById(R.id.txt_appLimit_duration);
        mTextViewDuration.setText(mStrDailyData);
        mTextViewDuration.setOnClickListener(this);

        mCheckBoxAllCat = view.findViewById(R.id.checkbox_all_category_apps);
        mCheckBoxAllCat.setOnCheckedChangeListener(this);

        // Created here, so it exists for the life of the view and closeSelection and the picker
        // can clear it.
        mMapAppsSelected = new HashMap<>();

        initCategoryRecyclerView(view);
        initTimeRecyclerView(view);
        initAppLimitRules(view);
    }

    /**
     * Builds the category list. Its rows report clicks to setOnClicked and checkbox changes to
     * setOnCheckedChanged with a TAGS value; nested scrolling is off so the list scrolls with its
     * parent.
     */
    private void initCategoryRecyclerView(View view) {
        RecyclerView recyclerCatView = view.findViewById(R.id.category_limit_recycler_view);
        recyclerCatView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerCatView.setLayoutManager(layoutManager);
        mAdapterAppLimitCategory = new AdapterAppLimitCategory(getActivity(),
                R.drawable.ic_info_blue);
        recyclerCatView.setAdapter(mAdapterAppLimitCategory);
        recyclerCatView.setNestedScrollingEnabled(false);
        mAdapterAppLimitCategory.setOnClickListener(this);
        mAdapterAppLimitCategory.setOnCheckedChangeListener(this);
    }

    /**
     * Seeds one row per entry of the days_of_week array, each at 00:30, so custom mode starts with
     * every day at the same default that daily mode uses.
     */
    private void initTimeRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerCustomTime);
        recyclerView.setHasFixedSize(false);
        ArrayList<CustomTimeLimit> customTimeLimits = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        List<String> days = Arrays.asList(res.getStringArray(R.array.days_of_week));
        for (int i = 0; i < days.size(); i++) {
            customTimeLimits.add(new CustomTimeLimit(days.get(i), "00:30"));
        }

        mAdapterCustomTime = new AdapterAppLimitCustomTime(getContext(),
                customTimeLimits);
        recyclerView.setAdapter(mAdapterCustomTime);
        mAdapterCustomTime.setOnTextItemClickListener(this);
    }

    /**
     * Builds the saved-rule list, whose taps, switch changes and long presses come back to
     * setOnItemClicked, setOnSwitchChecked and onItemLongPressed.
     */
    private void initAppLimitRules(View view) {
        mRecyclerLimitRules = view.findViewById(R.id.recycler_app_limit_rules);
        mRecyclerLimitRules.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerLimitRules.setLayoutManager(layoutManager);
        mAdapterLimitRules = new AdapterAppLimitRule(getActivity());
        mRecyclerLimitRules.setAdapter(mAdapterLimitRules);
        mAdapterLimitRules.setOnClickListener(this);
        mAdapterLimitRules.setmOnSwitchCheckedListener(this);
        mAdapterLimitRules.setOnLongPressedListener(this);
    }

    /**
     * Starts a new empty draft: hides the card and the rule list, resets the form, keeps save
     * disabled until something is selected, and labels the button save so saveLimit appends rather
     * than replaces.
     */
    private void addLimit() {
        ((AppBlockingFeatureActivity) getActivity()).saveMenuSetVisibility
                (false);
        mAppLimit = new AppLimit();
        if (LogWriter.isValidLevel(DEBUG))
            LogWriter.write("Add New Limit: Clicked");
        mCardNoLimitYet.setVisibility(View.GONE);
        mRecyclerLimitRules.setVisibility(View.GONE);
        clearAllLists();
        setBtnEnabled(mBtnSaveLimit, false);
        selectionOn(View.VISIBLE);
        mBtnSaveLimit.setText(res.getString(R.string.save));
    }

    /**
     * @param index currently editing or viewing item index of limit rule.
     */
    private void askForConfirmDelete(int index) {
        // Captured before the dialog is built, so the yes handler can reach the activity later.
        AppBlockingFeatureActivity appBlockingFeatureActivity =
                ((AppBlockingFeatureActivity) getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(res.getString(R.string.delete_limit_title))
                .setIcon(R.drawable.ic_delete_forever)
                .setMessage(res.getString(R.string.delete_limit_msg))
                .setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes the rule at index, whether the delete came from the form's
                        // delete button or from a long press on the list, then resets and hides
                        // the form and shows the save menu again.
                        mAdapterLimitRules.deleteItem(index);
                        mAdapterLimitRules.notifyItemRemoved(index);
                        clearAllLists();
                        appBlockingFeatureActivity.saveMenuSetVisibility(true);
                        hideSelection();
                        // With no rules left the empty card is shown and the add-more button
                        // hidden; otherwise the list is shown again.
                        if (mAdapterLimitRules.getItemCount() == 0) {
                            mCardNoLimitYet.setVisibility(View.VISIBLE);
                            mBtnToAddMoreLimit.setVisibility(View.GONE);
                        } else {
                            mCardNoLimitYet.setVisibility(View.GONE);
                            mRecyclerLimitRules.setVisibility(View.VISIBLE);
                        }

                        mAdapterLimitRules.notifyDataSetChanged();

                        // Save and delete are disabled only when no category row is still reported
                        // as checked after clearAllLists has run.
                        if (!mAdapterAppLimitCategory.checkIfAnyItemSelected()) {
                            setBtnEnabled(mBtnSaveLimit, false);
                            setBtnEnabled(mBtnDeleteLimit, false);
                        }
                        // Drops the draft, so the next add or edit starts from a new AppLimit.
                        mAppLimit = null;
                    }
                })
                .setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Resets every input to its default: both flags off, all-categories off, daily mode at 00:30,
     * and cleared custom times. If the checkbox was checked, unchecking it fires onCheckedChanged,
     * which pushes false to the rows and writes an all list into mAppLimit, so mAppLimit must be
     * non-null whenever the checkbox is checked.
     */
    private void clearAllLists() {
        mCatSelected = false;
        mAppSelected = false;
        mCheckBoxAllCat.setChecked(false);
        mAdapterAppLimitCategory.clearSelection();
        // Checking daily fires onCheckedChanged, which shows the daily layout and hides the custom
        // one.
        mRadioDaily.setChecked(true);
        mStrDailyData = "00:30";
        mTextViewDuration.setText(mStrDailyData);
        mAdapterCustomTime.clearSelection();
    }

    /**
     * Loads a saved rule into the form: apps and categories go to the category adapter, a rule
     * whose categories start with the all string ticks the checkbox, and the number of durations
     * picks the mode. Exactly one duration means daily mode with that value converted by Helper;
     * any other count, including zero, fills the custom rows.
     */
    private void setItemsToLayout(AppLimit item) {
        if (LogWriter.isValidLevel(DEBUG))
            LogWriter.write("===== Setting layout =======" +
                    "\titem.getAppsList(): " + item.getAppsList() + ",\titem.getCategoryList(): " + item.getCategoryList());

        mAdapterAppLimitCategory.updateOthersOptions(item.getAppsList());
        mAdapterAppLimitCategory.updateItems(item.getCategoryList());

        // The first entry is compared with the localized all string case-insensitively; ticking
        // the box fires onCheckedChanged with row updates enabled, so every row is checked too.
        if (item.getCategoryList() != null && !item.getCategoryList().isEmpty() && item.getCategoryList().get(0).equalsIgnoreCase(res.getString(R.string.all))) {
            mCheckBoxAllCat.setChecked(true);
        }

        if (item.getDuration().size() == 1) {
            mRadioDaily.setChecked(true);
            mStrDailyData = Helper.changeTimeFromSecondToHHMM(item.getDuration().get(0));
            mTextViewDuration.setText(mStrDailyData);
        } else {
            mRadioCustom.setChecked(true);
            mAdapterCustomTime.updateTimeList(item.getDuration());
        }

        selectionOn(View.VISIBLE);
    }

    /**
     * Switches the picker between its app list and the empty-state text based on the adapter's
     * current item count; a null adapter leaves both views unchanged.
     */
    private void setEmptyView(View view, AdapterAppLimitCategory adapterAppCategoryLimit) {
        LinearLayout mRecyclerLayout = view.findViewById(R.id.layout_recyclerView_apps);
        TextView mTextViewEmpty = view.findViewById(R.id.textView_empty_view);
        if (adapterAppCategoryLimit != null) {
            if (LogWriter.isValidLevel(DEBUG))
                LogWriter.write("setEmptyView():: \tItems found: " + adapterAppCategoryLimit.getItemCount());

            if (adapterAppCategoryLimit.getItemCount() <= 0) {
                mTextViewEmpty.setVisibility(View.VISIBLE);
                mRecyclerLayout.setVisibility(View.GONE);
            } else {
                mTextViewEmpty.setVisibility(View.GONE);
                mRecyclerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the form and gives the add-more button the opposite state; any value other
     * than VISIBLE, such as GONE, shows the button.
     */
    private void selectionOn(int visible) {
        mLayoutSelection.setVisibility(visible);
        int inverse;
        if (visible == View.VISIBLE) {
            inverse = View.GONE;
        } else {
            inverse = View.VISIBLE;
        }
        mBtnToAddMoreLimit.setVisibility(inverse);
    }

    /**
     * An enabled save button gets the accent color and any other enabled button dark red; a
     * disabled button of either kind turns gray and stops taking clicks.
     */
    private void setBtnEnabled(Button btnView, boolean isEnabled) {
        if (isEnabled) {
            btnView.setEnabled(true);
            btnView.setClickable(true);
            if (btnView.getId() == R.id.btn_save_limit) {
                btnView.setBackgroundColor(res.getColor(R.color.colorAccent));
            } else {
                btnView.setBackgroundColor(res.getColor(R.color.color_dark_red));
            }
        } else {
            btnView.setEnabled(false);
            btnView.setClickable(false);
            btnView.setBackgroundColor(res.getColor(R.color.Gray));
        }
    }

    /**
     * Recomputes both flags from the category adapter and the draft's app list, then enables save
     * when any category, any app or the all-categories box is set; a null or empty app list counts
     * as no apps. Requires mAppLimit to be non-null.
     */
    private void checkForSelection() {
        mCatSelected = mAdapterAppLimitCategory.checkIfAnyItemSelected();
        mAppSelected = mAppLimit.getAppsList() != null && mAppLimit.getAppsList().size() > 0;

        if (LogWriter.isValidLevel(DEBUG))
            LogWriter.write("CAT VISIBLE: " + mCatSelected + ",\tAPPS VISIBLE: " + mAppSelected + ",\tALL CAT: " + mCheckBoxAllCat.isChecked());

        if (mCatSelected || mAppSelected || mCheckBoxAllCat.isChecked()) {
            setBtnEnabled(mBtnSaveLimit, true);
        } else {
            setBtnEnabled(mBtnSaveLimit, false);
        }
    }

    /**
     * Picker for the daily duration. The current text may be HH:MM, optionally inside brackets, or
     * a plain seconds value that Helper converts; the picker opens at that time in 24-hour mode,
     * and OK writes the choice as zero-padded HH:MM to both the view and mStrDailyData.
     */
    private void openCalendar(TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(res.getString(R.string.select_time_duration));
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_time_selector, null, false);
        TimePicker timePicker = view.findViewById(R.id.time_picker);
        // Split once when the dialog opens so the OK handler can fall back to the value shown at
        // that moment.
        String[] parts = tv.getText().toString().replace("[", "").replace("]", "").split(":");
        // Bracketed text such as [01:15] loses its brackets and gives hour 1 and minute 15.
        if (tv.getText().toString().contains(":")) {
            String[] hourMinute = tv.getText().toString().replace("[", "").replace("]", "").split(":");
            timePicker.setHour(Integer.parseInt(hourMinute[0]));
            timePicker.setMinute(Integer.parseInt(hourMinute[1]));
        } else {
            String[] hourMinute = Helper.changeTimeFromSecondToHHMM(tv.getText().toString()).split(":");
            timePicker.setHour(Integer.parseInt(hourMinute[0]));
            timePicker.setMinute(Integer.parseInt(hourMinute[1]));
        }
        timePicker.setIs24HourView(true);
        builder.setView(view);
        builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();
                // A zero duration is not accepted. The previous text, split when the dialog
                // opened, is restored. If that text was "01:15", the result is 01:15. If it was a
                // bare seconds value such as "1800", parts[1] throws and the catch sets
                // 00:30. If only the hour part fails to parse, the hour becomes 0 and the minutes
                // stay 30.
                if (hour == 0 && min == 0) {
                    // a zero duration is not allowed, fall back to the previous value
                    min = 30;
                    try {
                        hour = Integer.parseInt(parts[0]);
                        min = Integer.parseInt(parts[1]);
                    } catch (Exception e) {
                        hour = 0;
                    }
                    Helper.showAlertMessage("", getResources().
                            getString(R.string.message_time_not_allowed), 2, getActivity());
                }
                // Both parts are padded to two digits, so 1 hour and 5 minutes becomes 01:05.
                mStrDailyData = String.format(Locale.getDefault(), "%02d", hour) + ":" +
                        String.format(Locale.getDefault(), "%02d", min);

                tv.setText(mStrDailyData);
            }
        });
        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Picker for one custom-time row, parsing the text as the daily picker does but without
     * stripping brackets. Here a 00:00 choice is accepted as is; OK writes HH:MM to the row's view
     * and tells the adapter to store it at pos.
     */
    private void openCalendar(TextView tv, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(res.getString(R.string.select_duration));
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_time_selector, null, false);
        TimePicker timePicker = view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(Boolean.TRUE);
        if (tv.getText().toString().contains(":")) {
            String[] hourMinute = tv.getText().toString().split(":");
            timePicker.setHour(Integer.parseInt(hourMinute[0]));
            timePicker.setMinute(Integer.parseInt(hourMinute[1]));
        } else {
            String[] hourMinute = Helper.changeTimeFromSecondToHHMM(tv.getText().toString()).split(":");
            timePicker.setHour(Integer.parseInt(hourMinute[0]));
            timePicker.setMinute(Integer.parseInt(hourMinute[1]));
        }
        builder.setView(view);
        builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();

                String hhmmStr = String.format(Locale.getDefault(), "%02d", hour) + ":" +
                        String.format(Locale.getDefault(), "%02d", min);

                tv.setText(hhmmStr);
                mAdapterCustomTime.updateTimeDuration(hhmmStr, pos);
            }
        });
        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Info dialog for a category row, listing each name from mCatAppHashMap on its own line after
     * a check mark and a tab. A category with no names, or one missing from the map, shows the
     * no-items message instead.
     */
    private void openDialogBox(String strCat) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity())
                .setTitle(strCat)
                .setPositiveButton(res.getString(R.string.got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        String strMsg = res.getString(R.string.no_items_found);
        StringBuilder stringBuilder = new StringBuilder();
        if (mCatAppHashMap != null && mCatAppHashMap.containsKey(strCat)) {

            ArrayList<String> list = mCatAppHashMap.get(strCat);
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append("\u2714");
                stringBuilder.append("\t");
                // Each name goes through Html.fromHtml so that HTML entities appear as characters;
                // appending to the StringBuilder keeps only the plain text.
                stringBuilder.append(Html.fromHtml(list.get(i)));
                stringBuilder.append("\n");
            }
        }
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            builder.setMessage(strMsg);
        } else {
            builder.setMessage(stringBuilder.toString());
        }
        builder.create().show();
    }

    /**
     * Builds the picker's list from the shared app list, which is sorted in place with
     * LimitCategory.sortByNameComparator, and unchecks every box before the caller applies the
     * draft's apps. The picker adapter reports back to this same fragment.
     */
    private AdapterAppLimitCategory initCustomAppsRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_custom_apps_limit);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Collections.sort(mArrayListCustomApps, LimitCategory.sortByNameComparator);
        AdapterAppLimitCategory adapterCustomApps = new AdapterAppLimitCategory(getContext(), mArrayListCustomApps, recyclerView);
        adapterCustomApps.updateAllCheckBoxes(false);
        recyclerView.setAdapter(adapterCustomApps);
        adapterCustomApps.setOnCheckedChangeListener(this);
        adapterCustomApps.setOnClickListener(this);

        return adapterCustomApps;
    }

    /**
     * Full-screen app picker for the draft. It passes the draft's current apps to the picker
     * adapter; OK stores the checked apps, or a single-entry all list when every row is checked,
     * mirrors that into the category adapter's Others option and rechecks save, while cancel only
     * re-mirrors the unchanged list.
     */
    private void chooseApps() {
        View dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.layout_custom_apps, null, false);

        if (dialogView != null) {

            final AdapterAppLimitCategory adapterCustomApps = initCustomAppsRecyclerView(dialogView);
            adapterCustomApps.updateItems(mAppLimit.getAppsList());

            // Row count taken when the dialog opens. OK compares the checked count with it: with
            // 12 rows, 12 checked items become the all list while 11 stay an explicit list of 11.
            final int itemCount = adapterCustomApps.getItemCount();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView);
            builder.setPositiveButton(res.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (LogWriter.isValidLevel(DEBUG))
                                LogWriter.write("\n\n\t\t\t\t=============== Pressed Okay button ================");

                            mAppSelected = adapterCustomApps.checkIfAnyItemSelected();

                            if (LogWriter.isValidLevel(DEBUG))
                                LogWriter.write("Selected items: " + adapterCustomApps.getSelectedItems(true));

                            // Cleared first; the branch below then sets the list again from the
                            // picker's checked items.
                            if (!mAppSelected) {
                                mAppLimit.setAppList(null);
                            }

                            if (LogWriter.isValidLevel(DEBUG))
                                LogWriter.write("Apps Selected: " + mAppSelected + "\tcat Selected: " + mCatSelected);

                            if (adapterCustomApps.getSelectedItems(true) != null &&
                                    (adapterCustomApps.getSelectedItems(true).size() == itemCount)) {
                                // --- When all apps are selected -----

                                if (LogWriter.isValidLevel(DEBUG))
                                    LogWriter.write("All Apps are selected");
                                List allApps = Collections.
                                        singletonList(res.getString(R.string.all));
                                // Choosing all apps also enables save directly, without waiting
                                // for checkForSelection.
                                mAppLimit.setAppList(allApps);
                                setBtnEnabled(mBtnSaveLimit, true);
                            } else {
                                //----------- When apps are selected ------------

                                mAppLimit.setAppList(adapterCustomApps.
                                        getSelectedItems(true));
                            }
                            // Keeps the Others option of the category list in step with the apps
                            // now held by the draft.
                            mAdapterAppLimitCategory.updateOthersOptions(mAppLimit.getAppsList());

                            // The per-position app states are cleared once OK has folded them into
                            // the draft.
                            mMapAppsSelected.clear();
                            checkForSelection();
                        }
                    });
            builder.setNegativeButton(res.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAdapterAppLimitCategory.
                                    updateOthersOptions(mAppLimit.getAppsList());
                            dialog.dismiss();
                        }
                    }
            );
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Applied after show(): copies the shown window's attributes and sets both width and
            // height to MATCH_PARENT so the picker fills the screen.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(alertDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(params);

            final LinearLayout searchHeader = dialogView.findViewById(R.id.layout_search_app);
            final LinearLayout headerLabel = dialogView.findViewById(R.id.layout_applications_label);
            final EditText searchEditText = dialogView.findViewById(R.id.et_search_string);
            ImageView ivCancel = dialogView.findViewById(R.id.img_close_search_app);
            ImageView ivSearch = dialogView.findViewById(R.id.img_search_app);
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);

            // The search icon swaps the header label for the search field, focuses it and forces
            // the keyboard up.
            ivSearch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    headerLabel.setVisibility(View.GONE);
                    searchHeader.setVisibility(View.VISIBLE);
                    searchEditText.setFocusable(true);
                    searchEditText.requestFocus();
                    inputMethodManager.toggleSoftInput(InputMethodManager.
                            SHOW_FORCED, 0);
                }
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {

                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                // Each non-empty change turns on search mode and filters the picker by the text,
                // then drops focus and hides the keyboard. The empty-view check runs on every
                // change, including one that empties the field.
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (!TextUtils.isEmpty(charSequence)) {
                        adapterCustomApps.setSearchMode(true);
                        if (adapterCustomApps.getSearchMode()) {
                            adapterCustomApps.setFilter(charSequence.toString());

                            searchEditText.clearFocus();
                            Helper.hideKeyboardFromWindow(getActivity());
                        }
                    }
                    setEmptyView(dialogView, adapterCustomApps);
                }
            });

            // Closing search restores the header, clears the filter and the text, then copies the
            // checked apps into the draft and passes them back to the picker adapter.
            ivCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    headerLabel.setVisibility(View.VISIBLE);
                    searchHeader.setVisibility(View.GONE);
                    adapterCustomApps.setSearchMode(false);
                    adapterCustomApps.removeFilter();

                    searchEditText.setText("");
                    searchEditText.clearFocus();

                    mAppLimit.setAppList(adapterCustomApps.getSelectedItems(true));
                    adapterCustomApps.updateItems(mAppLimit.getAppsList());

                    Helper.hideKeyboardFromWindow(getActivity());
                }
            });
        }
    }

    /**
     * A radio switch fires both handlers: the newly checked button takes the accent color and
     * shows its layout, and the unchecked one hides its own layout.
     */
    private void radioCustomMethod(boolean checked) {
        if (checked) {
            mRadioDaily.setTextColor(res.getColor(R.color.black));
            mRadioCustom.setTextColor(res.getColor(R.color.colorAccent));
            mLayoutCustomizedTime.setVisibility(View.VISIBLE);
            mLayoutDailyTime.setVisibility(View.GONE);
        } else {
            mLayoutCustomizedTime.setVisibility(View.GONE);
        }
    }

    private void radioDailyMethod(boolean checked) {
        if (checked) {
            mRadioDaily.setTextColor(res.getColor(R.color.colorAccent));
            mRadioCustom.setTextColor(res.getColor(R.color.black));
            mLayoutDailyTime.setVisibility(View.VISIBLE);
            mLayoutCustomizedTime.setVisibility(View.GONE);
        } else {
            mLayoutDailyTime.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the radio buttons and the all-categories checkbox by view id; the category rows
     * report through setOnCheckedChanged instead.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.radio_custom:
                radioCustomMethod(isChecked);
                break;
            case R.id.radio_daily:
                radioDailyMethod(isChecked);
                break;
            case R.id.checkbox_all_category_apps:
                // Reached from the user or clearAllLists: pushes the state to every category row,
                // writes a one-entry all list into the draft's categories, even when unchecking,
                // and rechecks save. saveLimit later replaces the categories with the rows the
                // adapter reports as selected.
                if (mAllCatUpdatesRows) {
                    mAdapterAppLimitCategory.updateAllCheckBoxes(isChecked);

                    List strLst = Collections.singletonList(res.getString(R.string.all));

                    ArrayList<String> all = new ArrayList<>(strLst);
                    mAppLimit.setCategoryList(all);

                    checkForSelection();
                } else {

                    // Reached from a row handler: only re-syncs the box with the rows, ticking it
                    // when the selected count is one less than the item count, so with 6 items 5
                    // selected tick it and 4 untick it. A setChecked call here re-enters this
                    // method while the flag is still false, so the nested call only repeats this
                    // comparison.
                    if (mAdapterAppLimitCategory.getSelectedItems(false) != null &&
                            (mAdapterAppLimitCategory.getSelectedItems(false).size() ==
                                    (mAdapterAppLimitCategory.getItemCount() - 1))) {
                        mCheckBoxAllCat.setChecked(true);
                    } else {
                        mCheckBoxAllCat.setChecked(false);
                    }
                }
                // Reset after either branch so the next change made by the user drives the rows
                // again.
                mAllCatUpdatesRows = true;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_limit:
                addLimit();
                break;
            case R.id.btn_close_limit:
                closeSelection();
                break;
            case R.id.btn_save_limit:
                saveLimit();
                break;
            case R.id.btn_delete_limit:
                // Deletes the rule currently open for editing, tracked in mIndexAppLimitRule.
                askForConfirmDelete(mIndexAppLimitRule);
                break;
            case R.id.txt_appLimit_duration:
                // Rechecks save before opening the daily picker.
                checkForSelection();
                openCalendar(mTextViewDuration);
                break;
            case R.id.btn_add_more_limit:
                // Keeps an existing draft or starts a new one; unlike addLimit it does not reset
                // the form.
                if (mAppLimit == null) mAppLimit = new AppLimit();
                ((AppBlockingFeatureActivity) getActivity())
                        .saveMenuSetVisibility(false);
                mBtnSaveLimit.setText(res.getString(R.string.save));
                selectionOn(View.VISIBLE);
                mRecyclerLimitRules.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the draft from the form and stores it: categories from the selected rows, and either
     * the daily HH:MM as one seconds string or the custom rows in seconds. The button label picks
     * the path: edit replaces the rule at mIndexAppLimitRule and anything else appends, after
     * which the form is reset and the draft dropped.
     */
    public void saveLimit() {
        if (mAppLimit == null)
            mAppLimit = new AppLimit();
        ((AppBlockingFeatureActivity) getActivity())
                .saveMenuSetVisibility(true);
        // Overwrites any all list the checkbox stored, using the adapter's selected rows.
        mAppLimit.setCategoryList(mAdapterAppLimitCategory.getSelectedItems(false));
        if (mRadioGroupDays.getCheckedRadioButtonId() == R.id.radio_daily) {
            ArrayList<String> single =
                    new ArrayList<>(Collections.singletonList(Helper.changeToTimeFromHHMMToSeconds
                            (mStrDailyData)));
            mAppLimit.setDuration(single);
        } else {
            mAppLimit.setDuration(mAdapterCustomTime.getItemsInSeconds());
        }

        if (mBtnSaveLimit.getText().toString().equalsIgnoreCase(res.getString(R.string.edit))) {
            saveDataToLimitRules(mIndexAppLimitRule);
        } else {
            saveDataToLimitRules(-1);
        }
        setBtnEnabled(mBtnSaveLimit, false);
        setBtnEnabled(mBtnDeleteLimit, false);
        clearAllLists();
        mAppLimit = null;
    }

    /**
     * An index of -1 appends the draft as a new rule and marks it enabled; any other index
     * replaces the rule there with whatever enabled state the draft carries. Either way a
     * confirmation message is shown and the list replaces the form.
     */
    private void saveDataToLimitRules(int ruleItemIndex) {
        String strMsg;
        if (ruleItemIndex == -1) {
            mAppLimit.setEnabled(true);
            mAdapterLimitRules.addItem(mAppLimit);
            strMsg = res.getString(R.string.successfully_added_limit);
        } else {
            mAdapterLimitRules.updateItem(mAppLimit, ruleItemIndex);
            strMsg = res.getString(R.string.successfully_updated_limit);
        }
        Helper.showAlertMessage("", strMsg, Toast.LENGTH_LONG, getActivity());
        selectionOn(View.GONE);
        mRecyclerLimitRules.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnCheckedChanged(boolean isChecked, int pos, String tag) {
        switch (tag) {
            case TAGS.APPLICATION:
                mMapAppsSelected.put(pos, isChecked);
                break;

            case TAGS.CATEGORY:
                // Unchecking any row clears the all box without touching the other rows, which is
                // why the flag is cleared before the box is changed.
                if (!isChecked) {
                    if (mCheckBoxAllCat.isChecked()) {
                        mAllCatUpdatesRows = false;
                        mCheckBoxAllCat.setChecked(false);
                    }
                } else {
                    // Checking the row that brings the selected count to one less than the item
                    // count ticks the all box, with the same flag guard.
                    if (mAdapterAppLimitCategory.
                            getSelectedItems(false) != null &&
                            (mAdapterAppLimitCategory.getSelectedItems(false).
                                    size() == (mAdapterAppLimitCategory.getItemCount() - 1))) {
                        mAllCatUpdatesRows = false;
                        mCheckBoxAllCat.setChecked(true);
                    }
                }
                checkForSelection();
                break;

            case TAGS.OTHERS:
                chooseApps();
                break;
        }
    }

    @Override
    public void setOnClicked(String strCat, int pos) {
        // A tap on a category row's info opens the list of its known apps.
        openDialogBox(strCat);
    }

    @Override
    public void setOnItemClicked(AppLimit item, int pos) {
        if (LogWriter.isValidLevel(DEBUG))
            LogWriter.write("Selected Rule: " + pos);
        mBtnSaveLimit.setText(res.getString(R.string.edit));
        mIndexAppLimitRule = pos;
        // The label was set to edit just above, so this branch runs on every tap.
        if (mBtnSaveLimit.getText().toString().equalsIgnoreCase(res.getString(R.string.edit))) {
            clearAllLists();
            AppLimit rule = mAdapterLimitRules.getItem(pos);
            mAppLimit = new AppLimit();
            mAppLimit.setEnabled(rule.isEnabled());
            mAppLimit.setAppList(rule.getAppsList());
            mAppLimit.setCategoryList(rule.getCategoryList());
            mAppLimit.setDuration(rule.getDuration());

            mBtnToAddMoreLimit.setVisibility(View.GONE);

            if (mAppLimit != null) {
                setBtnEnabled(mBtnSaveLimit, true);
                setBtnEnabled(mBtnDeleteLimit, true);

                // Save and delete are enabled first; checkForSelection then turns save off again
                // when the rule has no categories, no apps and no all box.
                setItemsToLayout(mAppLimit);
                checkForSelection();
            }

            // The rule list is hidden while the form is open, so isSelectionVisible reports true.
            mRecyclerLimitRules.setVisibility(View.GONE);
            ((AppBlockingFeatureActivity) getActivity())
                    .saveMenuSetVisibility(false);
        }
    }

    @Override
    public void setOnSwitchChecked(boolean isChecked, int pos) {
        // Posted to the recycler's queue, so the adapter updates on the UI thread after the switch
        // callback has returned.
        mRecyclerLimitRules.post(new Runnable() {
            @Override
            public void run() {
                mAdapterLimitRules.updateSwitch(isChecked, pos);
            }
        });
    }

    @Override
    public void setOnTextItemClicked(TextView textView, int pos) {
        if (LogWriter.isValidLevel(DEBUG))
            LogWriter.write(textView.getTag() + "\t" + textView.getId() + "\t" +
                    pos);
        // Each custom-time row's text opens the per-day picker, which stores the result at the
        // row's position.
        openCalendar(textView, pos);
    }

    @Override
    public void onItemLongPressed(final int pos) {
        // A long press deletes the pressed rule through the same confirmation as the delete
        // button.
        askForConfirmDelete(pos);
    }

    /**
     * Closes the form without saving: shows the save menu, resets the inputs, restores either the
     * empty card or the rule list with the add-more button, disables both buttons and drops the
     * draft.
     */
    public void closeSelection() {
        if (LogWriter.isValidLevel(DEBUG))
            LogWriter.write("-------------- X Selection Closed Clicked X --------------");
        ((AppBlockingFeatureActivity) getActivity())
                .saveMenuSetVisibility(true);
        selectionOn(View.GONE);
        clearAllLists();
        if (mAdapterLimitRules.getItemCount() == 0) {
            mCardNoLimitYet.setVisibility(View.VISIBLE);
            mBtnToAddMoreLimit.setVisibility(View.GONE);
        } else {
            mCardNoLimitYet.setVisibility(View.GONE);
            mBtnToAddMoreLimit.setVisibility(View.VISIBLE);
            mRecyclerLimitRules.setVisibility(View.VISIBLE);
        }
        setBtnEnabled(mBtnDeleteLimit, false);
        setBtnEnabled(mBtnSaveLimit, false);
        mMapAppsSelected.clear();

        mAppLimit = null;
    }

    /**
     * Hands the host the rule adapter's current list of rules.
     */
    public List<AppLimit> getAppList() {
        return mAdapterLimitRules.getAppLimitRulesList();
    }

    /**
     * True when the open form has any category, any app or the all box set, using the flags last
     * set by checkForSelection, the app picker or clearAllLists.
     */
    public boolean isChangesMade() {
        return mCatSelected || mAppSelected || mCheckBoxAllCat.isChecked();
    }

    // the selection is shown while the rule list is hidden and the selection layout is not gone
    public boolean isSelectionVisible() {
        // Stays false until both views are bound, so calls made before onCreateView report no
        // selection.
        boolean isVisible = false;
        if (mRecyclerLimitRules != null && mLayoutSelection != null) {
            if (LogWriter.isValidLevel(DEBUG))
                LogWriter.write("isSelectionVisible() ::: \tmRecyclerLimitRules.isVisible(): "
                        + (mRecyclerLimitRules.getVisibility() == View.VISIBLE)
                        + " , mLayoutSelection.isGone(): " + (mLayoutSelection.getVisibility() == View.GONE));
            if (mRecyclerLimitRules.getVisibility() != View.VISIBLE
                    && mLayoutSelection.getVisibility() != View.GONE) {
                isVisible = true;
            }
        }
        return isVisible;
    }

    /**
     * Tag strings that the category adapters pass to setOnCheckedChanged to say which kind of row
     * changed.
     */
    public interface TAGS {

        String OTHERS = "others";
        String CATEGORY = "cat";
        String APPLICATION = "app";

    }

    private void hideSelection() {
        // Hides the form and shows the add-more button.
        selectionOn(View.GONE);
    }

    /**
     * Takes saved rules and the app list from the host and does nothing while the fragment is not
     * added. A non-empty rule list replaces the adapter's list and shows it, while a null or empty
     * one leaves the screen as is. A non-empty app list rebuilds the shared picker list from items
     * whose type is 2 or 3, using the app id when the name is empty, and stores it with Config
     * under the current user id.
     */
    public void onFragmentUpdate(ArrayList<AppLimit> appLimitRules, ArrayList<AppListItem> appList) {
        if (isAdded()) {
            if (appLimitRules != null && appLimitRules.size() != 0) {
                if (LogWriter.isValidLevel(DEBUG))
                    LogWriter.write("onFragmentUpdate:: \tappLimitRules size : " + appLimitRules.size());
                // Creates the adapter if none exists yet; an adapter created here is not attached
                // to any recycler by this method.
                if (mAdapterLimitRules == null) {
                    mAdapterLimitRules = new AdapterAppLimitRule(getActivity());
                }
                mAdapterLimitRules.updateAll(appLimitRules);

                if (mRecyclerLimitRules != null) {
                    mRecyclerLimitRules.setVisibility(View.VISIBLE);
                    if (mRecyclerLimitRules.getVisibility() == View.VISIBLE) {
                        mCardNoLimitYet.setVisibility(View.GONE);
                        mBtnToAddMoreLimit.setVisibility(View.VISIBLE);
                    } else {
                        mCardNoLimitYet.setVisibility(View.VISIBLE);
                        mBtnToAddMoreLimit.setVisibility(View.GONE);
                    }
                }
            }
            if (appList != null) {
                if (LogWriter.isValidLevel(DEBUG))
                    LogWriter.write("onFragmentUpdate:: \tappList size : " + appList.size());
                if (!appList.isEmpty()) {
                    // Replaced with a new list only when items arrive, so a null or empty app list
                    // keeps the previous picker list.
                    mArrayListCustomApps = new ArrayList<>();
                    for (int i = 0; i < appList.size(); i++) {
                        AppListItem item = appList.get(i);
                        if (item.getType().equalsIgnoreCase("2") || item.getType().
                                equalsIgnoreCase("3")) {
                            String strAppName;
                            if (item.getName().isEmpty())
                                strAppName = item.getAppId();
                            else
                                strAppName = item.getName();
                            mArrayListCustomApps.add(new LimitCategory(false,
                                    strAppName, item.getAppId(), item.getImageUrl()));
                        }
                    }

                    Config.setCustomAppList(mArrayListCustomApps, Config.getUserId());
                }
            }
        }
    }

    /**
     * Fills mCatAppHashMap from category entries, falling back to the copy cached in Config for
     * the current user when the argument is null. Each entry takes the first usage-list app whose
     * id equals the entry's id and adds that app's name, or its id when the name is empty, to the
     * list already held for the entry's category, so two Games entries matching Chess and Go give
     * Games mapped to [Chess, Go]. The map then goes to the category adapter.
     */
    public void refreshCategoryList(ArrayList<GetCategoryResponse> categoryResponceArrayList) {

        String userID = Config.getUserId();
        ArrayList<GetCategoryResponse> catAppList = categoryResponceArrayList;
        if (categoryResponceArrayList == null && Config.getCategoryResponce(userID) != null
                && Config.getCategoryResponce(userID).getData() != null) {
            catAppList = Config.getCategoryResponce(userID).getData();

        }

        // An empty list leaves the map and the adapter unchanged.
        if (!catAppList.isEmpty()) {
            List<AppListItem> appUsageList = new ArrayList<>();

            // Without a cached usage response the inner loop has nothing to match, so every
            // category keeps its existing list or gets an empty one.
            if (Config.getAppUsageResponse(userID) != null) {
                appUsageList = Config.getAppUsageResponse(userID).
                        getAppList();
            }

            for (GetCategoryResponse item : catAppList) {

                ArrayList<String> appNames = new ArrayList<>();

                for (AppListItem app : appUsageList) {
                    if (app.getAppId().equalsIgnoreCase(item.getId())) {
                        String itemName;
                        if (mCatAppHashMap.containsKey(item.getCategory())) {
                            appNames = mCatAppHashMap.get(item.getCategory());
                        }
                        if (app.getName().isEmpty()) {
                            itemName = app.getAppId();
                        } else {
                            itemName = app.getName();
                        }
                        if (appNames != null) {
                            appNames.add(itemName);
                        }
                        // Only the first matching app is taken for each category entry.
                        break;
                    }
                }
                // With no match, the key keeps the list it already holds, or an empty one.
                if (!appNames.isEmpty()) {
                    mCatAppHashMap.put(item.getCategory(), appNames);
                } else {
                    mCatAppHashMap.put(item.getCategory(), mCatAppHashMap.containsKey(item.getCategory())
                            ? mCatAppHashMap.get(item.getCategory()) : appNames);
                }
            }

            // The adapter may not exist yet when this runs before the view is built; the map is
            // still kept for later dialogs.
            if (mAdapterAppLimitCategory != null) {
                mAdapterAppLimitCategory.refreshCategoryList(mCatAppHashMap);
            }

        }

    }
}
