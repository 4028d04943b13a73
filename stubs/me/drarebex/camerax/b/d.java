// Stand-in for the camera library's CameraSizeListener: told the picture (a), video (b) and preview (c) sizes the camera chose (me.drarebex.camerax, obfuscated name kept).
package me.drarebex.camerax.b;

public interface d {
    void a(me.drarebex.camerax.a.c.b_2 size);

    void b(me.drarebex.camerax.a.c.b_2 size);

    void c(me.drarebex.camerax.a.c.b_2 size);
}
