/*
 * Single shared dialog button handler that ignores the click, for buttons that need no action.
 */
package com.galsato.linevideo.util;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
  public static final NoOpDialogListener instance = new NoOpDialogListener();

  @Override public final void onClick(DialogInterface dialog, int which) {
  }
}
