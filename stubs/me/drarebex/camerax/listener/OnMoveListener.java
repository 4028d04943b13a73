// Stand-in for the camera library's OnMoveListener: told of a horizontal swipe on the preview, left or right
package me.drarebex.camerax.listener;

public interface OnMoveListener {
    void onMove(boolean left);
}
