/*
 * Asks the signed-in user to re-enter their password before continuing. The login layout is reused
 * with the email, device-name and privacy fields hidden and a cancel button shown. On Verify, the
 * text is checked for being non-empty, then a background thread sends its MD5 hash to the
 * verification service. A 200 reply closes this screen, opens the permission screen when it came
 * from settings, and records the time. Other replies show a toast. isResumed, kept by onResume and
 * onPause, decides whether any dialog, toast or finish may happen.
 */
package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.core.Verification;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;

public class VerificationActivity extends AppCompatActivity implements
        View.OnClickListener {
    public Button signInButton = null;
    public Button cancelButton = null;
    public EditText emailField;
    public EditText passwordField;
    public TextView loginHint;
    /**
     * Created anew by each verifyAccount and set back to null by its worker thread when the
     * request ends.
     */
    public ProgressDialog progressDialog = null;
    public ImageView passwordVisibilityButton;
    /**
     * Read from the worker thread and from posted runnables to skip UI work while the screen is
     * not in the foreground.
     */
    public Boolean isResumed = false;
    /**
     * Taken from the "setting" boolean extra; it decides whether cancel goes back or to the home
     * screen and whether success opens ShowPermissionActivity.
     */
    public boolean fromSettings = false;
    /**
     * Wall-clock milliseconds of the last successful verification made while the screen was
     * resumed; it stays 0 until then.
     */
    public static long lastVerificationTime;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The stored language value, or an empty string when none is set, is passed to
        // MyContextWrapper.wrap before any resources are loaded.
        String localeData = Config.getValue("key_language_support", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, localeData));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide context is set only if nothing has set it yet.
        if (SafeMinor.getContext() == null)
            SafeMinor.setContext(getBaseContext());

        setContentView(R.layout.login);

        if (getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                fromSettings = bundle.getBoolean("setting");
            }
        }

        this.signInButton = findViewById(R.id.signin);
        this.signInButton.setText(R.string.verify);
        this.signInButton.setOnClickListener(this);
        this.emailField = findViewById(R.id.email);
        // The email field is filled with the stored user id but hidden, so the user only types the
        // password.
        this.emailField.setText(Config.getValue(Config.USERID));
        this.emailField.setVisibility(View.GONE);
        this.passwordField = findViewById(R.id.password);
        this.passwordField.setHint(getString(R.string.password));


        EditText txtDeviceName = findViewById(R.id.devicename);
        txtDeviceName.setVisibility(View.GONE);

        CheckBox checkboxPrivacy = findViewById(R.id.check_privacy_policy);
        checkboxPrivacy.setVisibility(View.GONE);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.VISIBLE);


        loginHint = findViewById(R.id.login_hint);

        passwordVisibilityButton = findViewById(R.id.btn_password_visibility);
        passwordVisibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag records the current mode: when it equals the lowercase password string,
                // the text is revealed and the tag becomes "hidden"; otherwise it is masked and
                // tagged "password".
                if (passwordVisibilityButton.getTag().equals(
                        getResources().getString(R.string.password).toLowerCase())) {
                    passwordVisibilityButton
                            .setImageDrawable(getResources().getDrawable(R.drawable.ic_passwod_hiddden));
                    passwordVisibilityButton.setTag("hidden");
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    passwordVisibilityButton
                            .setImageDrawable(getResources().getDrawable(R.drawable.ic_password_show));
                    passwordVisibilityButton.setTag("password");
                    passwordField.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordField.setSelection(passwordField.getText().toString().length());
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility toggle can only be clicked or focused while the field holds text.
                if (!TextUtils.isEmpty(s)) {
                    passwordVisibilityButton.setClickable(true);
                    passwordVisibilityButton.setFocusable(true);
                } else {
                    passwordVisibilityButton.setClickable(false);
                    passwordVisibilityButton.setFocusable(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the field resets the icon and tag to the masked state.
                if (TextUtils.isEmpty(s)) {
                    passwordVisibilityButton
                            .setImageDrawable(getResources().getDrawable(R.drawable.ic_password_show));
                    passwordVisibilityButton.setTag("password");
                }

            }
        });


        // The "XXXX" placeholder in the hint is replaced with the stored user id.
        loginHint.setText(getString(R.string.verify_login_hint).replace("XXXX", Config.getValue(Config.USERID)));
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.isResumed = true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.signin:
                 // Any dialog left from an earlier attempt is dismissed before verifyAccount
                 // creates a new one.
                 if (onValidate()) {
                     if (progressDialog != null)
                         progressDialog.dismiss();

                     verifyAccount();
                 }
                break;
            case R.id.btn_cancel:
                if (fromSettings){
                    onBackPressed();
                }else {
                    // Outside settings, cancel sends the user to the launcher and closes this
                    // screen.
                    showHomeScreen();
                }
                break;
            default:
                break;

        }

    }

    private void showHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only emptiness is checked, so a password of spaces such as "   " passes and is sent for
     * verification.
     */
    public boolean onValidate() {
        String errorMessage = "";
        boolean valid = true;
        String password = passwordField.getText().toString();
        if (password.equals("")) {
            errorMessage = getResources().getString(R.string.error_blank_pass);
            valid = false;
        }

        if (valid == false)
            showDialog(this,
                    getResources().getString(R.string.input_error), errorMessage);
        return valid;


    }

    /**
     * Posts to the UI thread and checks isResumed there, at run time, so a dialog is never built
     * for a screen that has gone to the background.
     */
    public void showDialog(final Context activity, final String title,
                           final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (VerificationActivity.this.isResumed) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(title).setMessage(message).setCancelable(true)
                            .setPositiveButton(getResources().getString(android.R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    builder.create().show();
                }
            }
        });

    }

    @Override
    public final void onStop() {
        super.onStop();
        // The progress dialog is dismissed when the screen stops so it does not stay attached to a
        // window that is no longer visible.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    private void verifyAccount() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.verifying_password));

        // The dialog is created either way, but shown only in the foreground.
        if (isResumed) {
            progressDialog.show();
        }

        Thread thread = new Thread() {
            @Override
            public void run() {

               // Runs off the UI thread because sendRequest returns only after the verification
               // service answers; only the MD5 hash of the typed text is sent.
               int statusCode = new Verification().sendRequest(Helper.toMD5(passwordField.getText().toString()));
                if (statusCode == 200) {
                    // On success while in the background nothing happens: the screen stays open
                    // and lastVerificationTime is not updated.
                    if (VerificationActivity.this.isResumed) {
                        finish();
                        if (fromSettings){
                            startActivity(new Intent(VerificationActivity.this, ShowPermissionActivity.class));
                        }
                        lastVerificationTime = System.currentTimeMillis();
                    }
                } else {
                    if (isResumed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VerificationActivity.this, getString(R.string.error_pass_not_match), (Toast.LENGTH_LONG)).show();
                            }
                        });
                    }
                }

                // Whatever the outcome, the dialog is closed and the field cleared so the next
                // attempt starts fresh.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        };

        thread.start();
    }
}
