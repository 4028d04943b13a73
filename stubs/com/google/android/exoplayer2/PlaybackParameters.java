// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.PlaybackParameters.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;

    public PlaybackParameters(float speed) {
        if (speed <= 0f) throw new IllegalArgumentException("speed must be positive");
        this.speed = speed;
    }
}
