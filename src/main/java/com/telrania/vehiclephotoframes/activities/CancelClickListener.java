/*
 * Dialog button handler that cancels the dialog it belongs to, kept as one shared instance for
 * reuse.
 */
package com.telrania.vehiclephotoframes.activities;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener instance = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    CancelClickListener() {
    }
}
