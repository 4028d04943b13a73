// Stand-in for the camera library's CameraPhotoListener: gets the JPEG of a picture taken, or why it failed (me.drarebex.camerax, obfuscated name kept).
package me.drarebex.camerax.b;

public interface c_2 {
    void a(byte[] data);

    void a(Throwable throwable);
}
