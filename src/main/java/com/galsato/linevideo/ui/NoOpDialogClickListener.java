/*
 * Shared dialog button listener singleton that ignores both the dialog and the index of the
 * clicked button.
 */
package com.galsato.linevideo.ui;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
