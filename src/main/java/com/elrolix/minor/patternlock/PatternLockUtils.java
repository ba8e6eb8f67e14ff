package com.elrolix.minor.patternlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.LogWriter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the parent's unlock pattern (only its SHA-1, in Config) and starts the screens that set
 * and confirm it. A confirmation is asked with startActivityForResult under
 * REQUEST_CODE_CONFIRM_PATTERN, and the caller hands its result to checkConfirmPatternResult.
 */
public class PatternLockUtils {

    public static final int REQUEST_CODE_CONFIRM_PATTERN = 1214;
    public static final int REQUEST_CODE_SET_PATTERN = 1215;

    /** Config key of the pattern's SHA-1; empty when no pattern is set. */
    public static final String KEY_PATTERN_SHA1 = "pref_key_pattern_sha1";

    /** Default-preferences key of the "show pattern while drawing" check box. */
    public static final String KEY_PATTERN_VISIBLE = "pref_key_pattern_visible";

    /** The shortest pattern accepted when setting one. */
    public static final int MIN_PATTERN_SIZE = 4;

    private PatternLockUtils() {
    }

    /** The pattern as one character per cell ('0' + row * 3 + column), the text that is hashed. */
    public static String patternToString(List<PatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternView.Cell cell : pattern) {
            builder.append((char) ('0' + cell.getRow() * PatternView.SIZE + cell.getColumn()));
        }
        return builder.toString();
    }

    public static String patternToSha1String(List<PatternView.Cell> pattern) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPattern(List<PatternView.Cell> pattern, Context context) {
        Config.setValue(KEY_PATTERN_SHA1, patternToSha1String(pattern));
    }

    public static void clearPattern(Context context) {
        Config.setValue(KEY_PATTERN_SHA1, "");
    }

    public static boolean hasPattern(Context context) {
        return !TextUtils.isEmpty(Config.getValue(KEY_PATTERN_SHA1));
    }

    public static boolean isPatternCorrect(List<PatternView.Cell> pattern, Context context) {
        return hasPattern(context) && patternToSha1String(pattern).equals(Config.getValue(KEY_PATTERN_SHA1));
    }

    /** Opens the set-pattern screen; its result comes back under REQUEST_CODE_SET_PATTERN. */
    public static void setPatternByUser(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SetPatternActivity.class), REQUEST_CODE_SET_PATTERN);
    }

    /** Opens the confirmation screen when a pattern is set; does nothing otherwise. */
    public static void confirmPatternIfHas(Activity activity) {
        if (hasPattern(activity)) {
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("PatternLockUtils :: confirmPatternIfHas : starting confirmation");
            activity.startActivityForResult(new Intent(activity, ConfirmPatternActivity.class), REQUEST_CODE_CONFIRM_PATTERN);
        }
    }

    /**
     * True only for the result of the confirmation screen with RESULT_OK, that is a confirmed
     * pattern (or fingerprint); a wrong, cancelled or foreign result gives false.
     */
    public static boolean checkConfirmPatternResult(Activity activity, int requestCode, int resultCode) {
        return requestCode == REQUEST_CODE_CONFIRM_PATTERN && resultCode == Activity.RESULT_OK;
    }
}
