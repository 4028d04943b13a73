package me.drarebex.camerax;

import android.content.Context;

import me.drarebex.camerax.listener.OrientationDetector;

/**
 * Camera orientation detector. Passes the new orientation to the camera manager.
 */
class CameraOrientationListener extends OrientationDetector {

    final CameraView cameraView;

    CameraOrientationListener(CameraView cameraView, Context context) {
        super(context);
        this.cameraView = cameraView;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Every orientation value is forwarded as it arrives, with no filtering or rounding here.
        cameraView.cameraManager.setDisplayOrientation(orientation);
    }
}
