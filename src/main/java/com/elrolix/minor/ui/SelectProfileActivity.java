/*
 * Decides the first screen after launch and lets a new user pick the child or parent role.
 * onCreate starts a user-info fetch in the background and then routes by what Config holds. A
 * parent goes through the pattern-lock confirmation, or else straight to ChildNavigaterActivity or
 * the feature list. An already authenticated non-parent goes to the permission screen, and only
 * otherwise are the two role buttons shown and handled by onClick. startPatternLockActivity,
 * onActivityResult and onSaveInstanceState share mConfirmStarted so the pattern confirmation is
 * launched at most once, even across recreation.
 */
package com.elrolix.minor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.PermissionActivity;
import com.elrolix.minor.R;
import com.elrolix.minor.Signin;
import com.elrolix.minor.WelcomeScreen;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.core.UserInfoRequest;
import com.elrolix.minor.patternlock.PatternLockUtils;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

/**
 * This class shows a option list for select a user profile & it is a activity.
*/
public class SelectProfileActivity extends AppCompatActivity implements View.OnClickListener {
	/** String selectedProfile to hold profile key. */
	public String selectedProfile = "";

	/**
	 *  A flag to indicate whether pattern lock confirmation
	 *  activity is currently started or not.
	 */
	private boolean mConfirmStarted = false;

	/** Key to store mConfirmStarted in bundle */
	public static final String KEY_CONFIRM_STARTED ="confirm_started";


	/**
	 * Calls MyContextWrapper with the selected language, then attaches the context it returns.
	 */
	@Override
	public final void attachBaseContext(Context newBase) {
		String languageCode = Config.getValue("key_language_support", "");
		super.attachBaseContext(MyContextWrapper.wrap(newBase, languageCode));
	}

	/**
	 * Invoke when returning from an activity.
	 *
	 * @param requestCode request code to identify started activity.
	 * @param resultCode  result code.
	 * @param data        {@link Intent} data.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (LogWriter.isValidLevel(Log.DEBUG)) {
			LogWriter.write("onActivityResult: requestCode : " + requestCode
					+ ", resultCode : " + resultCode);

		}
		// Only a result that checkConfirmPatternResult accepts resets the flag and opens the
		// feature list, which also finishes this screen; every other result goes to the default
		// handling.
		if (PatternLockUtils.checkConfirmPatternResult(this, requestCode, resultCode)) {
			mConfirmStarted = false;
			// If unlock password is confirmed open main activity.
			openMainActivity();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Overrides onClick method of {@link View.OnClickListener}.
	 */
	@Override
	public void onClick(View v) {
		// Neither branch finishes this screen, so Back from the next screen returns to the role
		// choice. The child role goes to the permission screen carrying the chosen profile; the
		// parent role goes to the login screen without it.
		switch (v.getId()) {
		case R.id.btn_profile_child:
			selectedProfile = Config.PROFILE_CHILD;
			if (LogWriter.isValidLevel(Log.DEBUG)) {
				LogWriter.write("selected profile: " + selectedProfile);
			}
			openAllowPermissionActivity();
			break;

		case R.id.btn_profile_parent:
			selectedProfile = Config.PROFILE_PARENT;
			if (LogWriter.isValidLevel(Log.DEBUG)) {
				LogWriter.write("selected profile: " + selectedProfile);
			}
			openLoginActivity();
			break;

		default:
			break;
		}
	}
	
	private void openAllowPermissionActivity() {
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("mselectedprofile : " + selectedProfile);
		}
		Intent intent = new Intent(SelectProfileActivity.this, PermissionActivity.class);
		// The profile key is passed under Config.USER_SELECTED_PROFILE; selectedProfile stays
		// empty unless a role button has set it first.
		intent.putExtra(Config.USER_SELECTED_PROFILE, selectedProfile);
		startActivity(intent);
	}

	/**
	 * Overrides onCreate method of Activity.
	 *
	 * @param savedInstanceState A bundle value.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing push registration id is requested again on every launch, but only where
		// Helper.getBuildVersion() is at least FROYO.
		if (TextUtils.isEmpty(Config.getValue(Config.C2DM_REG_ID))
				&& Helper.getBuildVersion() >= Build.VERSION_CODES.FROYO) {
			Helper.sendC2DMIDRequest(SafeMinor.getContext());
		}
		// Runs asynchronously and is not awaited, so the routing below uses whatever Config
		// already holds.
		getUserInfo();
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Config.isParent(): "+Config.isParent());
		}
		if (Config.isParent()) {
			if (PatternLockUtils.hasPattern(this)) {
				// A saved true flag means the confirmation screen was launched before recreation;
				// restoring it keeps startPatternLockActivity from opening a second one.
				if (savedInstanceState != null) {
					mConfirmStarted =
							savedInstanceState.getBoolean(KEY_CONFIRM_STARTED);
				}
				startPatternLockActivity();
			} else {
				// No stored feature config, or one listing zero devices, sends the parent to
				// ChildNavigaterActivity, while any device at all opens the feature list; both
				// paths finish this screen.
				if (Config.getFeaturesResponseConfig() == null ||
						Config.getFeaturesResponseConfig().getData().getDevices().size() <= 0){
					// calling ChildNavigaterActivity activity
					openChildNavigaterActivity();
				}else {
					openMainActivity();
				}
			}
		} else {
			if (Config.getBoolValue(Config.IS_AUTHENTICATED, false)) {
				// Started from the application context, which has no task of its own, so
				// FLAG_ACTIVITY_NEW_TASK is required; the role choice is skipped and this screen
				// finished.
				Intent intent = new Intent(SafeMinor.getContext(), PermissionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				// The layout is inflated only on this path; every other path leaves for another
				// screen.
				setContentView(R.layout.activity_select_profile);
				final Button parentButton = findViewById(R.id.btn_profile_parent);
				parentButton.setOnClickListener(this);
				final Button childButton = findViewById(R.id.btn_profile_child);
				childButton.setOnClickListener(this);
			}
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this value back before calling startPatternLockActivity.
		outState.putBoolean(KEY_CONFIRM_STARTED, mConfirmStarted);
	}

	/**
	 * Method to start confirmPatternIfHas in delay.
	 */
	public void startPatternLockActivity() {
		final Handler handler = new Handler();
		// Even a zero delay defers the launch to a later pass of the main looper, after onCreate
		// has returned. The flag check then launches the confirmation only once and marks it as
		// started.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mConfirmStarted) {
					PatternLockUtils.confirmPatternIfHas(SelectProfileActivity.this);
					mConfirmStarted = true;
				}
			}
		}, 0);
	}
	
	private void openMainActivity() {
		Intent startActivityIntent = new Intent(SelectProfileActivity.this, FeatureTabActivity.class);
		startActivity(startActivityIntent);
		finish();
	}
	
	private void openLoginActivity() {
		Intent intent = new Intent(SelectProfileActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	private void openSignInActivity() {
		Intent signInIntent = new Intent(SelectProfileActivity.this, Signin.class);
		// The sign-in screen receives a "reinstall" extra set to true.
		signInIntent.putExtra("reinstall", true);
		startActivity(signInIntent);
	}

	private void openLicenseAgreement() {
		Intent intent = new Intent(SelectProfileActivity.this, LicenseAgreement.class);
		intent.putExtra(Config.USER_SELECTED_PROFILE, selectedProfile);
		startActivity(intent);
	}

	private void openWelcomeActivity() {
		Intent intent = new Intent(SelectProfileActivity.this, WelcomeScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// calling ChildNavigaterActivity activity
	private void openChildNavigaterActivity() {
		Intent startActivityIntent = new Intent(SelectProfileActivity.this, ChildNavigaterActivity.class);
		startActivity(startActivityIntent);
		finish();
	}

	// calling AppUsagePermissionActivity
	private void openInstallerActivity(boolean isHelperKeyAvail,String key,boolean isApp) {
		Intent installerIntent = new Intent(SelectProfileActivity.this, AppUsagePermissionActivity.class);
		// The extra is added only when isHelperKeyAvail is true, and only then is this screen
		// finished; without it the screen stays under the new one.
		if (isHelperKeyAvail) {
			installerIntent.putExtra(key, isApp);
		}
		startActivity(installerIntent);
		if (isHelperKeyAvail) {
			finish();
		}
	}

	private void getUserInfo() {
		if (LogWriter.isValidLevel(Log.DEBUG)) {
			LogWriter.err("Calling getUserInfo()...\n");
		}
		// onPreExecute and onPostExecute run on the main thread and doInBackground on a worker
		// thread, so the blocking sendRequest never holds up the UI. The two fields carry the
		// request and its outcome between those steps.
		new AsyncTask<Void, Void, Void>() {
			UserInfoRequest userInfoRequest;
			boolean requestSucceeded;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				userInfoRequest = new UserInfoRequest();
				requestSucceeded = false;
			}

			@Override
			protected Void doInBackground(Void... params) {
				requestSucceeded = userInfoRequest.sendRequest();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Only a successful request changes Config: the user is marked found, and the user
				// id and email-verified flag are taken from UserInfoRequest.getLastResponse(). A
				// failure leaves the stored values as they were.
				if (requestSucceeded) {
					Config.setUserFound(true);
					Config.setValue(Config.USERID, UserInfoRequest.getLastResponse().mUserInfoData.mName);
					Config.setBoolValue(Config.IS_EMAIL_VERIFY,
							UserInfoRequest.getLastResponse().mUserInfoData.mIsEmailVerify);
				}
			}
		}.execute();
	}
}
