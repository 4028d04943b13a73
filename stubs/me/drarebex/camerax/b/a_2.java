// Stand-in for the camera library's CameraCloseListener: told the face of the camera that closed (me.drarebex.camerax, obfuscated name kept).
package me.drarebex.camerax.b;

public interface a_2 {
    void a(int cameraFace);
}
