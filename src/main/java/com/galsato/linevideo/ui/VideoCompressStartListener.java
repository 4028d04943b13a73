/*
 * Click listener that starts the compression export by calling VideoCompressActivity.startExport
 * on each click; the clicked view is not inspected.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoCompressStartListener implements View.OnClickListener {
    final VideoCompressActivity activity;

    VideoCompressStartListener(VideoCompressActivity videoCompressActivity) {
        this.activity = videoCompressActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startExport();
    }
}
