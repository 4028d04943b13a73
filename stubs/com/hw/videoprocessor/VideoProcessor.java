// Stand-in for VideoProcessor: synchronous jobs on the system ffmpeg that throw on failure.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import VideoHandle.FFmpegCmd;

public class VideoProcessor {
    private static final List<String> H264 = Arrays.asList("-c:v", "libx264", "-preset", "superfast", "-pix_fmt", "yuv420p");

    /** A builder: input, output, bitrate, progressListener, then process() runs it. */
    public static Processor processor(Context context) {
        // context is ignored here and in the other entry points, since every job runs through
        // FFmpegCmd, whereas the library encodes with Android's MediaCodec.
        return new Processor();
    }

    /** Writes the video played backwards, audio included. */
    public static void reverseVideo(Context context, String input, String output, VideoProgressListener listener) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-i", input, "-vf", "reverse"));
        args.addAll(H264);
        args.addAll(FFmpegCmd.hasAudio(input) ? Arrays.asList("-af", "areverse", "-c:a", "aac") : List.of("-an"));
        args.add(output);
        run(args, FFmpegCmd.durationMs(input), listener);
    }

    /** Writes the audio track of the video into output, in the format its extension names (e.g. .mp3). */
    public static void extractAudio(String input, String output, VideoProgressListener listener) throws Exception {
        run(new ArrayList<>(Arrays.asList("-i", input, "-vn", output)), FFmpegCmd.durationMs(input), listener);
    }

    /** Writes the part of the video from startMs to endMs. */
    public static void cutVideo(Context context, String input, String output, int startMs, int endMs, VideoProgressListener listener) throws Exception {
        Processor processor = new Processor().input(input).output(output).progressListener(listener);
        processor.startMs = startMs;
        processor.endMs = endMs;
        processor.process();
    }

    private static void run(List<String> args, long durationMs, VideoProgressListener listener) throws Exception {
        if (!FFmpegCmd.exec(args, durationMs, listener == null ? null : listener::onProgress)) {
            throw new Exception("ffmpeg failed: " + args);
        }
    }

    public static class Processor {
        private String input;
        private String output;
        private int bitrate;
        private int startMs = -1;
        private int endMs = -1;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Runs the job and blocks until it is done. */
        public void process() throws Exception {
            List<String> args = new ArrayList<>();
            long duration = FFmpegCmd.durationMs(input);
            if (startMs > 0) args.addAll(Arrays.asList("-ss", String.valueOf(startMs / 1000f)));
            args.addAll(Arrays.asList("-i", input));
            if (endMs >= 0) {
                duration = endMs - Math.max(startMs, 0);
                args.addAll(Arrays.asList("-t", String.valueOf(duration / 1000f)));
            }
            args.addAll(H264);
            if (bitrate > 0) args.addAll(Arrays.asList("-b:v", String.valueOf(bitrate)));
            args.addAll(Arrays.asList("-c:a", "aac", output));
            run(args, duration, listener);
        }
    }
}
