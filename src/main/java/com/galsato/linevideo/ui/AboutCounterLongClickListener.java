/*
 * Long-press handler that adds one to AboutActivity's saved value, but only while its pending
 * value equals its random number; AboutLongClickListener checks both values.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class AboutCounterLongClickListener implements View.OnLongClickListener {
    final AboutActivity activity;

    AboutCounterLongClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (AboutActivity.getPendingValue(this.activity) == AboutActivity.getRandomNumber(this.activity)) {
            AboutActivity aboutActivity = this.activity;
            AboutActivity.setSavedValue(aboutActivity, AboutActivity.getSavedValue(aboutActivity) + 1);
            return true;
        }
        // When the values differ nothing changes, yet true is still returned so the long press
        // counts as consumed.
        return true;
    }
}
