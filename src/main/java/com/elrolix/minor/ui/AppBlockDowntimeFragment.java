/*
 * Lets the user turn app-block downtime on and choose either one daily time window or a separate
 * window for each weekday, then builds a DownTime from that choice. The enable switch, the
 * Daily/Custom radio buttons and the time pickers decide what is shown and editable. Daily times
 * are kept in strDailyFromTime/strDailyToTime and in the two text views, while custom times are
 * kept by AdapterDowntime over customDaysList. onCreateView must run before onFragmentUpdate or
 * getDownTimeSetting, because both use the views and adapter set up in initializeControls. A saved
 * DownTime with one entry loads as daily and one with more entries loads as custom.
 */
package com.elrolix.minor.ui;

import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterDowntime;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.DownTime;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * To implement downtime in app block
 * 
 */
public class AppBlockDowntimeFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		AdapterDowntime.OnItemClickListener {

	/**
	 * Default window used for the daily fields and for every custom row, and restored when a
	 * picked time is rejected.
	 */
	private static final String STR_END_TIME_DEFAULT = "19:00";
	private static final String STR_START_TIME_DEFAULT = "10:00";
	/**
	 * Compared against the clicked view's tag in checkAndSetTimeForCustom: a tag equal to
	 * TAG_FROM_TIME, ignoring case, takes the start-time branch, and any other tag takes the
	 * end-time branch.
	 */
	public static final String TAG_TO_TIME = "txtToTime";
	public static final String TAG_FROM_TIME = "txtFromTime";
	/**
	 * Resolved from the application context when the instance is constructed, so the string fields
	 * below can be filled before the fragment is attached.
	 */
	private Resources res = SafeMinor.getContext().getResources();
	private TextView mTxtFromTime;
	private TextView mTxtToTime;
	private RecyclerView mRecyclerView;
	private Switch mSwitchEnable;
	private RadioGroup radioGroupDays;
	private TextView txtDailySummary;
	private TextView txtCustomSummary;
	private RadioButton mRadioDaily;
	private RadioButton mRadioCustom;
	private CardView mCardDowntimeTime;
	private CardView mCardDowntimeDays;
	private LinearLayout mLayoutDaily;
	private LinearLayout mLayoutCustomized;
	private AdapterDowntime adapter;
	/**
	 * One DownTimeItem per weekday name, built in initializeRecycler; it reaches the RecyclerView
	 * only when Custom is selected, in setRecycler.
	 */
	private ArrayList<DownTimeItem> customDaysList = null;
	private static final String STR_DAILY_FORMAT = "%s %s %s %s";
	private final String strEveryday = res.getString(R.string.everyday);
	private final String strTo = res.getString(R.string.to);
	private final String strCustom = res.getString(R.string.custom);
	/**
	 * Daily window bounds in "HH:mm" form; getDownTimeSetting joins them with a space and
	 * setStatus shows them.
	 */
	private String strDailyFromTime;
	private String strDailyToTime;
	private View rootView;
	/**
	 * Static, so every instance shares it. setInputsEnabled sets it to false while downtime is enabled,
	 * and onItemClick opens a row picker only in that state.
	 */
	private static boolean isLocked = true;
	/**
	 * Set at the end of initializeControls; onFragmentUpdate checks it before touching the radio
	 * buttons in the custom branch.
	 */
	private boolean isVariablesInitialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** Inflating  layout with Input Fields **/
		View v = inflater.inflate(R.layout.fragment_appblock_downtime,
				container, false);
		// Must be set before initializeControls runs, because that method looks up the radio group
		// and buttons through rootView.
		rootView = v;
		initializeControls(v);
		return v;
	}

	private void initializeControls(View v) {
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("initializeControls... ");
		/** Initializing the Input Fields **/
		mSwitchEnable = v.findViewById(R.id.switch_downTime);
		mSwitchEnable
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean enable) {
						// Every toggle of the switch, whether by the user or by setChecked in
						// setDefaults or onFragmentUpdate, passes through setInputsEnabled.
						setInputsEnabled(enable);
						if (enable) {
							mCardDowntimeDays.setVisibility(View.VISIBLE);
							mCardDowntimeTime.setVisibility(View.VISIBLE);
						} else {
							mCardDowntimeTime.setVisibility(View.VISIBLE);
							mCardDowntimeDays.setVisibility(View.VISIBLE);
						}
					}
				});

		mTxtFromTime = v.findViewById(R.id.txtFromTime);
		mTxtToTime = v.findViewById(R.id.txtToTime);
		// The daily fields start at the defaults until onFragmentUpdate loads saved values.
		strDailyFromTime = STR_START_TIME_DEFAULT;
		strDailyToTime = STR_END_TIME_DEFAULT;
		mTxtFromTime.setText(STR_START_TIME_DEFAULT);
		mTxtToTime.setText(strDailyToTime);
		// The fragment's onClick sends both daily text views to openCalendar.
		mTxtFromTime.setOnClickListener(this);
		mTxtToTime.setOnClickListener(this);

		txtDailySummary = v.findViewById(R.id.txtDailySummary);
		txtCustomSummary = v.findViewById(R.id.txtCustomSummary);

		mCardDowntimeTime = v.findViewById(R.id.cardDownTime);
		mCardDowntimeDays = v.findViewById(R.id.card_downtime_days);

		mLayoutDaily = v.findViewById(R.id.layout_downtime_daily);
		mLayoutCustomized = v
				.findViewById(R.id.layout_downtime_customized);

		// rootView is the same view as v here, set in onCreateView just before this method is
		// called.
		radioGroupDays = rootView.findViewById(R.id.radioGroupDays);
		mRadioDaily = rootView.findViewById(R.id.radio_daily);
		mRadioCustom = rootView.findViewById(R.id.radio_custom);

		// The fragment's onCheckedChanged swaps between the daily and customized layouts.
		mRadioDaily.setOnCheckedChangeListener(this);
		mRadioCustom.setOnCheckedChangeListener(this);

		/** Initialize the Recycler View ***/
		initializeRecycler(v);
		// Must follow initializeRecycler because it reads the adapter's item count. At this point
		// the adapter holds an empty list, so the switch starts off and the inputs start disabled.
		setDefaults();
		isVariablesInitialized = true;
	}

	/**
	 * Used to initialize RecyclerView
	 * 
	 * @param v
	 * 
	 */
	private void initializeRecycler(View v) {
		mRecyclerView = v.findViewById(R.id.recyclerCustomDays);
		mRecyclerView.setHasFixedSize(true);
		// Rebuilt each time the view is created, so custom rows always start from the defaults.
		customDaysList = new ArrayList<DownTimeItem>();
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		/** Setting LayoutManager for recyclerView **/
		mRecyclerView.setLayoutManager(layoutManager);
		/** Create Adapter to populate the recylcerview **/
		List<String> daysInWeek = Arrays.asList(getResources()
				.getStringArray(R.array.days_of_week));
		// Each name from R.array.days_of_week gets the 10:00 to 19:00 window; for example, seven
		// names give seven rows.
		for (int i = 0; i < daysInWeek.size(); i++) {
			customDaysList.add(new DownTimeItem(daysInWeek.get(i),
					STR_START_TIME_DEFAULT, STR_END_TIME_DEFAULT));
		}
		/** Set Initial Adapter to the recyclerView **/
		adapter = new AdapterDowntime(new ArrayList<>(), getActivity());

	}

	/**
	 * Used to set the timer for every day
	 * 
	 */
	private void openCalendar(final TextView textView) {
		// Presets the picker from the view's current "HH:mm" text, so "10:00" gives hour 10 and
		// minute 0. Text without a colon would make the parse throw.
		String[] timeParts = textView.getText().toString()
				.split(":");
		final int hour = Integer.parseInt(timeParts[0]);
		final int minute = Integer.parseInt(timeParts[1]);

		// Validates and stores the picked time, then refreshes the daily summary line.
		TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				//set daily start or end time in HH:mm format
				checkAndSetTimeForDaily(textView, hour, minute);
				setStatus();
			}
		};
		// The false flag only selects a 12-hour display; onTimeSet still receives the hour from 0
		// to 23.
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
				mTimeSetListener, hour, minute, false);
		timePickerDialog.show();
	}

	/**
	 * Used to set the timer for custom days
	 * 
	 * @param textView
	 *            view displaying the time
	 * @param position
	 *            position of the day in the adapter
	 * @param tagName
	 *            From or To Time Holder
	 */
	private void openTimer(final TextView textView, final int position,
			final String tagName) {
		// Same "HH:mm" parse as openCalendar, but for a custom row's time view.
		String[] timeParts = textView.getText().toString()
				.split(":");
		final int hour = Integer.parseInt(timeParts[0]);
		final int minute = Integer.parseInt(timeParts[1]);
		// Reads the other bound of the same row from the adapter before validating, then writes
		// back whatever the text view shows afterwards, which is either the new time or a default.
		TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int newHour, int newMinute) {
				// Compare Initial and Final Time
				String boundaryTime = adapter.getTime(position, tagName);
				checkAndSetTimeForCustom(textView, newHour, newMinute, tagName,
						boundaryTime);
				// Set Time to the textView
				adapter.refreshItem(textView.getText().toString(), position, tagName);
			}

		};
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
				mTimeSetListener, hour, minute, false);
		timePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the two daily time views are routed here.
		switch (v.getId()) {
		/** Daily From Time Picker **/
		case R.id.txtFromTime:
			openCalendar(mTxtFromTime);
			break;
		/** Daily To Time Picker **/
		case R.id.txtToTime:
			openCalendar(mTxtToTime);
			break;
		}
	}

	@Override
	public void onItemClick(View view, TextView textView, int position) {
		// The picker for a custom row opens only when isLocked is false, which
		// setInputsEnabled(true) sets.
		if(!isLocked)
		openTimer(textView, position, view.getTag().toString());
	}

	/***
	 * Used to get the downTime List from views
	 * 
	 * @return the downtime setting built from the current views
	 */
	public DownTime getDownTimeSetting() {
		// The list stays empty when the switch is off or when neither radio button is checked.
		ArrayList<String> strDaysList = new ArrayList<>();
		DownTime downtime = new DownTime();
		int selectedId;
		// Any exception is swallowed, and the DownTime is still returned with whatever list was
		// built so far.
		try {
			if (mSwitchEnable.isChecked()) {
				downtime.setEnabled(true);
				selectedId = radioGroupDays.getCheckedRadioButtonId();
				if (selectedId == R.id.radio_daily) {
					// Daily is stored as a single entry such as "10:00 19:00"; onFragmentUpdate
					// reads a one-entry list back as daily.
					strDaysList.add(strDailyFromTime + " " + strDailyToTime);
				} else if (selectedId == R.id.radio_custom) {
					strDaysList = adapter.getTimeList();
				}
			} else {
				downtime.setEnabled(false);
			}
		} catch (Exception e) {

		}
		downtime.setDays(strDaysList);
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write(downtime.toString());
		return downtime;
	}

	/*** Enabling and Disabling fields while switch came ON and OFF **/
	private void setInputsEnabled(boolean isEnable) {
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("downtime setting Enabled := " + isEnable);
		// Enabling turns on the radio buttons and daily time views, shows both cards at full
		// opacity and makes custom rows clickable. Disabling dims the cards to 0.3 and disables
		// those inputs.
		if (isEnable) {
			mTxtFromTime.setEnabled(false);
			mTxtToTime.setEnabled(false);
			isLocked = false;
			mRadioDaily.setEnabled(true);
			mRadioCustom.setEnabled(true);
			mTxtFromTime.setEnabled(true);
			mTxtToTime.setEnabled(true);
			mCardDowntimeDays.setAlpha(1);
			mCardDowntimeTime.setAlpha(1);
		} else {
			mTxtFromTime.setEnabled(true);
			mTxtToTime.setEnabled(true);
			isLocked = true;
			mCardDowntimeDays.setAlpha(0.3f);
			mCardDowntimeTime.setAlpha(0.3f);
			mRadioDaily.setEnabled(false);
			mRadioCustom.setEnabled(false);
			mTxtFromTime.setEnabled(false);
			mTxtToTime.setEnabled(false);
		}
	}

	/** Turns the switch on or off depending on whether the adapter has items **/
	private void setDefaults() {
		// The adapter's row count decides the state, so the switch comes on only once the adapter
		// holds loaded custom days.
		if (adapter.getItemCount() <= 0) {
			mSwitchEnable.setChecked(false);
			setInputsEnabled(false);
		} else {
			mSwitchEnable.setChecked(true);
			setInputsEnabled(true);
		}
	}

	/** To show Daily Status **/
	private void setStatus() {
		txtDailySummary.setVisibility(View.VISIBLE);
		if(strDailyFromTime != null && strDailyToTime != null) {
			// Produces text like "<everyday> 10:00 <to> 19:00", using the localized strings.
			txtDailySummary.setText(strEveryday + " "+strDailyFromTime +" "+ strTo +" "+ strDailyToTime);
		}
		txtCustomSummary.setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button that became checked acts. The RadioGroup also reports the unchecked
		// button with false, and that call is ignored.
		switch (buttonView.getId()) {
		/** To show Daily Layout **/
		case R.id.radio_daily:
			if (isChecked) {
				dailyMethod();
			}
			break;
		/** To show Customized Layout **/
		case R.id.radio_custom:
			if (isChecked) {
				customMethod();
			}
			break;

		}
	}

	private void customMethod() {
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("mRadioCustom =  " + mRadioCustom.isChecked());
		// The accent colour marks the active choice and black marks the other.
		mRadioDaily.setTextColor(getResources().getColor(R.color.black));
		mRadioCustom.setTextColor(getResources().getColor(R.color.colorAccent));
		txtCustomSummary.setText(strCustom);
		txtDailySummary.setVisibility(View.GONE);
		mLayoutDaily.setVisibility(View.GONE);
		mLayoutCustomized.setVisibility(View.VISIBLE);
		/** Setting Adapter to the RecyclerView **/
		setRecycler();
	}

	/**
	 * Sets the custom days adapter on the RecyclerView
	 */
	private void setRecycler() {
		// A new adapter over customDaysList replaces the empty one from initializeRecycler each
		// time Custom is chosen, and the fragment registers itself to receive row clicks.
		adapter = new AdapterDowntime(customDaysList, getActivity());
		mRecyclerView.setAdapter(adapter);
		adapter.onItemClick(this);
	}

	private void dailyMethod() {
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("mRadioDaily =  " + mRadioDaily.isChecked());
		// Mirrors customMethod, but shows the daily layout and summary instead of the rows.
		mRadioDaily.setTextColor(getResources().getColor(R.color.colorAccent));
		mRadioCustom.setTextColor(getResources().getColor(R.color.black));
		setStatus();
		mLayoutDaily.setVisibility(View.VISIBLE);
		mLayoutCustomized.setVisibility(View.GONE);
	}
	/**
	 * Nothing happens when the fragment is not added, dTime is null, or its day list is empty.
	 */
	public void onFragmentUpdate(DownTime dTime) {
		if (isAdded() && dTime != null) {
			if (LogWriter.isValidLevel(Log.DEBUG))
				LogWriter
						.write("onFragmentUpdate :: " + "\tdowntime list :: " + dTime);
			if (!dTime.getDays().isEmpty()) {
				if (mSwitchEnable != null)
					mSwitchEnable.setChecked(true);
				if (dTime.getDays().size() == 1) {
					if (LogWriter.isValidLevel(Log.DEBUG))
						LogWriter.write("downtime list :: "
								+ dTime.getDays().size());
					// setting the daily fields
					String[] strList = dTime.getDays().toString().replace("[", "")
							.replace("]", "").split(" ");
					strDailyFromTime = strList[0];
					strDailyToTime = strList[1];
					// Checking the radio button fires onCheckedChanged, which runs dailyMethod.
					mRadioDaily.setChecked(true);
					try {
						mRadioDaily.setTextColor(getResources().getColor(
								R.color.colorAccent));
						mRadioCustom.setTextColor(getResources().getColor(
								R.color.black));
					} catch (Exception e) {
					}
					setStatus();
					mTxtFromTime.setText(strDailyFromTime);
					mTxtToTime.setText(strDailyToTime);
				} else {
					if (LogWriter.isValidLevel(Log.DEBUG))
						LogWriter.write("downtime list :: "
								+ dTime.getDays().size());
					// setting the customized fields
					if (isVariablesInitialized) {
						mRadioCustom.setChecked(true);
						mRadioDaily.setTextColor(getResources().getColor(
								R.color.black));
						mRadioCustom.setTextColor(getResources().getColor(
								R.color.colorAccent));
					}
					// Once the adapter holds the loaded days, setDefaults finds rows and turns the
					// switch on.
					adapter.updateTimeList(dTime.getDays());
					setDefaults();
				}
			}
		}
	}
	/**
	 * Used to check wheather entered time period is valid or not for daily
	 * provided
	 * 
	 * @param v
	 *            View Object
	 * @param hour
	 *            Entered Hour
	 * @param minute
	 *            Entered Minute
	 * 
	 */
	private void checkAndSetTimeForDaily(TextView v, int hour, int minute) {
		try {/**
			  * Comparing user selected time to the other daily time; if both
			  * are the same an alert is shown, else the time is set
			  **/
			if (v.getId() == R.id.txtFromTime) {
				String[] toTime = mTxtToTime.getText().toString()
						.split(":");
				if (LogWriter.isValidLevel(Log.DEBUG))
					LogWriter.write("From Time : "
							+ mTxtFromTime.getText().toString()
							+ "\tSelected To Time : "
							+ mTxtToTime.getText().toString());
				// For example, with To showing 19:00, picking a start of 19:00 shows an alert and
				// leaves strDailyFromTime and the text view unchanged.
				if (hour == Integer.parseInt(toTime[0])
						&& minute == Integer.parseInt(toTime[1])) {
					Helper.showAlertMessage(getResources().getString(R.string.invalid_time),
							getResources().getString(R.string.same_start_end_time), 2, getActivity());
				} else {
					// Zero-pads both parts, so hour 9 and minute 5 become "09:05".
					strDailyFromTime = String.format(Locale.getDefault(), "%02d", hour) + ":"
							+ String.format(Locale.getDefault(), "%02d", minute);
					v.setText(strDailyFromTime);
				}
			} else {
				String[] fromTime = mTxtFromTime.getText().toString().split(":");
				if (LogWriter.isValidLevel(Log.DEBUG))
					LogWriter.write("From Time : "
							+ mTxtFromTime.getText().toString()
							+ "\tSelected To Time : " + hour + " : " + minute);
				if (hour == Integer.parseInt(fromTime[0]) && minute == Integer.parseInt(fromTime[1])) {
					Helper.showAlertMessage(getResources().getString(R.string.invalid_time),
							getResources().getString(R.string.same_start_end_time), 2, getActivity());
				} else {
					strDailyToTime = String.format(Locale.getDefault(), "%02d", hour) + ":"
							+ String.format(Locale.getDefault(), "%02d", minute);
					v.setText(strDailyToTime);
				}
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Used to check wheather entered time period is valid or not for
	 * IntermediateTimes provided
	 * 
	 * @param v
	 *            View Object
	 * @param hour
	 *            Entered Hour
	 * @param minute
	 *            Entered Minute
	 * @param tag
	 *            From or To Time Holder
	 * @param compareTime
	 *            Time of the other boundary to compare against
	 * 
	 */
	private void checkAndSetTimeForCustom(TextView v, int hour, int minute,
			String tag, String compareTime) {
		// Locals: a row's times must not change the daily window held in the fields.
		String strDailyFromTime, strDailyToTime;

		// A parse failure, such as a compareTime not in "HH:mm" form, is swallowed and leaves the
		// text view unchanged; openTimer then writes that old text back to the adapter.
		try {
			// Both values parse to clock times on the same day, so compareTo orders them by time
			// of day. Unpadded input such as "9:5" still parses.
			DateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());

			/**
			 * Comparing user selected time to the other boundary time; if the
			 * order is invalid or both are equal an alert is shown and the
			 * default is used, else the time is set
			 **/
			if (tag.equalsIgnoreCase(TAG_FROM_TIME)) {

				Date time1 = df.parse(hour + ":" + minute);
				Date time2 = df.parse(compareTime);
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(time2);
				Date startTime = calendar1.getTime();
				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTime(time1);
				Date endTime = calendar2.getTime();
				if (LogWriter.isValidLevel(Log.DEBUG))
					LogWriter.write("From Time : " + endTime.toString()
							+ "\tTo Time : " + startTime.toString()
							+ "\tCompare :  " + endTime.compareTo(startTime));
				// A new start must be earlier than the row's end. With an end of 19:00, picking
				// 20:00 triggers the alert and 10:00 is used, picking 19:00 triggers the
				// equal-time alert, and picking 08:30 is accepted.
				if (endTime.compareTo(startTime) > 0) {
					Helper.showAlertMessage(getResources().getString(R.string.invalid_time),
							getResources().getString(R.string.enter_valid_start_time), 2, getActivity());
					strDailyFromTime = STR_START_TIME_DEFAULT;
				} else if (endTime.compareTo(startTime) == 0) {
					Helper.showAlertMessage(getResources().getString(R.string.invalid_time),
							getResources().getString(R.string.same_start_end_time), 2, getActivity());
					strDailyFromTime = STR_START_TIME_DEFAULT;
				} else {
					strDailyFromTime = String.format(Locale.getDefault(), "%02d", hour) + ":"
							+ String.format(Locale.getDefault(), "%02d", minute);
				}
				v.setText(strDailyFromTime);
			} else {
				//Handling 12 AM as end of day
				if (hour == 0 && minute == 0) {
					hour = 23;
					minute = 59;
				}

				Date time1 = df.parse(hour + ":" + minute);
				Date time2 = df.parse(compareTime);
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(time1);
				Date endTime = calendar1.getTime();
				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTime(time2);
				Date startTime = calendar2.getTime();

				if (LogWriter.isValidLevel(Log.DEBUG))
					LogWriter.write("From Time : " + startTime.toString()
							+ "\tTo Time : " + endTime.toString()
							+ "\tCompare :  " + endTime.compareTo(startTime));
				// The end must be later than the start. Otherwise 19:00 is shown instead, and the
				// text view always shows the resulting value.
				if (startTime.compareTo(endTime) > 0) {
					Helper.showAlertMessage(getResources().getString(R.string.invalid_time),
							getResources().getString(R.string.enter_valid_end_time), 2, getActivity());
					strDailyToTime = STR_END_TIME_DEFAULT;
				} else if (startTime.compareTo(endTime) == 0) {
					Helper.showAlertMessage(getResources().getString(R.string.invalid_time),
							getResources().getString(R.string.same_start_end_time), 2, getActivity());
					strDailyToTime = STR_END_TIME_DEFAULT;
				} else {
					strDailyToTime = String.format(Locale.getDefault(), "%02d", hour) + ":"
							+ String.format(Locale.getDefault(), "%02d", minute);
				}
				v.setText(strDailyToTime);
			}
		} catch (Exception e) {

		}
		}
}
