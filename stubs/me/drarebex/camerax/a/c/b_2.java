// Stand-in for the camera library's Size (me.drarebex.camerax, obfuscated name kept): a width and a height in pixels.
package me.drarebex.camerax.a.c;

public class b_2 {
    private final int width;
    private final int height;

    private b_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static b_2 a(int width, int height) {
        return new b_2(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "(" + width + ", " + height + ")";
    }
}
