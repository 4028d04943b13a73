package me.drarebex.camerax;

import me.drarebex.camerax.manager.state.CameraStateEvent;
import me.drarebex.camerax.listener.CameraEventListener;

/**
 * Recalculates the aspect ratio of the camera view and requests a new layout.
 */
class RotationAwareListener implements CameraEventListener {

    final CameraView cameraView;

    RotationAwareListener(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onStart(CameraStateEvent event) {
    }

    @Override
    public void onStop(CameraStateEvent event) {
    }

    @Override
    public void onRotationChanged(CameraStateEvent event) {
        // The ratio is re-read from the manager on every rotation before any inversion. This means
        // inversions never stack across successive rotation events.
        cameraView.aspectRatio = cameraView.cameraManager.getAspectRatio();

        // At 0 or 180 degrees the ratio is inverted
        if (cameraView.orientationDetector.getOrientation() % 180 == 0) {
            cameraView.aspectRatio = cameraView.aspectRatio.inverse();
        }

        // Asks for a new layout so the view is measured again with the updated ratio.
        cameraView.requestLayout();
    }
}
