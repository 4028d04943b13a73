// Stand-in for the camera library's CameraVideoListener: told when a recording starts (a()), stops with its file (a(File)) or fails (a(Throwable)) (me.drarebex.camerax, obfuscated name kept).
package me.drarebex.camerax.b;

public interface e {
    void a();

    void a(java.io.File file);

    void a(Throwable throwable);
}
