/*
 * Shows the legal text in a WebView and sends the user on when they press accept. The profile
 * passed in the launching Intent decides both the accept button's colour and where accepting
 * leads. The parent profile goes to LoginActivity. Any other profile goes to Signin when every
 * needed permission is already held, and to PermissionActivity otherwise. The WebView's page
 * callbacks drive the shared progressDialog field and the button's clickable state, so the button
 * is disabled while a page loads.
 */
package com.elrolix.minor.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elrolix.minor.PermissionActivity;
import com.elrolix.minor.R;
import com.elrolix.minor.Signin;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

public class LicenseAgreement extends AppCompatActivity {
    /**
     * Stays empty unless the launching Intent carries Config.USER_SELECTED_PROFILE; an empty value
     * takes the non-parent path on accept and gets the grey button colour.
     */
    public String selectedProfile = "";
    public Button acceptButton;
    /**
     * Set and cleared only by startProgressDialog and stopProgressDialog; it is null whenever no
     * dialog is held, which tells startProgressDialog to build a fresh one.
     */
    public ProgressDialog progressDialog = null;
    public WebView webView;
    @Override
    public final void attachBaseContext(Context base) {
        String language = Config.getValue("key_language_support", "");
        super.attachBaseContext(MyContextWrapper.wrap(base, language));
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_agreement);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.license_agreement));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(Config.USER_SELECTED_PROFILE)) {
                selectedProfile = bundle.getString(Config.USER_SELECTED_PROFILE);
            }
        }

        webView = findViewById(R.id.license_agreement_webview);

        acceptButton = findViewById(R.id.license_agreement_accept);
        acceptButton.setText(getResources().getString(R.string.eula_accept));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent profile skips the permission check entirely and goes straight to
                // login.
                if (selectedProfile.equals(Config.PROFILE_PARENT)) {
                    openLoginActivity();
                } else {
                    // All five conditions must hold to go to sign-in: contacts, coarse location
                    // and fine location granted, usage access allowed by
                    // Helper.checkAppUsagesAPIAllowed, and draw-over-apps allowed. The last is
                    // checked only when Helper.isAPIHigherThanM() is true; any single missing one
                    // sends the user to PermissionActivity instead.
                    if (ContextCompat.checkSelfPermission(SafeMinor.getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(SafeMinor.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(SafeMinor.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            Helper.checkAppUsagesAPIAllowed() &&
                            (!(Helper.isAPIHigherThanM()) || Settings.canDrawOverlays(SafeMinor.getContext()))) {
                        openSignInActivity();
                    } else {
                        openAllowPermissionActivity();
                    }
                }
            }
        });
        webView.loadUrl("https://cp.parental-app.example/sf/legal-info.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Undoes what onPageStarted did: drops the spinner and lets the accept button be
                // pressed again.
                stopProgressDialog();
                acceptButton.setClickable(true);

                // The colour follows the profile, with grey for any value that is neither parent
                // nor child, including the empty default.
                if (selectedProfile.equals(Config.PROFILE_PARENT)) {
                    acceptButton.setBackgroundColor(SafeMinor.getContext().getResources().getColor(R.color.colorParent));

                } else if (selectedProfile.equals(Config.PROFILE_CHILD)) {
                    acceptButton.setBackgroundColor(SafeMinor.getContext().getResources().getColor(R.color.colorChild));

                } else {
                    acceptButton.setBackgroundColor(SafeMinor.getContext().getResources().getColor(R.color.caldroid_gray));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, including one reached through a followed link, shows a spinner
                // and disables accepting until onPageFinished runs.
                startProgressDialog();
                acceptButton.setClickable(false);
            }

            // Loads each clicked link inside this same WebView and returns true, so the link is
            // not handed to another app; each such load fires onPageStarted and onPageFinished
            // again.
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Forwards the selected profile to PermissionActivity and finishes this screen, so back does
     * not return here.
     */
    private void openAllowPermissionActivity() {
        if (LogWriter.isValidLevel(Log.INFO)) {

            LogWriter.write("mselectedprofile : " + selectedProfile);
        }
        Intent intent = new Intent(LicenseAgreement.this, PermissionActivity.class);
        intent.putExtra(Config.USER_SELECTED_PROFILE, selectedProfile);
        startActivity(intent);
        finish();
    }

    /**
     * Starts AppUsagePermissionActivity; the boolean extra under bundleKey is added only when
     * requestAuthCode is true, and this screen is finished either way.
     */
    private void openInstallerActivity(boolean requestAuthCode, String bundleKey, boolean bundleValue) {
        Intent intent = new Intent(LicenseAgreement.this, AppUsagePermissionActivity.class);
        if(requestAuthCode) {
            intent.putExtra(bundleKey, bundleValue);
        }
        startActivity(intent);
        finish();
    }

    private void openLoginActivity() {
        Intent intent = new Intent(LicenseAgreement.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void startProgressDialog(){
        // Showing a dialog on a finishing or destroyed activity can throw, so nothing is shown
        // then.
        if (!Helper.isFinishingOrIsDestroyed(this)) {
            // A new dialog is built only when none is showing, so back-to-back page starts such as
            // redirects do not stack spinners; the null check keeps show() from running on a null
            // result from Helper.getProgressDialog.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = Helper.getProgressDialog(this,"","",Helper.PROGRESS_DIALOG_TRANSPERENT);
                if(progressDialog != null) {
                    progressDialog.show();
                }
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow acts like the back key, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void stopProgressDialog() {
        // Dismiss failures are only logged; the finally block always clears the field, so the next
        // start builds a new dialog.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogWriter.err(e);
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Unlike the other exits, this one does not call finish, so the agreement stays on the back
     * stack beneath Signin, which always receives reinstall=true.
     */
    private void openSignInActivity() {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("LicenseAgreement :: "
                    + "\tConfig.isParent() : " + Config.isParent()
                    + "\tConfig.IS_AUTHENTICATED  : " + Config.getBoolValue(Config.IS_AUTHENTICATED, false) + "\t Auth Id : " + Config.getAuthId());
        }
        Intent intent = new Intent(LicenseAgreement.this, Signin.class);
        intent.putExtra("reinstall", true);
        startActivity(intent);
    }
}
