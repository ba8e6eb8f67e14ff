/*
 * Handles fingerprint results from FingerprintManager for a BasePatternActivity screen. startAuth
 * starts listening with a new CancellationSignal and stopAuth cancels that signal. A match shows a
 * toast and calls openMainTab on the activity. A finger that doesn't match shows "Not recognized",
 * and help messages and errors other than lockout are only logged.
 */
package com.elrolix.minor.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.patternlock.BasePatternActivity;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    private CancellationSignal cancellationSignal;
    /**
     * The context must be a BasePatternActivity, because onAuthenticationSucceeded casts it to
     * one.
     */
    public FingerprintHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("FingerprintHandler:: onAuthenticationError :: errMsgId: "+errMsgId+", errString: "+errString);
        // Only the lockout error is shown to the user; all other errors are just logged.
        if(errMsgId==FingerprintManager.FINGERPRINT_ERROR_LOCKOUT){
            Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("FingerprintHandler:: onAuthenticationFailed ::");
        Toast.makeText(context, "Not recognized", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("FingerprintHandler:: onAuthenticationHelp :: helpMsgId: "+helpMsgId+", helpString: "+helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("FingerprintHandler:: onAuthenticationSucceeded :: result: "+result);
        Toast.makeText(SafeMinor.getContext(),context.getResources().getString(R.string.successfully)
                ,Toast.LENGTH_SHORT).show();

        ((BasePatternActivity) context).openMainTab();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // The signal is created before the permission check, so stopAuth always has a signal to
        // cancel once startAuth has run.
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("FingerprintHandler:: startAuth ::");
        // Passes no flags and a null handler, so callbacks arrive on the main looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /** Stops listening for a finger (the screen is closing); nothing happens before startAuth. */
    public void stopAuth() {
        if (cancellationSignal != null) cancellationSignal.cancel();
    }
}
