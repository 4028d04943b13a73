// Stand-in for the camera library's Size: a width and a height in pixels.
package me.drarebex.camerax.config.sizes;

public class Size {
    private final int width;
    private final int height;

    private Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Size of(int width, int height) {
        return new Size(width, height);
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
