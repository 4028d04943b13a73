// Stand-in for the Kongzue DialogV2 library's WaitDialog: a modal spinner with an optional message.
package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WaitDialog {

    /** Every wait dialog shown and not yet dismissed. */
    private static final List<Dialog> shown = new ArrayList<>();

    private final Dialog dialog;

    private WaitDialog(Context context, String message) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            box.addView(text);
        }
        dialog.setContentView(box);
    }

    /** Shows a wait dialog without a message. */
    public static WaitDialog show(Context context) {
        return show(context, "");
    }

    /** Shows a wait dialog with the message under the spinner. */
    public static WaitDialog show(Context context, String message) {
        WaitDialog waitDialog = new WaitDialog(context, message);
        waitDialog.dialog.show();
        shown.add(waitDialog.dialog);
        return waitDialog;
    }

    /** Dismisses every wait dialog that is still showing. */
    public static void dismiss() {
        for (Dialog dialog : shown) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        shown.clear();
    }
}
