/*
 * A date picker dialog for choosing a month: it passes its arguments straight to DatePickerDialog,
 * then hides the platform's day spinner once created.
 */
package com.elrolix.minor.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elrolix.minor.util.LogWriter;

class MonthPickerDialog extends DatePickerDialog {

    public MonthPickerDialog(Context context, int themeResId,
                             DatePickerDialog.OnDateSetListener listener,
                             int year, int month, int day) {
        super(context, themeResId, listener, year, month, day);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the day spinner so only month and year can be chosen.
        try {
            // If the system id lookup or findViewById finds nothing, the resulting
            // NullPointerException is caught and logged only at INFO level.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            getDatePicker().findViewById(daySpinnerId).setVisibility(View.GONE);
        } catch (NullPointerException exception) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.err(exception);
            }
        }
    }
}
