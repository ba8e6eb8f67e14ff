/*
 * Click listener for the notification permission screen that forwards each click to one of two
 * static handlers on the activity, chosen by the index given at construction.
 */
package com.elrolix.minor.ui;

import android.view.View;

public final class NotificationPermissionClickListener implements View.OnClickListener {
    public final int index;
    public final NotificationPermissionActivity activity;

    public NotificationPermissionClickListener(NotificationPermissionActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 goes to onAllowClick; every other index, including negatives, goes to
        // onSkipClick.
        switch (index) {
            case 0: {
                NotificationPermissionActivity.onAllowClick(activity, view);
                return;
            }
            default: {
                NotificationPermissionActivity.onSkipClick(activity, view);
                return;
            }
        }
    }

}
