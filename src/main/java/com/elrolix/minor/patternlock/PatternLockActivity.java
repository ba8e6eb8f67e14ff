package com.elrolix.minor.patternlock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.R;
import com.elrolix.minor.util.Helper;

/**
 * The parent's pattern lock settings (R.xml.preferences_pattern_lock in layout
 * pattern_lock_activity): set a pattern, clear it, and whether it shows while drawn.
 */
public class PatternLockActivity extends AppCompatActivity {

    public static final String KEY_SET_PATTERN = "pref_key_set_pattern";
    public static final String KEY_CLEAR_PATTERN = "pref_key_clear_pattern";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_lock_activity);
        setTitle(R.string.pattern_lock_title);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.pattern_lock_fragment, new PatternLockFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class PatternLockFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_pattern_lock);
            findPreference(KEY_SET_PATTERN).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivityForResult(new Intent(getActivity(), SetPatternActivity.class),
                            PatternLockUtils.REQUEST_CODE_SET_PATTERN);
                    return true;
                }
            });
            findPreference(KEY_CLEAR_PATTERN).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.pref_title_clear_pattern)
                            .setMessage(R.string.pref_dialog_message_clear_pattern)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PatternLockUtils.clearPattern(getActivity());
                                    Helper.showAlertMessage("", getString(R.string.pattern_cleared), 1, getActivity());
                                    updateSummaries();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            updateSummaries();
        }

        private void updateSummaries() {
            boolean hasPattern = PatternLockUtils.hasPattern(getActivity());
            findPreference(KEY_SET_PATTERN).setSummary(hasPattern ? R.string.pref_summary_set_pattern_has
                    : R.string.pref_summary_set_pattern_none);
            findPreference(KEY_CLEAR_PATTERN).setEnabled(hasPattern);
        }
    }
}
