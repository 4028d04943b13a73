/*
 * Dialog button handler that calls the owner's openAppSettings with the stored context, whichever
 * button index was pressed.
 */
package com.galsato.linevideo.util;

import android.content.Context;
import android.content.DialogInterface;

final class DialogContextListener implements DialogInterface.OnClickListener {
  final PermissionUtil owner;
  final Context context;

  DialogContextListener(PermissionUtil owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    owner.openAppSettings(context);
  }
}
