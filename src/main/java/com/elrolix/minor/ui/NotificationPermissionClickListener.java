package com.elrolix.minor.ui;

import android.view.View;

public final class NotificationPermissionClickListener implements View.OnClickListener {
    public final int index;
    public final NotificationPermissionActivity activity;

    public NotificationPermissionClickListener(NotificationPermissionActivity notificationPermissionActivity, int n) {
        this.index = n;
        this.activity = notificationPermissionActivity;
    }

    @Override
    public final void onClick(View view) {
        int n = this.index;
        NotificationPermissionActivity activity = this.activity;
        switch (n) {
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
