package com.galsato.linevideo.ui;

/**
 * Both callbacks, the int one and the Throwable one, are left empty.
 */
public final class CameraNoOpCallback implements me.drarebex.camerax.b.b_2 {
    CameraNoOpCallback() {
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void a(Throwable th) {
    }
}
