package com.galsato.linevideo.ui;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * Remembers the last preview, picture and video sizes reported by the camera and logs all three
 * whenever one changes.
 */
public final class CameraInfoLogger implements me.drarebex.camerax.b.d {

    private me.drarebex.camerax.a.c.b_2 previewSize;

    private me.drarebex.camerax.a.c.b_2 pictureSize;

    private me.drarebex.camerax.a.c.b_2 videoSize;

    CameraInfoLogger() {
    }

    @SuppressLint({"SetTextI18n"})
    private final void logCameraInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Camera Info:\n");
        sb.append("1.Preview Size: ");
        me.drarebex.camerax.a.c.b_2 preview = this.previewSize;
        // A size not yet reported is appended as the text "null".
        sb.append(preview != null ? preview.toString() : null);
        sb.append('\n');
        sb.append("2.Picture Size: ");
        me.drarebex.camerax.a.c.b_2 picture = this.pictureSize;
        sb.append(picture != null ? picture.toString() : null);
        sb.append('\n');
        sb.append("3.Video Size: ");
        me.drarebex.camerax.a.c.b_2 video = this.videoSize;
        sb.append(video != null ? video.toString() : null);
        Log.i("CameraxActivity", sb.toString());
    }

    /**
     * a carries the picture size, b the video size and c the preview size.
     */
    @Override
    public void a(me.drarebex.camerax.a.c.b_2 size) {
        this.pictureSize = size;
        logCameraInfo();
    }

    @Override
    public void b(me.drarebex.camerax.a.c.b_2 size) {
        this.videoSize = size;
        logCameraInfo();
    }

    @Override
    public void c(me.drarebex.camerax.a.c.b_2 size) {
        this.previewSize = size;
        logCameraInfo();
    }
}
