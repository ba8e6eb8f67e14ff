/*
 * Settings screen that shows the device settings cached in Config, lets the user edit them, and
 * turns the edits back into a DeviceSetting. onCreate loads the preference tree from XML, binds
 * each preference to a field and to this fragment's change or click listener, and fills in values
 * through updateSetting. The listeners then update those fields and set settingsChanged or
 * notiVisibleChanged. getSetting reads the fields and checkbox states into a new DeviceSetting and
 * also saves the local vibrate, light and GPS-notification choices to Config. Notification tone
 * and language are saved to Config as soon as they change, and nested screens open as dialogs that
 * get a toolbar added.
 */
package com.elrolix.minor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.networkresponce.DeviceSetting;
import com.elrolix.minor.networkresponce.GetDeviceSettingResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.Arrays;

/**
 * Implements both listener interfaces so one instance handles every registered preference,
 * branching on the preference key.
 */
public class SettingPreferenceFregment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Keys must match the android:key values in the setting_preference_fregment XML, since
     * findPreference looks preferences up by them; several are also Config keys for values stored
     * outside the preference tree.
     */
    private static final String KEY_ROOT_PREFERENCE = "key_root_pref";
    private static final String KEY_CHANGE_PASSWORD = "settings_change_password";
    public static final String KEY_VIBRATE_LIST = "key_vibrate";
    public static final String KEY_NOTIFICATION_TONE = "key_notification_tone";
    public static final String KEY_LIGHT_LIST = "key_light";
    public static final String KEY_SUPPORTED_LANGUAGE = "key_language_support";
    private static final String KEY_CONTACT_LIST = "key_contact_list";
    private static final String KEY_GPS = "key_gps";
    private static final String KEY_ALLOW_COMMINICATION_OBVER_CELL_DATA = "key_allow_communication_over_cell_data";
    private static final String KEY_EVERYDAY_MAIL_NOTIFICATION = "key_everyday_mail_notification";
    private static final String KEY_INSTANT_MAIL_NOTIFICATION = "key_instant_mail_notification";
    private static final String KEY_GPS_SCAN_INTERVAL = "key_gps_scan_interval";
    private static final String KEY_GPS_DISTANCE_INTERVAL = "key_gps_distance_interval";
    public static final String KEY_GPS_NOTIFICATION_VISIBLE = "key_gps_noti_visible";
    public static final String KEY_APP_USAGE_NOTIFICATION_VISIBLE = "key_app_usage_noti_visible";
    public static final String KEY_WEB_NOTIFICATION_VISIBLE = "key_web_noti_visible";

    /**
     * Keys of the nested screens; the change-password, GPS, features, data-usage and notification
     * screens are the ones removed from the root when access is not allowed.
     */
    public static final String KEY_NOTIFICATIONS_PREFERENCE_SCREEN = "notification_settings";
    public static final String KEY_SETTING_FEARURES = "key_settings_features";
    public static final String KEY_SETTING_GPS = "key_settings_gps";
    public static final String KEY_SETTING_NOTIFICATION = "key_settings_notification";
    public static final String KEY_SETTING_DATA_USAGE = "key_settings_data_usage";

    /**
     * Clicking this screen starts DeleteAccountActivity from onPreferenceTreeClick.
     */
    private static final String KEY_DELETE_ACCOUNT = "key_delete_account";


    /**
     * Interval text fields. Their current values are held as strings in gpsScanInterval and
     * distanceInterval, which getSetting copies into the result.
     */
    public EditTextPreference gpsScanIntervalPref;
    public EditTextPreference gpsDistanceIntervalPref;
    public String gpsScanInterval;
    public String distanceInterval;


    public CheckBoxPreference gpsPref;
    public CheckBoxPreference contactListPref;
    public CheckBoxPreference allowCellDataPref;
    public CheckBoxPreference everydayMailPref;
    public CheckBoxPreference instantMailPref;
    public PreferenceScreen rootPreferenceScreen;
    public PreferenceScreen changePasswordScreen;
    public PreferenceScreen gpsSettingsScreen;
    public PreferenceScreen featuresScreen;
    public PreferenceScreen dataUsageScreen;
    public PreferenceScreen notificationScreen;

    public ListPreference languagePref;
    private Preference mNotificationTonePreference;
    private CheckBoxPreference mVisibleGPSNotiPref;
    public Boolean gpsNotiVisible;
    private ListPreference mVibrateLISTPreference;
    private ListPreference mLightLISTPreference;

    /**
     * Read once at the end of onCreate: unless it was set to true before then, five nested screens
     * are removed from the root.
     */
    public boolean accessAllowed = false;
    /**
     * Set to true by every edit to a value that getSetting reports; nothing here sets it back to
     * false.
     */
    public boolean settingsChanged = false;
    /**
     * Tracks only the GPS-notification checkbox, which is stored locally through Config rather
     * than in DeviceSetting.
     */
    public boolean notiVisibleChanged = false;
    /**
     * Positions in the vibrateOption and lightOption string arrays; getSetting writes them to
     * Config.
     */
    public int vibrateIndex;
    public int lightIndex;
    /**
     * Index into supported_language_edumes, kept in step with languageCode through the two mapping
     * methods below.
     */
    public int languageIndex;
    public String languageCode = "";
    /**
     * Tone URI string as stored in Config; empty when none has been picked, and passed as the
     * existing selection when the picker opens.
     */
    public String notificationToneUri;

    /**
     * Queries the MediaStore DATA column for the URI and returns the first row's value. Returns an
     * empty string when the query gives no cursor or any step throws; the exception is logged.
     */
    public static String getFilePathFromContentUri(Uri contentUri, ContentResolver contentResolver) {
        String filePath = "";
        try {
            String filePathColumn[] = {MediaStore.Images.Media.DATA};

            Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
            }
        } catch (Exception e) {
            LogWriter.err(e);
        }
        return filePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 5 matches the one used when the tone preference launches the ringtone
        // picker; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            if (intent != null) {
                Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("URI : "+uri);
                }
                // A null picked URI is the picker's silent choice: the summary goes back to the
                // placeholder text and the stored tone is left as it was.
                if (uri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                    if (ringtone != null) {
                        if (!TextUtils.isEmpty(ringtone.getTitle(getActivity()))) {
                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("ringtoneManager : " + ringtone.getTitle(getActivity()));
                            }
                            // Same title trimming as in onCreate.
                            if (ringtone.getTitle(getActivity()).contains(".")) {
                                mNotificationTonePreference.setSummary(ringtone.getTitle(getActivity()).substring(0, ringtone.getTitle(getActivity()).length() - 4));
                            } else {
                                mNotificationTonePreference.setSummary(ringtone.getTitle(getActivity()));
                            }
                        }
                        // Saved only when the URI resolves to a ringtone. Re-reading it keeps
                        // notificationToneUri equal to what Config holds, so the next picker opens
                        // on this tone.
                        Config.setValue(KEY_NOTIFICATION_TONE, uri.toString());
                        notificationToneUri = Config.getValue(KEY_NOTIFICATION_TONE, "");
                    }
                } else {
                    mNotificationTonePreference.setSummary(getResources().getString(R.string.select_notification_tone));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findPreference below needs this tree loaded first, and each key used must exist in
        // it, because the results are used without null checks.
        addPreferencesFromResource(R.xml.setting_preference_fregment);

        rootPreferenceScreen = (PreferenceScreen) findPreference(KEY_ROOT_PREFERENCE);
        changePasswordScreen = (PreferenceScreen) findPreference(KEY_CHANGE_PASSWORD);
        PreferenceScreen notificationSettingsScreen = (PreferenceScreen) findPreference(KEY_NOTIFICATIONS_PREFERENCE_SCREEN);
        gpsSettingsScreen = (PreferenceScreen) findPreference(KEY_SETTING_GPS);
        featuresScreen = (PreferenceScreen) findPreference(KEY_SETTING_FEARURES);
        dataUsageScreen = (PreferenceScreen) findPreference(KEY_SETTING_DATA_USAGE);
        notificationScreen = (PreferenceScreen) findPreference(KEY_SETTING_NOTIFICATION);
        PreferenceScreen deleteAccountScreen = (PreferenceScreen) findPreference(KEY_DELETE_ACCOUNT);

        gpsScanIntervalPref = (EditTextPreference) findPreference(KEY_GPS_SCAN_INTERVAL);
        gpsDistanceIntervalPref = (EditTextPreference) findPreference(KEY_GPS_DISTANCE_INTERVAL);

        gpsPref = (CheckBoxPreference) findPreference(KEY_GPS);
        contactListPref = (CheckBoxPreference) findPreference(KEY_CONTACT_LIST);
        allowCellDataPref = (CheckBoxPreference) findPreference(KEY_ALLOW_COMMINICATION_OBVER_CELL_DATA);
        everydayMailPref = (CheckBoxPreference) findPreference(KEY_EVERYDAY_MAIL_NOTIFICATION);
        instantMailPref = (CheckBoxPreference) findPreference(KEY_INSTANT_MAIL_NOTIFICATION);

        // Interval fields are validated in onPreferenceChange, while checkboxes report through
        // onPreferenceClick after they toggle.
        gpsScanIntervalPref.setOnPreferenceChangeListener(this);
        gpsDistanceIntervalPref.setOnPreferenceChangeListener(this);

        gpsPref.setOnPreferenceClickListener(this);
        contactListPref.setOnPreferenceClickListener(this);
        allowCellDataPref.setOnPreferenceClickListener(this);
        everydayMailPref.setOnPreferenceClickListener(this);
        instantMailPref.setOnPreferenceClickListener(this);


        // The summary shows the stored tone's title, or the placeholder text when no tone is
        // stored.
        mNotificationTonePreference = getPreferenceScreen().findPreference(KEY_NOTIFICATION_TONE);
        notificationToneUri = Config.getValue(KEY_NOTIFICATION_TONE, "");
        if (!TextUtils.isEmpty(notificationToneUri)) {

            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(notificationToneUri));

            // A tone that no longer resolves shows the placeholder summary. A title containing a
            // dot loses its last four characters, so "Chime.ogg" is shown as "Chime".
            if (ringtone == null) {
                mNotificationTonePreference.setSummary(getResources().getString(R.string.select_notification_tone));
            } else if (ringtone.getTitle(getActivity()).contains(".")) {
                mNotificationTonePreference.setSummary(ringtone.getTitle(getActivity()).substring(0, ringtone.getTitle(getActivity()).length() - 4));
            } else {
                mNotificationTonePreference.setSummary(ringtone.getTitle(getActivity()));
            }

        } else {
            mNotificationTonePreference.setSummary(getResources().getString(R.string.select_notification_tone));
        }
        // Opens the system notification-tone picker preselected with the current URI; the result
        // comes back through onActivityResult with request code 5. Returning false reports the
        // click as not consumed.
        mNotificationTonePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.select_notification_tone));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(notificationToneUri));
                startActivityForResult(intent, 5);
                return false;
            }
        });


        mVisibleGPSNotiPref = (CheckBoxPreference) findPreference(KEY_GPS_NOTIFICATION_VISIBLE);
        // Defaults to visible when nothing has been stored.
        gpsNotiVisible = Config.getBoolValue(KEY_GPS_NOTIFICATION_VISIBLE, true);
        mVisibleGPSNotiPref.setChecked(gpsNotiVisible);
        mVisibleGPSNotiPref.setOnPreferenceClickListener(this);
        // Index defaults to 1 when unset. The list is not persistent, so the chosen index lives
        // only in Config, and the list's value is set to the option text rather than to the index.
        vibrateIndex = Config.getIntValue(KEY_VIBRATE_LIST, 1);
        mVibrateLISTPreference = (ListPreference) getPreferenceScreen().findPreference(KEY_VIBRATE_LIST);
        mVibrateLISTPreference.setSummary(getStrVibrate(vibrateIndex));
        mVibrateLISTPreference.setDialogTitle(getResources().getString(R.string.vibrate));
        mVibrateLISTPreference.setPersistent(false);
        mVibrateLISTPreference.setValue(getStrVibrate(vibrateIndex));
        mVibrateLISTPreference.setOnPreferenceChangeListener(this);

        // Same pattern as the vibrate list, using lightOption.
        lightIndex = Config.getIntValue(KEY_LIGHT_LIST, 1);
        mLightLISTPreference = (ListPreference) getPreferenceScreen().findPreference(KEY_LIGHT_LIST);
        mLightLISTPreference.setSummary(getStrLight(lightIndex));
        mLightLISTPreference.setDialogTitle(getResources().getString(R.string.light));
        mLightLISTPreference.setPersistent(false);
        mLightLISTPreference.setValue(getStrLight(lightIndex));
        mLightLISTPreference.setOnPreferenceChangeListener(this);

        // An empty or unknown code maps to index 0, so the summary shows the first array item.
        languageCode = Config.getStringValue(KEY_SUPPORTED_LANGUAGE);
        languageIndex = getIndexFromLanguageCode(languageCode);
        languagePref = (ListPreference) getPreferenceScreen().findPreference(KEY_SUPPORTED_LANGUAGE);
        languagePref.setSummary(getStrLanguage(languageIndex));
        languagePref.setValue(getStrLanguage(languageIndex));
        languagePref.setOnPreferenceChangeListener(this);
        // Must run after all preference lookups, because it writes into the interval and checkbox
        // preferences.
        updateSetting();

        // removePreference only detaches these screens from the tree; the fields still reference
        // them, and getSetting still reads their checkboxes.
        if (!accessAllowed) {
            rootPreferenceScreen.removePreference(changePasswordScreen);
            rootPreferenceScreen.removePreference(gpsSettingsScreen);
            rootPreferenceScreen.removePreference(featuresScreen);
            rootPreferenceScreen.removePreference(dataUsageScreen);
            rootPreferenceScreen.removePreference(notificationScreen);
        }
    }

    /**
     * Returns the option text at pos, or the first option when pos is outside the array; with a
     * 3-item array, both -1 and 7 give item 0.
     */
    private String getStrVibrate(int pos) {
        String[] vibrateOption = getResources().getStringArray(R.array.vibrateOption);
        String strVibrate = vibrateOption[0];

        if (pos >= 0 && pos < vibrateOption.length) {
            strVibrate = vibrateOption[pos];
        }
        return strVibrate;
    }

    /**
     * Same fallback as getStrVibrate, over lightOption.
     */
    private String getStrLight(int pos) {
        String[] lightOption = getResources().getStringArray(R.array.lightOption);
        String strLight = lightOption[0];

        if (pos >= 0 && pos < lightOption.length) {
            strLight = lightOption[pos];
        }
        return strLight;
    }

    /**
     * Reverse of getStrVibrate: empty text gives 0, while text not in the array gives -1 from
     * indexOf, which getStrVibrate later maps back to item 0.
     */
    private int getIntVibrate(String strVibrate) {
        int pos = 0;
        String[] vibrateOption = getResources().getStringArray(R.array.vibrateOption);

        if (!TextUtils.isEmpty(strVibrate)) {
            pos = Arrays.asList(vibrateOption).indexOf(strVibrate);
        }
        return pos;
    }

    /**
     * Same lookup as getIntVibrate, over lightOption.
     */
    private int getIntLight(String strLight) {
        int pos = 0;
        String[] lightOption = getResources().getStringArray(R.array.lightOption);

        if (!TextUtils.isEmpty(strLight)) {
            pos = Arrays.asList(lightOption).indexOf(strLight);
        }
        return pos;
    }

    /**
     * Returning false rejects the new value and leaves the preference unchanged; every other path
     * returns true, including a number that fails to parse.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("preference : " + preference);
        }

        int value;
        if (preference.getKey().equals(KEY_GPS_SCAN_INTERVAL)) { //Scan interval
            if (!TextUtils.isEmpty(String.valueOf(newValue))) {

                try {
                    // Values under 1800 show an alert and are rejected; for example "1800" is
                    // accepted and "900" is refused.
                    value = Integer.parseInt(String.valueOf(newValue));
                    if (value < 1800) {
                        Helper.showAlertMessage("", getActivity().getResources().getString(R.string.gpsscanintervalmsg), 2, getActivity());
                        return false;
                    } else {
                        // Text, summary and field are set by hand, and getSetting later reads
                        // gpsScanInterval.
                        gpsScanIntervalPref.setText(newValue.toString());

                        gpsScanIntervalPref.setSummary(newValue.toString());
                        gpsScanInterval = newValue.toString();
                        settingsChanged = true;
                    }
                } catch (Exception e) {
                    LogWriter.err(e);
                }
            }
        } else if (preference.getKey().equals(KEY_GPS_DISTANCE_INTERVAL)) { //distance interval
            if (!TextUtils.isEmpty(String.valueOf(newValue))) {
                try {
                    value = Integer.parseInt(String.valueOf(newValue));
                    // Minimum is 50, checked the same way as the scan interval.
                    if (value < 50) {
                        Helper.showAlertMessage("", getActivity().getResources().getString(R.string.gpsdistanceintervalmsg), 2, getActivity());
                        return false;
                    } else {
                        gpsDistanceIntervalPref.setText(newValue.toString());
                        gpsDistanceIntervalPref.setSummary(newValue.toString());
                        distanceInterval = newValue.toString();
                        settingsChanged = true;
                    }
                } catch (Exception e) {
                    LogWriter.err(e);
                }
            }
        } else if (preference.getKey().equals(KEY_VIBRATE_LIST)) {
            // The list's value is option text, so the index is recovered from that text's position
            // in vibrateOption.
            vibrateIndex = getIntVibrate(newValue.toString());
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("index of vibrate : " + vibrateIndex);
            }
            mVibrateLISTPreference.setValue(newValue.toString());
            mVibrateLISTPreference.setSummary(newValue.toString());
            // Plays the selected pattern once as a preview; a repeat index of -1 means the pattern
            // does not repeat.
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = NotificationActivity.patternVibration(vibrateIndex);
            vibrator.vibrate(pattern, -1);
            settingsChanged = true;
        } else if (preference.getKey().equals(KEY_LIGHT_LIST)) {
            // Light has no preview; only the index and the list's text change.
            lightIndex = getIntLight(newValue.toString());
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("index of light : " + lightIndex);
            }
            mLightLISTPreference.setValue(newValue.toString());
            mLightLISTPreference.setSummary(newValue.toString());
            settingsChanged = true;
        } else if (preference.getKey().equals(KEY_SUPPORTED_LANGUAGE)) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("On pref click :: pre SelectedLanguageIndex : " + languageIndex + ", new value : " + newValue.toString() + ", new selected index : " + languagePref.findIndexOfValue(newValue.toString()));
            }
            // findIndexOfValue gives the entry's position, or -1 if absent. Nothing happens when
            // it equals the current index, so picking the same language again does nothing.
            if (languageIndex != languagePref.findIndexOfValue(newValue.toString())) {
                languageIndex = languagePref.findIndexOfValue(newValue.toString());
                languageCode = getLanguageCodeFromIndex(languageIndex);
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("On pref click :: mSelectedLanguageIndex : " + languageIndex + ", mSelectedLanguageCode : " + languageCode);
                // The code is saved and the app context is wrapped with it. Then the whole task is
                // cleared and restarted at SelectProfileActivity, and this activity finishes.
                Config.setValue(KEY_SUPPORTED_LANGUAGE, languageCode);
                languagePref.setSummary(getStrLanguage(languageIndex));
                languagePref.setValue(getStrLanguage(languageIndex));
                MyContextWrapper.wrap(SafeMinor.getContext(), languageCode);

                Intent intent = new Intent(getActivity(), SelectProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("Click preference : " + preference);
        }
        if (preference.getKey().equals(KEY_GPS)) {
            boolean state = gpsPref.isChecked();
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Click on mGps : New value : " + state);
            }
            gpsPref.setChecked(state);
            settingsChanged = true;
        } else if (preference.getKey().equals(KEY_CONTACT_LIST)) {
            boolean state = contactListPref.isChecked();
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Click on mContactList : New value : " + state);
            }
            contactListPref.setChecked(state);
            settingsChanged = true;
        } else if (preference.getKey().equals(KEY_ALLOW_COMMINICATION_OBVER_CELL_DATA)) {
            boolean state = allowCellDataPref.isChecked();
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Click on mAllowCommunicationOverCellData : New value : " + state);
            }
            allowCellDataPref.setChecked(state);
            settingsChanged = true;
        } else if (preference.getKey().equals(KEY_EVERYDAY_MAIL_NOTIFICATION)) {
            boolean state = everydayMailPref.isChecked();
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Click on mEverydayMailNotification : New value : " + state);
            }
            everydayMailPref.setChecked(state);
            settingsChanged = true;
        } else if (preference.getKey().equals(KEY_INSTANT_MAIL_NOTIFICATION)) {
            boolean state = instantMailPref.isChecked();
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Click on mInstantMailNotification : New value : " + state);
            }
            instantMailPref.setChecked(state);
            settingsChanged = true;
        } else if (preference.getKey().equals(KEY_GPS_NOTIFICATION_VISIBLE)) {
            boolean state = mVisibleGPSNotiPref.isChecked();
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Click on mVisibleGPSNotiPref : New value : " + state);
            }
            mVisibleGPSNotiPref.setChecked(state);
            gpsNotiVisible = state;
            notiVisibleChanged = true;
        }
        return true;
    }


    /**
     * Display text for a language index from supported_language_edumes, falling back to item 0
     * when the index is out of range.
     */
    private String getStrLanguage(int pos) {
        String[] supportedLanguageListItem = getResources().getStringArray(R.array.supported_language_edumes);
        String strSupportedLanguage = supportedLanguageListItem[0];

        if (pos >= 0 && pos < supportedLanguageListItem.length) {
            strSupportedLanguage = supportedLanguageListItem[pos];
        }
        return strSupportedLanguage;
    }

    /**
     * Maps a stored code to its list index; an empty or unrecognised code gives 0, which
     * getLanguageCodeFromIndex turns back into an empty code. For example "de" gives 4 and 4 gives
     * "de". The same index selects the display text, so supported_language_edumes must follow this
     * numbering.
     */
    public static int getIndexFromLanguageCode(String languageCode) {
        int intLanguage = 0;
        if (!TextUtils.isEmpty(languageCode)) {
            if (languageCode.equals("en")) {
                intLanguage = 1;
            } else if (languageCode.equals("fr")) {
                intLanguage = 2;
            } else if (languageCode.equals("es")) {
                intLanguage = 3;
            } else if (languageCode.equals("de")) {
                intLanguage = 4;
            } else if (languageCode.equals("ja")) {
                intLanguage = 5;
            } else if (languageCode.equals("it")) {
                intLanguage = 6;
            } else if (languageCode.equals("nl")) {
                intLanguage = 7;
            } else if (languageCode.equals("pt")) {
                intLanguage = 8;
            } else if (languageCode.equals("ru")) {
                intLanguage = 9;
            } else if (languageCode.equals("ko")) {
                intLanguage = 10;
            } else if (languageCode.equals("sv")) {
                intLanguage = 11;
            } else if (languageCode.equals("zh-rCN")) {
                intLanguage = 12;
            } else if (languageCode.equals("zh-rTW")) {
                intLanguage = 13;
            }
        }
        return intLanguage;
    }


    /**
     * Inverse of getIndexFromLanguageCode; any index outside 1 to 13, including -1, gives an empty
     * code.
     */
    public static String getLanguageCodeFromIndex(int id) {
        String selectedLanguageCode = "";
        if (id == 0) { //Select
            selectedLanguageCode = "";
        } else if (id == 1) { //English
            selectedLanguageCode = "en";
        } else if (id == 2) { //French
            selectedLanguageCode = "fr";
        } else if (id == 3) { //Spanish
            selectedLanguageCode = "es";
        } else if (id == 4) { //German
            selectedLanguageCode = "de";
        } else if (id == 5) { //Japanese
            selectedLanguageCode = "ja";
        } else if (id == 6) { //Italian
            selectedLanguageCode = "it";
        } else if (id == 7) { //Dutch
            selectedLanguageCode = "nl";
        } else if (id == 8) { //Portuguese
            selectedLanguageCode = "pt";
        } else if (id == 9) { //Russian
            selectedLanguageCode = "ru";
        } else if (id == 10) { //Korean
            selectedLanguageCode = "ko";
        } else if (id == 11) { //Sweden
            selectedLanguageCode = "sv";
        } else if (id == 12) { //SimplifiedChinese
            selectedLanguageCode = "zh-rCN";
        } else if (id == 13) { //TraditionalChinese
            selectedLanguageCode = "zh-rTW";
        }
        return selectedLanguageCode;
    }


    /**
     * Calls the superclass first, then handles nested screens. The delete-account and
     * change-password keys start their activities, and every other keyed screen, delete-account
     * included, gets a toolbar via setUpNestedScreen. Always returns false.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if (preference instanceof PreferenceScreen) {
            String key = preference.getKey();
            if (key != null && preference.getKey().equals(KEY_DELETE_ACCOUNT)) {
                Intent intent = new Intent(getActivity(), DeleteAccountActivity.class);
                startActivity(intent);
            }
            if (preference.getKey().equals(KEY_CHANGE_PASSWORD)) {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            } else if (key != null && !key.equalsIgnoreCase(KEY_CHANGE_PASSWORD)) {

                setUpNestedScreen((PreferenceScreen) preference);
            }
        }
        return false;
    }


    /**
     * Decorates the dialog that a nested PreferenceScreen opens in: colours the status bar,
     * inserts a toolbar above the list and makes its back arrow dismiss the dialog. Any exception
     * is caught and ignored, leaving the dialog as far as it got.
     */
    public void setUpNestedScreen(final PreferenceScreen preferenceScreen) {
        try {
            final Dialog dialog = preferenceScreen.getDialog();
            final int sdk = Build.VERSION.SDK_INT;
            final Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

            final Toolbar toolbar;
            // From Android N on, the code uses the list's grandparent as the root, and before N
            // its direct parent; either one must be a LinearLayout or the cast throws.
            if (sdk >= Build.VERSION_CODES.N) {

                ListView listView = dialog.findViewById(android.R.id.list);
                ViewGroup rootView = (LinearLayout) listView.getParent().getParent();

                toolbar = (Toolbar) LayoutInflater.from(getActivity()).inflate(R.layout.tool_bar, rootView, false);
                // Disabling save keeps the toolbar out of saved view state, and index 0 places it
                // above the list.
                toolbar.setSaveEnabled(false);
                rootView.addView(toolbar, 0);
            } else {
                ListView listView = dialog.findViewById(android.R.id.list);
                ViewGroup rootView = (LinearLayout) listView.getParent();
                toolbar = (Toolbar) LayoutInflater.from(getActivity()).inflate(R.layout.tool_bar, rootView, false);
                toolbar.setSaveEnabled(false);
                rootView.addView(toolbar, 0);
            }
            toolbar.setTitle(preferenceScreen.getTitle());
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fills the interval fields and checkboxes from the device setting cached for the current
     * user; if the response, its data or the setting is missing, nothing changes.
     */
    public void updateSetting() {

        GetDeviceSettingResponce getDeviceSettingResponce = Config.getSettingResponseConfig(Config.getUserId());
        if (getDeviceSettingResponce != null && getDeviceSettingResponce.getData() != null && getDeviceSettingResponce.getData().getDeviceSetting() != null) {
            DeviceSetting setting = getDeviceSettingResponce.getData().getDeviceSetting();

            gpsScanInterval = setting.getGpsScanInterval();
            distanceInterval = setting.getDistanceInterval();

            gpsScanIntervalPref.setSummary(gpsScanInterval);
            gpsDistanceIntervalPref.setSummary(distanceInterval);

            gpsScanIntervalPref.setText(gpsScanInterval);
            // Not persistent, so these values come only from the cached setting, and edits travel
            // through the string fields.
            gpsScanIntervalPref.setPersistent(false);

            gpsDistanceIntervalPref.setText(distanceInterval);
            gpsDistanceIntervalPref.setPersistent(false);


            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("getFeatureonoff :: " + setting.getFeatureonoff());
            if (!TextUtils.isEmpty(setting.getFeatureonoff())) {
                // Wrapping the list in commas makes only whole names match: "GPS,ContactList"
                // becomes ",gps,contactlist," and checks both boxes, while an entry such as "gpsx"
                // checks neither. An empty list leaves both checkboxes as they were.
                String featureOnOff = "," + setting.getFeatureonoff() + ",";
                featureOnOff = featureOnOff.toLowerCase();

                if (featureOnOff.contains(",gps,"))
                    gpsPref.setChecked(true);
                else
                    gpsPref.setChecked(false);

                if (featureOnOff.contains(",contactlist,"))
                    contactListPref.setChecked(true);
                else
                    contactListPref.setChecked(false);
            }

            // Each integer flag counts as on only when it is exactly 1; any other value unchecks
            // the box.
            if (setting.getAllowcommunicationoverdata() == 1)
                allowCellDataPref.setChecked(true);
            else
                allowCellDataPref.setChecked(false);

            if (setting.getPerdayNotification() == 1)
                everydayMailPref.setChecked(true);
            else
                everydayMailPref.setChecked(false);

            if (setting.getInstantNotification() == 1)
                instantMailPref.setChecked(true);
            else
                instantMailPref.setChecked(false);
        }
    }

    /**
     * Returns an empty DeviceSetting when the fragment is not added. Otherwise it copies the
     * interval strings and checkbox states, and as a side effect saves the vibrate, light and
     * GPS-notification choices to Config.
     */
    public DeviceSetting getSetting() {
        DeviceSetting deviceSetting = new DeviceSetting();

        if (isAdded()) {
            deviceSetting.setGpsScanInterval(gpsScanInterval);
            deviceSetting.setDistanceInterval(distanceInterval);

            String featureOnOff = "";

            if (gpsPref.isChecked())
                featureOnOff = featureOnOff + "gps,";

            if (contactListPref.isChecked())
                featureOnOff = featureOnOff + "contactlist,";

            // Drops the trailing comma: both boxes checked give "gps,contactlist", contact list
            // alone gives "contactlist", and neither gives an empty string.
            if (!TextUtils.isEmpty(featureOnOff))
                featureOnOff = featureOnOff.substring(0, featureOnOff.length() - 1);


            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("featureOnOff :  " + featureOnOff);
            deviceSetting.setFeatureonoff(featureOnOff);

            if (allowCellDataPref.isChecked())
                deviceSetting.setAllowcommunicationoverdata(1);
            else
                deviceSetting.setAllowcommunicationoverdata(0);

            if (everydayMailPref.isChecked())
                deviceSetting.setPerdayNotification(1);
            else
                deviceSetting.setPerdayNotification(0);

            if (instantMailPref.isChecked())
                deviceSetting.setInstantNotification(1);
            else
                deviceSetting.setInstantNotification(0);


            // These local choices are written here rather than in the listeners, so Config gets
            // them only when getSetting runs while the fragment is added.
            Config.setIntValue(KEY_VIBRATE_LIST, vibrateIndex);
            Config.setBoolValue(KEY_GPS_NOTIFICATION_VISIBLE, gpsNotiVisible);
            Config.setIntValue(KEY_LIGHT_LIST, lightIndex);
        }
        return deviceSetting;
    }

}
