// Stand-in for the camera library's display orientation detector: reports the display rotation as 0, 90, 180 or 270 degrees.
package me.drarebex.camerax.listener;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

public abstract class OrientationDetector {
    private final DisplayManager displayManager;
    private Display display;
    private int lastKnownOrientation = 0;

    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            if (display != null && display.getDisplayId() == displayId) {
                dispatchOrientation(degrees(display.getRotation()));
            }
        }
    };

    protected OrientationDetector(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public abstract void onOrientationChanged(int orientation);

    public void enable(Display display) {
        this.display = display;
        displayManager.registerDisplayListener(displayListener, new Handler(Looper.getMainLooper()));
        dispatchOrientation(degrees(display.getRotation()));
    }

    public void disable() {
        displayManager.unregisterDisplayListener(displayListener);
        display = null;
    }

    public int getOrientation() {
        return lastKnownOrientation;
    }

    private void dispatchOrientation(int orientation) {
        lastKnownOrientation = orientation;
        onOrientationChanged(orientation);
    }

    private static int degrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
