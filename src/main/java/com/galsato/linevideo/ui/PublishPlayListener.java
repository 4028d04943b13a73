package com.galsato.linevideo.ui;

import android.view.View;

final class PublishPlayListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishPlayListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PlayerActivityV2.Launcher launcher = PlayerActivityV2.Launcher;
        PublishActivity publishActivity = this.activity;
        // Plays the published output file; an empty string and false fill the remaining launch
        // arguments.
        launcher.start(publishActivity, publishActivity.getOutputPath(), "", false);
    }
}
