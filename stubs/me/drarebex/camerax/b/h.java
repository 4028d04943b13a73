// Stand-in for the camera library's OnMoveListener: told of a horizontal swipe on the preview, left or right (me.drarebex.camerax, obfuscated name kept).
package me.drarebex.camerax.b;

public interface h {
    void a(boolean left);
}
