/*
 * Shared dialog button listener singleton that does nothing with the click or the button index.
 */
package com.galsato.linevideo.ui;

import android.content.DialogInterface;

final class ConfirmNoOpListener implements DialogInterface.OnClickListener {
    public static final ConfirmNoOpListener INSTANCE = new ConfirmNoOpListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
