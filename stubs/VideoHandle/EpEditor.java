// Stand-in for EpMedia's VideoHandle.EpEditor: each job runs the system ffmpeg and reports to the listener.
package VideoHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EpEditor {
    public enum PTS {VIDEO, AUDIO, ALL}

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Writes the video with its filters applied (e.g. a crop) to the output path. */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", video.getVideoPath()));
        if (video.getFilter() != null) args.addAll(Arrays.asList("-filter_complex", video.getFilter()));
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "superfast", "-pix_fmt", "yuv420p", option.outPath));
        execCmd(args, FFmpegCmd.durationMs(video.getVideoPath()), listener);
    }

    /** Joins the videos one after another, scaled to the first one's size; audio is kept when every clip has it. */
    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        if (videos.isEmpty()) {
            listener.onFailure();
            return;
        }
        int[] size = FFmpegCmd.videoSize(videos.get(0).getVideoPath());
        int width = size[0] / 2 * 2, height = size[1] / 2 * 2;
        boolean audio = true;
        long total = 0;
        List<String> args = new ArrayList<>();
        for (EpVideo video : videos) {
            args.addAll(Arrays.asList("-i", video.getVideoPath()));
            audio &= FFmpegCmd.hasAudio(video.getVideoPath());
            total += FFmpegCmd.durationMs(video.getVideoPath());
        }
        StringBuilder filter = new StringBuilder(), inputs = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            filter.append(String.format("[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30[v%d];",
                    i, width, height, width, height, i));
            inputs.append("[v").append(i).append(']');
            if (audio) {
                filter.append(String.format("[%d:a]aformat=sample_rates=44100:channel_layouts=stereo[a%d];", i, i));
                inputs.append("[a").append(i).append(']');
            }
        }
        filter.append(inputs).append("concat=n=").append(videos.size()).append(":v=1:a=").append(audio ? 1 : 0).append("[outv]");
        if (audio) filter.append("[outa]");
        args.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[outv]"));
        if (audio) args.addAll(Arrays.asList("-map", "[outa]", "-c:a", "aac"));
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "superfast", "-pix_fmt", "yuv420p", option.outPath));
        execCmd(args, total, listener);
    }

    /** Mixes the audio file into the video at the given volumes (the video's own audio, if any, at videoVolume). */
    public static void music(String videoIn, String audioIn, String output, float videoVolume, float audioVolume, OnEditorListener listener) {
        long duration = FFmpegCmd.durationMs(videoIn);
        List<String> args = new ArrayList<>(Arrays.asList("-i", videoIn, "-i", audioIn));
        if (FFmpegCmd.hasAudio(videoIn)) {
            String format = "aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=";
            args.addAll(Arrays.asList("-filter_complex", "[0:a]" + format + videoVolume + "[a0];[1:a]" + format + audioVolume
                    + "[a1];[a0][a1]amix=inputs=2:duration=first[aout]", "-map", "0:v:0", "-map", "[aout]"));
        } else {
            args.addAll(Arrays.asList("-filter:a", "volume=" + audioVolume, "-map", "0:v:0", "-map", "1:a:0", "-t", String.valueOf(duration / 1000f)));
        }
        args.addAll(Arrays.asList("-c:v", "copy", "-c:a", "aac", "-ac", "2", output));
        execCmd(args, duration, listener);
    }

    /** Plays the video, its audio or both at times the normal speed (2 = twice as fast). */
    public static void changePTS(String videoIn, String output, float times, PTS pts, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", videoIn));
        boolean audio = pts != PTS.VIDEO && FFmpegCmd.hasAudio(videoIn);
        if (pts != PTS.AUDIO) args.addAll(Arrays.asList("-filter:v", "setpts=" + (1f / times) + "*PTS", "-c:v", "libx264", "-preset", "superfast", "-pix_fmt", "yuv420p"));
        else args.addAll(Arrays.asList("-c:v", "copy"));
        if (audio) args.addAll(Arrays.asList("-filter:a", "atempo=" + times, "-c:a", "aac"));
        else args.add("-an");
        args.add(output);
        execCmd(args, (long) (FFmpegCmd.durationMs(videoIn) / (pts == PTS.AUDIO ? 1f : times)), listener);
    }

    /** Runs ffmpeg with these arguments; durationMs (of the output; 0 = the first input's) scales the progress. */
    public static void execCmd(List<String> args, long durationMs, OnEditorListener listener) {
        int input = args.indexOf("-i");
        if (durationMs <= 0 && input >= 0 && input + 1 < args.size()) durationMs = FFmpegCmd.durationMs(args.get(input + 1));
        if (FFmpegCmd.exec(args, durationMs, listener::onProgress)) listener.onSuccess();
        else listener.onFailure();
    }
}
