/*
 * Dialog button listener that ignores the button index and calls HomeActivityV2.superOnBackPressed
 * on the bound activity.
 */
package com.galsato.linevideo.ui;

import android.content.DialogInterface;

final class HomeDialogListener implements DialogInterface.OnClickListener {
    final HomeActivityV2 activity;

    HomeDialogListener(HomeActivityV2 homeActivityV2) {
        this.activity = homeActivityV2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HomeActivityV2.superOnBackPressed(this.activity);
    }
}
