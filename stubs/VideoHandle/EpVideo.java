// Stand-in for EpMedia's VideoHandle.EpVideo: a source video and the filters applied to it.
package VideoHandle;

public class EpVideo {
    private final String videoPath;
    private String filter;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Crops the video to a width x height rectangle whose top-left corner is at (x, y), in video pixels. */
    public EpVideo crop(float width, float height, float x, float y) {
        filter = "crop=" + (int) width + ":" + (int) height + ":" + (int) x + ":" + (int) y;
        return this;
    }

    String getFilter() {
        return filter;
    }
}
