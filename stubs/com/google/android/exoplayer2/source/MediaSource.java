// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Reads the media's duration in ms from its container. */
    long readDurationMs() throws IOException;
}
