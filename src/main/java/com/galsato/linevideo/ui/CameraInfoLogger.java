/*
 * CameraSizeListener that remembers the latest preview, picture and video sizes and, on every
 * update, logs all three together at info level under the tag CameraxActivity.
 */
package com.galsato.linevideo.ui;

import android.annotation.SuppressLint;
import android.util.Log;

import me.drarebex.camerax.config.sizes.Size;

public final class CameraInfoLogger implements me.drarebex.camerax.listener.CameraSizeListener {

    /**
     * Null until the first onPreviewSizeUpdated call.
     */
    private Size previewSize;

    private Size pictureSize;

    private Size videoSize;

    CameraInfoLogger() {
    }

    @SuppressLint({"SetTextI18n"})
    private final void logCameraInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Camera Info:\n");
        sb.append("1.Preview Size: ");
        Size preview = this.previewSize;
        // A null size is appended as the text "null", so sizes not yet reported show as null.
        sb.append(preview != null ? preview.toString() : null);
        sb.append('\n');
        sb.append("2.Picture Size: ");
        Size picture = this.pictureSize;
        sb.append(picture != null ? picture.toString() : null);
        sb.append('\n');
        sb.append("3.Video Size: ");
        Size video = this.videoSize;
        sb.append(video != null ? video.toString() : null);
        Log.i("CameraxActivity", sb.toString());
    }

    /**
     * onPictureSizeUpdated carries the picture size, onVideoSizeUpdated the video size and
     * onPreviewSizeUpdated the preview size.
     */
    @Override
    public void onPictureSizeUpdated(Size size) {
        // The field is set before logging so the message already includes the new size.
        this.pictureSize = size;
        logCameraInfo();
    }

    @Override
    public void onVideoSizeUpdated(Size size) {
        this.videoSize = size;
        logCameraInfo();
    }

    @Override
    public void onPreviewSizeUpdated(Size size) {
        this.previewSize = size;
        logCameraInfo();
    }
}
