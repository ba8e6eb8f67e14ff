/*
 * The child's sign-in: the parent's email and password and a name for this child. The account is
 * checked first (getLoginResponce: 444 unknown email, 442 wrong password), then this device is
 * registered under it (getRegisterResponce with this device's id and push token; 404 unknown
 * account). On success the child is stored as signed in (IS_AUTHENTICATED, DEVICE_IMEI, USERID
 * = the account email, the MD5 password, the auth id and the child's name), the monitoring service
 * is started and the child home screen opens.
 */
package com.elrolix.minor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetLoginResponce;
import com.elrolix.minor.networkresponce.GetRegisterResponce;
import com.elrolix.minor.ui.MyContextWrapper;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Signin extends AppCompatActivity implements View.OnClickListener {

    /**
     * The login status that registers this device as a child device of the account ("0" signs a
     * parent in again, "1" signs a parent up).
     */
    private static final String REGISTER_CHILD_DEVICE = "2";

    private EditText mEmailField, mPasswordField, mDeviceNameField;
    private CheckBox mCheckPrivacy;
    private Button mSignInButton;
    private ImageView mPasswordVisibilityButton;
    private ProgressDialog mProgressDialog = null;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setTitle(R.string.signing_title);

        mEmailField = findViewById(R.id.email);
        mPasswordField = findViewById(R.id.password);
        mDeviceNameField = findViewById(R.id.devicename);
        mCheckPrivacy = findViewById(R.id.check_privacy_policy);
        mSignInButton = findViewById(R.id.signin);
        mPasswordVisibilityButton = findViewById(R.id.btn_password_visibility);
        ((TextView) findViewById(R.id.login_hint)).setText(R.string.login_title);
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);

        mSignInButton.setText(R.string.login);
        mSignInButton.setOnClickListener(this);

        // Signing in needs the privacy policy accepted; its text carries a link.
        mCheckPrivacy.setText(Html.fromHtml(getString(R.string.privacy_policy)));
        mCheckPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        mCheckPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSignInEnabled(isChecked);
            }
        });
        setSignInEnabled(mCheckPrivacy.isChecked());

        mPasswordVisibilityButton.setOnClickListener(this);
        mPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordVisibilityButton.setClickable(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setSignInEnabled(boolean enabled) {
        mSignInButton.setEnabled(enabled);
        mSignInButton.setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signin) {
            signIn();
        } else if (v.getId() == R.id.btn_password_visibility) {
            if ("password".equals(mPasswordVisibilityButton.getTag())) {
                mPasswordVisibilityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_passwod_hiddden));
                mPasswordVisibilityButton.setTag("hidden");
                mPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPasswordVisibilityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_password_show));
                mPasswordVisibilityButton.setTag("password");
                mPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mPasswordField.setSelection(mPasswordField.getText().length());
        }
    }

    private void signIn() {
        Helper.hideKeyboardFromWindow(this);
        String email = mEmailField.getText().toString().trim();
        String password = mPasswordField.getText().toString();
        String childName = mDeviceNameField.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(childName)) {
            Helper.showAlertMessage(getString(R.string.signing_title), getString(R.string.all_field_required), 2, this);
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Helper.showAlertMessage(getString(R.string.signing_title), getString(R.string.error_invalid_email), 2, this);
            return;
        }
        if (!Connectivity.isConnected(this)) {
            Connectivity.showNetworkAlertMessage(this);
            return;
        }
        // The push token goes with the registration; it is asked for again when none is stored.
        if (TextUtils.isEmpty(Config.getValue(Config.C2DM_REG_ID)) && Helper.getBuildVersion() >= Build.VERSION_CODES.FROYO) {
            Helper.sendC2DMIDRequest(SafeMinor.getContext());
        }
        checkAccount(email, Helper.toMD5(password), childName);
    }

    /** Checks the parent's email and password before this device is registered. */
    private void checkAccount(final String email, final String passwordHash, final String childName) {
        startProgressDialog();
        ApiUtils.getSafeMonitorService().getLoginResponce(email, passwordHash).enqueue(new Callback<GetLoginResponce>() {
            @Override
            public void onResponse(@NonNull Call<GetLoginResponce> call, @NonNull Response<GetLoginResponce> response) {
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getStatus();
                    if (LogWriter.isValidLevel(Log.INFO))
                        LogWriter.write("Signin :: login status : " + status);
                    if (status == 200) {
                        registerDevice(email, passwordHash, childName);
                        return;
                    }
                    stopProgressDialog();
                    if (status == 442)
                        Helper.showAlertMessage("", getString(R.string.incorrect_password), 2, Signin.this);
                    else if (status == 444)
                        Helper.showAlertMessage("", getString(R.string.user_not_found), 2, Signin.this);
                    else
                        Helper.showAlertMessage("", getString(R.string.login_fail), 2, Signin.this);
                } else {
                    stopProgressDialog();
                    Helper.showAlertMessage("", getString(R.string.login_fail), 2, Signin.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetLoginResponce> call, @NonNull Throwable t) {
                LogWriter.err(t);
                stopProgressDialog();
                Helper.showAlertMessage("", getString(R.string.server_error), 2, Signin.this);
            }
        });
    }

    /** Registers this device as a child device of the account and stores it as signed in. */
    private void registerDevice(final String email, final String passwordHash, final String childName) {
        final String imei = Helper.getIMEI(this);
        ApiUtils.getSafeMonitorService().getRegisterResponce(email, passwordHash, imei,
                Config.getValue(Config.C2DM_REG_ID),
                String.valueOf(Build.VERSION.SDK_INT),
                SafeMinor.CLIENT_VERSION,
                Build.MODEL,
                childName, REGISTER_CHILD_DEVICE).enqueue(new Callback<GetRegisterResponce>() {
            @Override
            public void onResponse(@NonNull Call<GetRegisterResponce> call, @NonNull Response<GetRegisterResponce> response) {
                stopProgressDialog();
                if (!response.isSuccessful() || response.body() == null) {
                    Helper.showAlertMessage("", getString(R.string.login_fail), 2, Signin.this);
                    return;
                }
                int status = response.body().getStatus();
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Signin :: register status : " + status);
                if (status == 200 && response.body().getData() != null) {
                    Config.setAuthId(response.body().getData().getAuthID());
                    Config.setBoolValue(Config.IS_PARENT, false);
                    Config.setValue(Config.USERID, email);
                    Config.setValue(Config.EMAIL_ID, email);
                    Config.setValue(Config.USER_PASS, passwordHash);
                    Config.setValue(Config.DEVICE_IMEI, imei);
                    Config.setValue(Config.DEVICE_FRIENDLY_NAME, childName);
                    Config.setBoolValue(Config.IS_AUTHENTICATED, true);
                    Helper.showAlertMessage("", getString(R.string.login_reg_success), 1, getApplicationContext());
                    SafeMinor.reStartService(Signin.this);
                    Intent intent = new Intent(Signin.this, ChildHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (status == 404) {
                    Helper.showAlertMessage("", getString(R.string.user_not_found), 2, Signin.this);
                } else if (status == 442) {
                    Helper.showAlertMessage("", getString(R.string.incorrect_password), 2, Signin.this);
                } else {
                    Helper.showAlertMessage("", getString(R.string.login_fail), 2, Signin.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetRegisterResponce> call, @NonNull Throwable t) {
                LogWriter.err(t);
                stopProgressDialog();
                Helper.showAlertMessage("", getString(R.string.server_error), 2, Signin.this);
            }
        });
    }

    private void startProgressDialog() {
        if (!Helper.isFinishingOrIsDestroyed(this) && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = Helper.getProgressDialog(this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
            if (mProgressDialog != null)
                mProgressDialog.show();
        }
    }

    private void stopProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            mProgressDialog = null;
        }
    }
}
