/*
 * Click listener that plays PublishActivity's output file in PlayerActivityV2, passing "" and
 * false as the launcher's remaining arguments.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class PublishPlayListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishPlayListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PlayerActivityV2.Launcher.start(this.activity, this.activity.getOutputPath(), "", false);
    }
}
