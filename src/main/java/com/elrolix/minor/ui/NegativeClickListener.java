/*
 * Hands a dialog's click, with its button index, to NotificationPermissionActivity.onDismissClick.
 */
package com.elrolix.minor.ui;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotificationPermissionActivity.onDismissClick(dialog, which);
    }
}
