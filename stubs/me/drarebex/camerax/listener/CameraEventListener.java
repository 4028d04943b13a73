// Stand-in for the camera library's CameraEventListener: told when the camera starts, stops, or its preview rotation or size changes.
package me.drarebex.camerax.listener;

import me.drarebex.camerax.manager.state.CameraStateEvent;

public interface CameraEventListener {
    void onStart(CameraStateEvent event);

    void onStop(CameraStateEvent event);

    void onRotationChanged(CameraStateEvent event);
}
