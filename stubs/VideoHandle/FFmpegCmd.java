// Stand-in for EpMedia's native ffmpeg runner: runs the system ffmpeg/ffprobe as a process.
package VideoHandle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpegCmd {
    public interface ProgressSink {
        void onProgress(float fraction);
    }

    private FFmpegCmd() {
    }

    /**
     * Runs ffmpeg with the given arguments (no program name), reporting out_time / totalMs as a
     * 0..1 fraction. Returns true when ffmpeg exits with 0.
     */
    public static synchronized boolean exec(List<String> args, long totalMs, ProgressSink sink) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostats", "-y", "-progress", "pipe:1"));
        command.addAll(args);
        StringBuilder log = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("out_time_us=") || line.startsWith("out_time_ms=")) {
                        if (sink != null && totalMs > 0) {
                            long us = parseLong(line.substring(line.indexOf('=') + 1));
                            sink.onProgress(Math.max(0f, Math.min(1f, us / 1000f / totalMs)));
                        }
                    } else if (!line.contains("=")) {
                        log.append(line).append('\n');
                    }
                }
            }
            int code = process.waitFor();
            if (code != 0) System.err.println("ffmpeg failed (" + code + "): " + command + "\n" + log);
            else if (sink != null) sink.onProgress(1f);
            return code == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Duration of a media file in milliseconds, 0 when it cannot be read. */
    public static long durationMs(String path) {
        String out = probe(path, "-show_entries", "format=duration");
        try {
            return (long) (Double.parseDouble(out.trim()) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean hasAudio(String path) {
        return !probe(path, "-select_streams", "a", "-show_entries", "stream=index").trim().isEmpty();
    }

    /** Width and height of the first video stream, {0, 0} when there is none. */
    public static int[] videoSize(String path) {
        String[] parts = probe(path, "-select_streams", "v:0", "-show_entries", "stream=width,height").trim().split("\\s+");
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    private static String probe(String path, String... query) {
        List<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        command.addAll(Arrays.asList(query));
        command.addAll(Arrays.asList("-of", "default=noprint_wrappers=1:nokey=1", path));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) out.append(line).append('\n');
            }
            return process.waitFor() == 0 ? out.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
