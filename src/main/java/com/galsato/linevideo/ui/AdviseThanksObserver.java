/*
 * Observer of a String value on AdviseActivity: a non-empty value shows the thanks dialog and, one
 * second later, an AdviseDismissRunnable presses back.
 */
package com.galsato.linevideo.ui;

import com.galsato.linevideo.R;
import com.galsato.linevideo.feedback.DialogHelper;

final class AdviseThanksObserver implements android.arch.lifecycle.Observer<String> {
    final AdviseActivity activity;

    AdviseThanksObserver(AdviseActivity adviseActivity) {
        this.activity = adviseActivity;
    }

    @Override
    public final void onChanged(String str) {
        // Null and a zero-length string both count as empty and are ignored.
        boolean empty = str == null || str.length() == 0;
        if (!empty) {
            DialogHelper.Companion.create(this.activity, R.string.thanks_title).show();
            AdviseActivity.getHandler(this.activity).postDelayed(new AdviseDismissRunnable(this), 1000L);
        }
    }
}
