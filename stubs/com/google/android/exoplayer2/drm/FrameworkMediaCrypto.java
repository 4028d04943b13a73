// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.drm.FrameworkMediaCrypto.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
