package com.elrolix.minor.patternlock;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.elrolix.minor.R;
import com.elrolix.minor.ui.SelectProfileActivity;
import com.elrolix.minor.util.FingerprintHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.util.List;

/**
 * Asks for the stored pattern (or, where the phone has one enrolled, a fingerprint) before the
 * parent's screens open. A right pattern returns RESULT_OK, Cancel or Back RESULT_CANCELED. "Forgot
 * pattern" removes the pattern together with the stored account, so the parent logs in again.
 */
public class ConfirmPatternActivity extends BasePatternActivity implements PatternView.OnPatternListener {

    private FingerprintHandler mFingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.confirm_pattern_title);
        mMessageText.setText(R.string.pl_draw_pattern_to_unlock);
        mPatternView.setInStealthMode(!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(PatternLockUtils.KEY_PATTERN_VISIBLE, true));
        mPatternView.setOnPatternListener(this);
        mLeftButton.setText(R.string.pl_cancel);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        mRightButton.setText(R.string.pl_forgot_pattern);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPattern();
            }
        });
        startFingerprint();
    }

    private void startFingerprint() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            return;
        FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
            mFingerPrint.setVisibility(View.VISIBLE);
            mFingerprintHandler = new FingerprintHandler(this);
            mFingerprintHandler.startAuth(manager, null);
        }
    }

    @Override
    public void onPatternStart() {
        removeClearPatternRunnable();
        mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (PatternLockUtils.isPatternCorrect(pattern, this)) {
            openMainTab();
        } else {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("ConfirmPatternActivity :: wrong pattern");
            mMessageText.setText(R.string.pl_wrong_pattern);
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
        }
    }

    private void onForgotPattern() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.reset_pattern_title)
                .setMessage(R.string.reset_pattern_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PatternLockUtils.clearPattern(ConfirmPatternActivity.this);
                        Helper.removeApplicationData();
                        Helper.showAlertMessage("", getString(R.string.pattern_reset), 1, getApplicationContext());
                        Intent intent = new Intent(ConfirmPatternActivity.this, SelectProfileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (mFingerprintHandler != null) mFingerprintHandler.stopAuth();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
