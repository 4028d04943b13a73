// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline (holder types only).
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final class Period {
    }

    public static final class Window {
    }
}
