// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.DefaultRenderersFactory (renders nothing).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
