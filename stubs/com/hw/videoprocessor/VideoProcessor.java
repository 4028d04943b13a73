// Stand-in for VideoProcessor (obfuscated names): synchronous jobs on the system ffmpeg that throw on failure.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.a.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import VideoHandle.FFmpegCmd;

public class VideoProcessor {
    private static final List<String> H264 = Arrays.asList("-c:v", "libx264", "-preset", "superfast", "-pix_fmt", "yuv420p");

    /** A builder: a(input), b(output), a(bitrate), a(listener), then b() runs it. */
    public static Processor a(Context context) {
        return new Processor();
    }

    /** Writes the video played backwards, audio included. */
    public static void a(Context context, String input, String output, j listener) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-i", input, "-vf", "reverse"));
        args.addAll(H264);
        args.addAll(FFmpegCmd.hasAudio(input) ? Arrays.asList("-af", "areverse", "-c:a", "aac") : List.of("-an"));
        args.add(output);
        run(args, FFmpegCmd.durationMs(input), listener);
    }

    /** Writes the audio track of the video into output, in the format its extension names (e.g. .mp3). */
    public static void a(String input, String output, j listener) throws Exception {
        run(new ArrayList<>(Arrays.asList("-i", input, "-vn", output)), FFmpegCmd.durationMs(input), listener);
    }

    /** Writes the part of the video from startMs to endMs. */
    public static void a(Context context, String input, String output, int startMs, int endMs, j listener) throws Exception {
        Processor processor = new Processor().a(input).b(output).a(listener);
        processor.startMs = startMs;
        processor.endMs = endMs;
        processor.b();
    }

    private static void run(List<String> args, long durationMs, j listener) throws Exception {
        if (!FFmpegCmd.exec(args, durationMs, listener == null ? null : listener::a)) {
            throw new Exception("ffmpeg failed: " + args);
        }
    }

    public static class Processor {
        private String input;
        private String output;
        private int bitrate;
        private int startMs = -1;
        private int endMs = -1;
        private j listener;

        public Processor a(String input) {
            this.input = input;
            return this;
        }

        public Processor b(String output) {
            this.output = output;
            return this;
        }

        public Processor a(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor a(j listener) {
            this.listener = listener;
            return this;
        }

        /** Runs the job and blocks until it is done. */
        public void b() throws Exception {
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
