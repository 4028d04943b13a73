// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource (opens a stream on a Uri).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
