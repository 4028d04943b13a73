// Stand-in for VideoProcessor's progress listener: onProgress(fraction 0..1).
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
