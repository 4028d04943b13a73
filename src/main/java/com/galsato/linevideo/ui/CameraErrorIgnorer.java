/*
 * Shared CameraCloseListener singleton whose onCameraClosed ignores the passed int and does
 * nothing.
 */
package com.galsato.linevideo.ui;

final class CameraErrorIgnorer implements me.drarebex.camerax.listener.CameraCloseListener {
    public static final CameraErrorIgnorer INSTANCE = new CameraErrorIgnorer();

    @Override
    public final void onCameraClosed(int i) {
    }
}
