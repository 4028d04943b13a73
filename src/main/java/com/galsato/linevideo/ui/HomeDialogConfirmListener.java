/*
 * Dialog button listener that, for any button index, calls HomeActivity.superOnBackPressed rather
 * than onBackPressed on the activity.
 */
package com.galsato.linevideo.ui;

import android.content.DialogInterface;

final class HomeDialogConfirmListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeDialogConfirmListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HomeActivity.superOnBackPressed(this.activity);
    }
}
