/*
 * CameraOpenListener with empty callbacks, so both a successful open and an open error pass
 * unnoticed.
 */
package com.galsato.linevideo.ui;

public final class CameraNoOpCallback implements me.drarebex.camerax.listener.CameraOpenListener {
    CameraNoOpCallback() {
    }

    @Override
    public void onCameraOpened(int i) {
    }

    @Override
    public void onCameraOpenError(Throwable th) {
    }
}
