/*
 * Lets a signed-in user change their password: a button handler checks three text fields against
 * each other and against the stored Config value, then sends the change to the server. Only the
 * value returned by Helper.toMD5 is compared, stored and sent, never the typed text. A valid form
 * goes to updatePassword, which shows a progress dialog, enqueues an asynchronous Retrofit call,
 * and in the callback dismisses the dialog. On a success status it saves the new value in Config
 * and closes the activity. The dialog is shared through the progressDialog field, which
 * startProgressDialog and stopProgressDialog both read and reset.
 */
package com.elrolix.minor.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.UpdatePasswordResponce;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    private EditText oldPassword, newPassword, confPassword;

    /**
     * Resolved once, at field initialisation, from SafeMinor.getContext() rather than from this
     * activity's own context.
     */
    private final Resources res = SafeMinor.getContext().getResources();
    public ProgressDialog progressDialog = null;
    private String tempNewPassword = "";


    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the stored language setting is applied through MyContextWrapper
        // before any layout or resource is loaded.
        String language = Config.getValue("key_language_support", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, language));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.change_password));

        oldPassword = findViewById(R.id.old_password);
        newPassword = findViewById(R.id.new_password);
        confPassword = findViewById(R.id.conf_new_password);
        Button changePassword = findViewById(R.id.change_pass);


        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.hideKeyboardFromWindow(ChangePasswordActivity.this);
                String currentPassword = Helper.toMD5(oldPassword.getText().toString());
                String newPass = newPassword.getText().toString();
                String confPass = confPassword.getText().toString();

                // Checks run in order and only the first failure is reported; for example, old
                // "abc" not matching the stored value marks the old field even when new is
                // "12345", which would fail the length check.
                if (oldPassword.getText().toString().equalsIgnoreCase("") || newPass.equalsIgnoreCase("") || confPass.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), res.getString(R.string.required_all_field), Toast.LENGTH_LONG).show();
                } else if (!currentPassword.equals(Config.getValue(Config.USER_PASS))) {
                    oldPassword.setError(res.getString(R.string.current_pass_not_match));
                } else if (newPass.length() < 6) {
                    newPassword.setError(res.getString(R.string.validate_pass));
                } else if (Helper.toMD5(newPass).equals(currentPassword)) {
                    newPassword.setError(res.getString(R.string.currentpass_newpass_same));
                } else if (!confPass.equals(newPass)) {
                    confPassword.setError(res.getString(R.string.confirmpass_not_match));
                } else {
                    tempNewPassword = Helper.toMD5((newPassword.getText().toString()));
                    // The stored USER_PASS is sent as the current password; the check above
                    // guarantees it equals the typed one.
                    updatePassword(Config.getValue(Config.EMAIL_ID), Config.getValue(Config.USER_PASS),
                            Config.getValue(Config.USERID), tempNewPassword);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }


    private void startProgressDialog() {
        // Skips showing when the activity is finishing or destroyed, since the callback may arrive
        // late.
        if (!Helper.isFinishingOrIsDestroyed(ChangePasswordActivity.this)) {
            // Avoids stacking a second dialog over one already showing.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = Helper.getProgressDialog(ChangePasswordActivity.this, "", "", Helper.PROGRESS_DIALOG_TRANSPERENT);
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        }

    }

    private void stopProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            // Clearing the field in finally makes the next startProgressDialog create a fresh
            // dialog even if dismiss threw.
            progressDialog = null;
        }
    }


    private void updatePassword(String username, String password, String userId, String newPassword) {
        startProgressDialog();

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("username : " + username);
        }
        Call<UpdatePasswordResponce> call = ApiUtils.getSafeMonitorService().getUpdatePasswordResponce(username, password, userId, newPassword);
        call.enqueue(new Callback<UpdatePasswordResponce>() {
            @Override
            public void onResponse(Call<UpdatePasswordResponce> call, Response<UpdatePasswordResponce> response) {
                // The dialog is stopped before checking the result, so it closes on both success
                // and error responses.
                stopProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    if (!ErrorHandler.isErrorResponse("", response.body().getStatus().intValue())) {
                        // Storing the transformed new value keeps later old-password checks in
                        // this form matching it.
                        Config.setValue(Config.USER_PASS, newPassword);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdatePasswordResponce> call, Throwable throwable) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + throwable);
                // On failure the activity stays open with the form filled, so the user can press
                // the button again.
                stopProgressDialog();
            }
        });
    }
}
