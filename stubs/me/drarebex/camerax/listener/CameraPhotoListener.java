// Stand-in for the camera library's CameraPhotoListener: gets the JPEG of a picture taken, or why it failed
package me.drarebex.camerax.listener;

public interface CameraPhotoListener {
    void onPictureTaken(byte[] data);

    void onCaptureFailed(Throwable throwable);
}
