/*
 * Dialog button handler that dismisses the dialog and then finishes the owning confirmation
 * activity, whichever button id was pressed.
 */
package com.applovin.adview;

import android.content.DialogInterface;

class ConfirmationClickListener implements DialogInterface.OnClickListener {
    final AppLovinConfirmationActivity activity;

    ConfirmationClickListener(AppLovinConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        this.activity.finish();
    }
}
