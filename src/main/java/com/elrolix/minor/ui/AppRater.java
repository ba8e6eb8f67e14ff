/*
 * Counts app launches in the "apprater" shared preferences and shows a rate-this-app dialog once
 * there have been enough launches and enough time has passed since the first. app_launched is
 * meant to be called on every launch and passes its editor to showRateDialog, so the button
 * handlers write to the same preferences. "Rate now" and "no thanks" stop all future prompts,
 * while "later" resets both counters so counting starts again.
 */
package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elrolix.minor.R;

public class AppRater {

    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DATE_FIRST_LAUNCH = "date_firstlaunch";
    private static final int DAYS_UNTIL_PROMPT = 2;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static final String APP_PNAME = "com.elrolix.minor";

    public static void app_launched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "apprater", Context.MODE_PRIVATE);
        // Once the flag is set, every launch returns here and the counters stop changing.
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        editor.putLong(KEY_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(KEY_DATE_FIRST_LAUNCH, 0);
        // Zero means no date has been recorded yet, so the first counted launch stores the current
        // time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(KEY_DATE_FIRST_LAUNCH, date_firstLaunch);
        }

        // Wait for enough launches and at least DAYS_UNTIL_PROMPT days before prompting
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Both conditions must hold; for example, a fifth launch soon after the first does not
            // prompt, and later launches keep counting until enough time has passed.
            if (System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
                showRateDialog(context, editor);
            }
        }

        // Commits the count and date. The dialog does not block, so its button handlers commit
        // their own changes later.
        editor.commit();
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The "xxxxxx" placeholder in the title is replaced with the app name.
        builder.setTitle(context.getResources().getString(R.string.rate_app_dialog_title)
                .replace("xxxxxx",context.getResources().getString(R.string.app_name)))
                .setMessage(context.getResources().getString(R.string.rate_app_dialog_msg))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.rate_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store listing for APP_PNAME through an ACTION_VIEW intent.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                        if (editor != null) {
                            editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(context.getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            // Zeroing the date makes the next app_launched record a new
                            // first-launch time, and the count starts again from 1.
                            editor.putLong(KEY_DATE_FIRST_LAUNCH, 0);
                            editor.putLong(KEY_LAUNCH_COUNT, 0);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (editor != null) {
                            editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
