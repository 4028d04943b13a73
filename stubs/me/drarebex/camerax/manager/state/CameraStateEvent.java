// Stand-in for the camera library's CameraStateEvent: what a camera state change carries.
package me.drarebex.camerax.manager.state;

public class CameraStateEvent {
    public final int cameraFace;
    public final boolean opened;

    public CameraStateEvent(int cameraFace, boolean opened) {
        this.cameraFace = cameraFace;
        this.opened = opened;
    }
}
