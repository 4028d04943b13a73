// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ExtractorMediaSource (reads the MP4 duration only).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    /**
     * ExoPlayer's MediaSource has no such method, and its ExtractorMediaSource loads media
     * asynchronously through extractors for many container formats; this stub instead opens the
     * Uri on the calling thread and reads only an MP4 movie header, throwing IOException for any
     * file without one.
     */
    @Override
    public long readDurationMs() throws IOException {
        try (DataInputStream in = new DataInputStream(dataSourceFactory.createDataSource().open(uri))) {
            long duration = findMovieHeader(in, Long.MAX_VALUE);
            if (duration < 0) throw new IOException("No movie header in " + uri);
            return duration;
        }
    }

    /** Walks the ISO-BMFF boxes up to limit bytes; returns the mvhd duration in ms, or -1. */
    private static long findMovieHeader(DataInputStream in, long limit) throws IOException {
        long consumed = 0;
        while (consumed + 8 <= limit) {
            long size;
            int type;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
                type = in.readInt();
            } catch (EOFException end) {
                return -1;
            }
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = limit - consumed;
            }
            if (size < header) throw new IOException("Bad box size");
            if (type == 0x6d6f6f76) { // moov
                return findMovieHeader(in, size - header);
            }
            if (type == 0x6d766864) { // mvhd
                int version = in.readUnsignedByte();
                skipFully(in, 3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                return timescale == 0 ? -1 : duration * 1000 / timescale;
            }
            skipFully(in, size - header);
            consumed += size;
        }
        return -1;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException();
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
