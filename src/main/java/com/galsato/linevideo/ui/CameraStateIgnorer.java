/*
 * Shared OnMoveListener singleton whose onMove ignores the left flag entirely.
 */
package com.galsato.linevideo.ui;

final class CameraStateIgnorer implements me.drarebex.camerax.listener.OnMoveListener {
    public static final CameraStateIgnorer INSTANCE = new CameraStateIgnorer();

    @Override
    public final void onMove(boolean left) {
    }
}
