/*
 * Long-press handler that raises AboutActivity's pending value until it matches the random number
 * and the saved value matches half of it, then turns on developer mode.
 */
package com.galsato.linevideo.ui;

import android.view.View;

import com.galsato.linevideo.prefs.AppPrefs;

final class AboutLongClickListener implements View.OnLongClickListener {
    final AboutActivity activity;

    AboutLongClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Counts long presses until both counters reach the expected values, then unlocks the hidden setting.
        if (AboutActivity.getPendingValue(this.activity) != AboutActivity.getRandomNumber(this.activity) || AboutActivity.getSavedValue(this.activity) != AboutActivity.getRandomNumber(this.activity) / 2) {
            // With a random number of 10 the unlock needs pending 10 and saved 5; with 7, integer
            // division means saved must be 3.
            AboutActivity aboutActivity = this.activity;
            AboutActivity.setPendingValue(aboutActivity, AboutActivity.getPendingValue(aboutActivity) + 1);
            return true;
        }
        AppPrefs.Companion.setDeveloperMode(true);
        // Both long-press listeners are removed so the unlock cannot run twice, and visibility 4
        // (INVISIBLE) hides the random view.
        this.activity.getLogoView().setOnLongClickListener(null);
        this.activity.getAppNameView().setOnLongClickListener(null);
        this.activity.getRandomView().setVisibility(4);
        return true;
    }
}
