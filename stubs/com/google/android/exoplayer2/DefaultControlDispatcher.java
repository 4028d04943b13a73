// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.DefaultControlDispatcher.
package com.google.android.exoplayer2;

public class DefaultControlDispatcher {
}
