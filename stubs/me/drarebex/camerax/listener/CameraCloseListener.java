// Stand-in for the camera library's CameraCloseListener: told the face of the camera that closed
package me.drarebex.camerax.listener;

public interface CameraCloseListener {
    void onCameraClosed(int cameraFace);
}
