/*
 * Runs a screen that either logs an existing account in or signs a new one up, then sends the user
 * on by what the server returns. Submit clicks are checked on the device, and the password is
 * hashed with Helper.toMD5. In login mode, getLoginResponce runs first and, on status 200, chains
 * into getRegitrationResponce; in sign-up mode the registration call is made directly. The
 * userLoginStatus field ("0" login, "1" sign-up) is shared by the click handler, the validation
 * and both network callbacks. A successful registration stores the account and device values in
 * Config and the user database, then opens the next screen.
 */
package com.elrolix.minor.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetLoginResponce;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.networkresponce.RegisterData;
import com.elrolix.minor.networkresponce.RegisterDevice;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Written by onClick on each submit and read back by the login callback when it chains into
     * registration, so they must stay set until that callback runs.
     */
    public EditText friendlyNameInput, usernameInput, passwordInput;
    public Button submitButton;
    public TextView signUpText, loginText, forgotPasswordText;
    /**
     * passwordHash first holds the raw typed text for the empty check, then is replaced by the
     * hashed value before any request is made.
     */
    public String username, friendlyName, passwordHash;
    /**
     * Mode flag: "0" shows the login layout and "1" the sign-up layout. It is also sent as the
     * last registration argument and decides whether a 442 registration status shows an alert.
     */
    public String userLoginStatus = "0";
    public CheckBox privacyPolicyCheckBox;
    public ImageView passwordVisibilityButton;

    /**
     * Null whenever no dialog is tracked; stopProgressDialog always resets it, so
     * startProgressDialog builds a new dialog each time.
     */
    public ProgressDialog loadingDialog = null;


    /**
     * Wraps the base context with the language value stored in Config (empty when none is stored)
     * before any resource is read, so the layout and strings load for that language.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        String languageToLoad = Config.getValue("key_language_support", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageToLoad));
    }

    @Override
    public void onClick(View view) {
        // Submit reads all three inputs, validates them, then sends a login or registration
        // request depending on the current mode.
        if (view.getId() == R.id.login_submit) {
            friendlyName = friendlyNameInput.getText().toString();
            username = usernameInput.getText().toString();
            passwordHash = passwordInput.getText().toString();
            if (!isValidDetails(friendlyName, username, passwordHash))
                return;
            // Rereads the field and hashes it, so only the hash reaches the network calls and
            // Config, never the plain text.
            passwordHash = Helper.toMD5(passwordInput.getText().toString());
            if (userLoginStatus.equals("1")) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("mUserLoginStatus : " + userLoginStatus);
                getRegitrationResponce(username, friendlyName, passwordHash, userLoginStatus);
            } else if (userLoginStatus.equals("0")) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("getLoginResponce mUserLoginStatus : " + userLoginStatus);
                getLoginResponce(username, passwordHash);
            }
        } else if (view.getId() == R.id.text_signup) {
            // Switching to sign-up shows the name field and the privacy checkbox and hides the
            // sign-up and forgot links. Submit stays unclickable until the checkbox listener sees
            // a check.
            userLoginStatus = "1";
            privacyPolicyCheckBox.setVisibility(View.VISIBLE);
            privacyPolicyCheckBox.setChecked(false);
            friendlyNameInput.setVisibility(View.VISIBLE);
            friendlyNameInput.requestFocus();
            loginText.setVisibility(View.VISIBLE);
            signUpText.setVisibility(View.GONE);
            forgotPasswordText.setVisibility(View.GONE);
            submitButton.setText(getResources().getString(R.string.sign_up));
            // setChecked(false) above fires the listener only if the box was checked, so submit is
            // also disabled here for the case where it was already unchecked.
            submitButton.setClickable(false);
        } else if (view.getId() == R.id.text_forgot_pass) {
            String url = "https://portal.example/sf/login.jsp?appForgotPass=YES";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Starts the browser only when some installed app can handle the view intent, so a
            // device without one does not throw.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(intent);
        } else if (view.getId() == R.id.text_login) {
            // The checkbox is unchecked but not hidden here, so in login mode the user must also
            // check it before submit becomes clickable again.
            userLoginStatus = "0";
            submitButton.setClickable(false);
            privacyPolicyCheckBox.setChecked(false);
            friendlyNameInput.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            signUpText.setVisibility(View.VISIBLE);
            forgotPasswordText.setVisibility(View.VISIBLE);
            submitButton.setText(getResources().getString(R.string.log_in));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        friendlyNameInput = findViewById(R.id.login_friendly_name);
        usernameInput = findViewById(R.id.login_username);
        passwordInput = findViewById(R.id.login_password);
        submitButton = findViewById(R.id.login_submit);
        signUpText = findViewById(R.id.text_signup);
        loginText = findViewById(R.id.text_login);
        forgotPasswordText = findViewById(R.id.text_forgot_pass);
        signUpText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // On a new instance the field still holds its initial "0", so the login layout is what is
        // set up at start.
        if (userLoginStatus.equals("0")) {
            signUpText.setVisibility(View.VISIBLE);
            forgotPasswordText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
        } else {
            signUpText.setVisibility(View.GONE);
            forgotPasswordText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
        }
        // Submit starts gray and unclickable; only the checkbox listener below enables it.
        submitButton.setBackgroundColor(getResources().getColor(R.color.caldroid_gray));
        submitButton.setClickable(false);
        privacyPolicyCheckBox = findViewById(R.id.checkbox_privacy_policy);
        privacyPolicyCheckBox.setText(Html.fromHtml(this.getResources().getString(R.string.privacy_policy)));
        privacyPolicyCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        // Keeps submit's color and clickability in step with the checkbox: unchecked gives gray
        // and disabled, checked gives the active color and enabled.
        privacyPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.caldroid_gray));
                    submitButton.setClickable(false);
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.colorParent));
                    submitButton.setClickable(true);
                }
            }
        });
        passwordVisibilityButton = findViewById(R.id.btn_password_visibility);
        passwordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag records the current masking state. A tag equal to the lowercased
                // password string resource switches to plain text and the "hidden" tag; any other
                // tag switches back to masked and the "password" tag.
                if (passwordVisibilityButton.getTag().equals(getResources().getString(R.string.password).toLowerCase())) {
                    passwordVisibilityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_passwod_hiddden));
                    passwordVisibilityButton.setTag("hidden");
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordVisibilityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_password_show));
                    passwordVisibilityButton.setTag("password");
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility toggle can be pressed only while the field has text.
                if (!TextUtils.isEmpty(s)) {
                    passwordVisibilityButton.setClickable(true);
                    passwordVisibilityButton.setFocusable(true);
                } else {
                    passwordVisibilityButton.setClickable(false);
                    passwordVisibilityButton.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the field is emptied, the icon and tag return to the values the masked
                // branch sets, but the transformation method is left as it was.
                if (TextUtils.isEmpty(editable)) {
                    passwordVisibilityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_password_show));
                    passwordVisibilityButton.setTag("password");
                }
            }
        });
    }

    private boolean isValidDetails(String friendlyName, String username, String password) {
        if (userLoginStatus.equals("0") && (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("mUserLoginStatus : " + userLoginStatus + friendlyName);
            Helper.showAlertMessage(getResources().getString(R.string.login), getResources().getString(R.string.all_field_required), 2, LoginActivity.this);
            return false;
        } else if (userLoginStatus.equals("1") && (TextUtils.isEmpty(friendlyName) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("SIGN UP mUserLoginStatus : " + userLoginStatus);
            Helper.showAlertMessage(getResources().getString(R.string.sign_up), getResources().getString(R.string.all_field_required), 2, LoginActivity.this);
            return false;
        } else {
            if (!isValidEmail(username)) {
                Helper.showAlertMessage("", getResources().getString(R.string.error_invalid_user), 2, LoginActivity.this);
                return false;
            }
        }
        return true;
    }

    /**
     * Empty or null text is rejected before matching, so the platform email pattern only sees
     * non-empty input.
     */
    public final static boolean isValidEmail(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        }
    }

    /**
     * Same shape as isValidEmail, using the platform phone pattern instead.
     */
    public final static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(phone).matches();
        }
    }

    private void openMainActivity() {
        Intent intent;
        // On Android 13 and later, a user without the notification permission is sent to the
        // permission screen first. That intent carries no task-clearing flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && ContextCompat.
                checkSelfPermission(SafeMinor.getContext(), Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(LoginActivity.this, NotificationPermissionActivity.class);
        } else {
            intent = new Intent(LoginActivity.this, FeatureTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Closes this screen on both paths so back does not return to login.
        finish();
    }

    private void openChildNavigaterActivity() {
        Intent intent = new Intent(LoginActivity.this, ChildNavigaterActivity.class);
        // Clearing the task leaves the child navigation screen as the only one in the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void getLoginResponce(final String userName, final String password) {
        // The network check comes before the dialog, so no spinner is left showing when offline.
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        startProgressDialog();
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("username : " + userName);
        // The request is asynchronous. Both callbacks close the dialog, and a non-successful HTTP
        // response or an empty body closes it with no message.
        ApiUtils.getSafeMonitorService().getLoginResponce(userName, password).enqueue(new Callback<GetLoginResponce>() {
            @Override
            public void onResponse(@NonNull Call<GetLoginResponce> call, @NonNull Response<GetLoginResponce> response) {
                stopProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("Login Responce : " + response.body().getData());
                    if (response.body().getStatus() == 200) {
                        LogWriter.write("Login Response : " + response.body().getData());
                        // A successful login goes straight into registration using the activity
                        // fields rather than this method's parameters, so the stored hash and
                        // current mode are what get sent.
                        getRegitrationResponce(username, friendlyName, passwordHash, userLoginStatus);
                    } else if (response.body().getStatus() == 444) {
                        // Status 444 and any unlisted status both show the login-failure text, but
                        // with alert type 2 and 1 respectively; 442 shows the wrong-password text.
                        Helper.showAlertMessage("", getResources().getString(R.string.login_fail), 2, LoginActivity.this);
                    } else if (response.body().getStatus() == 442) {
                        Helper.showAlertMessage("", getResources().getString(R.string.incorrect_password), 2, LoginActivity.this);
                    } else {
                        Helper.showAlertMessage("", getResources().getString(R.string.login_fail), 1, LoginActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetLoginResponce> call, @NonNull Throwable t) {
                // Failures only close the dialog, so the user sees nothing further.
                stopProgressDialog();
            }
        });
    }

    private void getRegitrationResponce(final String username, final String friendlyNameText,
                                        final String password, String userLoginStatusText) {
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        startProgressDialog();
        // If no push registration id is stored, one is requested first. The request below reads
        // Config again, so it sends whatever id is stored at that moment, possibly empty.
        if (TextUtils.isEmpty(Config.getValue(Config.C2DM_REG_ID)) && Helper.getBuildVersion() >= Build.VERSION_CODES.FROYO) {
            Helper.sendC2DMIDRequest(SafeMinor.getContext());
        }
        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("username : " + username);
        // Sends the account, the hashed password, device identifiers, the push id, the OS level,
        // the client version, the model, the friendly name and the mode flag in one request.
        ApiUtils.getSafeMonitorService().getRegisterResponce(username,
                password,
                Helper.getIMEI(this),
                Config.getValue(Config.C2DM_REG_ID),
                String.valueOf(Build.VERSION.SDK_INT),
                SafeMinor.CLIENT_VERSION,
                Build.MODEL,
                friendlyNameText, userLoginStatusText).enqueue(new Callback<GetRegisterResponce>() {

            public void onResponse(@NonNull Call<GetRegisterResponce> call, @NonNull Response<GetRegisterResponce> response) {
                stopProgressDialog();
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("responce Successful : " + response.isSuccessful() + " , Responce Body : " + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("response.body().getStatus() : " + response.body().getStatus());
                    if (response.body().getStatus() == 200) {

                        if (LogWriter.isValidLevel(Log.DEBUG))
                            LogWriter.write("Register Responce authid : " + response.body().getData().getAuthID());

                        // On status 200, the auth id, the fetch time, the whole response and the
                        // parent flag are stored before the device list is read.
                        Config.setAuthId(response.body().getData().getAuthID());
                        Config.setLongValue("features_res_last_time", Helper.getCurrTimeInGMT());

                        Config.setFeaturesResponseConfig(response.body());
                        Config.setBoolValue(Config.IS_PARENT, true);

                        RegisterData data = response.body().getData();
                        if (null != data) {
                            List<RegisterDevice> regDevices = data.getDevices();
                            if (null != regDevices) {
                                // Each non-null device is saved to the user database, and the
                                // per-user Config keys are rewritten on every pass, so after two
                                // devices the keys hold the second one's values.
                                for (int i = 0; i < regDevices.size(); ++i) {
                                    RegisterDevice device = regDevices.get(i);
                                    if (null != device) {
                                        UserInterface.getInstance().insertOrUpdateUser(device.getImei(), device);
                                        // An empty friendly name falls back to a fixed default
                                        // label.
                                        Config.setValue(Config.DEVICE_FRIENDLY_NAME, (!TextUtils.isEmpty(device.getFriendlyName())) ? device.getFriendlyName() : "SF User");
                                        Config.setValue(Config.USER_NAME, device.getName());
                                        Config.setValue(Config.USERID, device.getImei());
                                        if (LogWriter.isValidLevel(Log.INFO))
                                            LogWriter.write("Parent USERID : " + Config.getValue(Config.USERID));
                                        Config.setValue(Config.USER_BASE_URL, device.getBaseUrl());
                                        Config.setValue(Config.USER_PREFIX, device.getPrefix());
                                        Config.setValue(Config.USER_OS_VERSION, device.getOsVersion());
                                        Config.setValue(Config.USER_CLIENT_VERSION, device.getClientVersion());
                                    }
                                }
                            }
                            // The email and hashed password are saved only when the response
                            // carries data, the same condition that guards navigation.
                            Config.setValue(Config.EMAIL_ID, username);
                            Config.setValue(Config.USER_PASS, password);
                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("Responces : " + response.body().toString());
                            }
                            // One or more devices leads to the main screen; a missing or empty
                            // list leads to the child navigation screen.
                            if (regDevices != null && regDevices.size() > 0) {
                                openMainActivity();
                            } else {
                                openChildNavigaterActivity();
                            }
                        }
                    } else if (response.body().getStatus() == 442) {
                        // A 442 status is shown as "user already exists" only in sign-up mode,
                        // read from the activity field at callback time. Statuses other than 200,
                        // 442 and 404 show nothing.
                        if (userLoginStatus.equals("1"))
                            Helper.showAlertMessage("", getResources().getString(R.string.user_already_exist), 2, LoginActivity.this);
                    } else if (response.body().getStatus() == 404) {
                        Helper.showAlertMessage("", getResources().getString(R.string.user_not_found), 1, LoginActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetRegisterResponce> call, @NonNull Throwable t) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + t.getMessage());

                // The failure is logged at info level and the dialog closed, with no alert to the
                // user.
                stopProgressDialog();
            }
        });
    }

    private void startProgressDialog() {
        // Skips showing a dialog on a finishing or destroyed activity, and reuses one that is
        // already showing instead of stacking a second.
        if (!Helper.isFinishingOrIsDestroyed(LoginActivity.this)) {
            if (null == loadingDialog || !loadingDialog.isShowing()) {
                loadingDialog = Helper.getProgressDialog(LoginActivity.this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
                // The helper's result is null-checked before show, so a null return leaves no
                // dialog tracked.
                if(null !=loadingDialog)
                    loadingDialog.show();
            }
        }
    }

    private void stopProgressDialog() {
        // Errors from dismissing are logged and not thrown. The finally block clears the field
        // either way, so a later start always makes a new dialog.
        try {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            LogWriter.err(ex);
        } finally {
            loadingDialog = null;
        }
    }
}
