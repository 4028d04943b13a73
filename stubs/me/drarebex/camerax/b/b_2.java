// Stand-in for the camera library's CameraOpenListener: told the face of the camera that opened, or why it failed (me.drarebex.camerax, obfuscated name kept).
package me.drarebex.camerax.b;

public interface b_2 {
    void a(int cameraFace);

    void a(Throwable throwable);
}
