// Stand-in for the camera library's CameraOpenListener: told the face of the camera that opened, or why it failed
package me.drarebex.camerax.listener;

public interface CameraOpenListener {
    void onCameraOpened(int cameraFace);

    void onCameraOpenError(Throwable throwable);
}
