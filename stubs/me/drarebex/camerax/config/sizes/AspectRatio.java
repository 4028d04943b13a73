// Stand-in for the camera library's AspectRatio: a width:height ratio in lowest terms.
package me.drarebex.camerax.config.sizes;

public class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        int gcd = gcd(x, y);
        this.x = gcd == 0 ? x : x / gcd;
        this.y = gcd == 0 ? y : y / gcd;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public AspectRatio inverse() {
        return new AspectRatio(y, x);
    }

    public float ratio() {
        return y == 0 ? 0 : (float) x / y;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
