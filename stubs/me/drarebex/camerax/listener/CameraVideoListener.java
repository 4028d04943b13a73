// Stand-in for the camera library's CameraVideoListener: told when a recording starts, stops with its file or fails.
package me.drarebex.camerax.listener;

public interface CameraVideoListener {
    void onVideoRecordStart();

    void onVideoRecordStop(java.io.File file);

    void onVideoRecordError(Throwable throwable);
}
