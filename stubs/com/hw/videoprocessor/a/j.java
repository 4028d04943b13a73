// Stand-in for VideoProcessor's (obfuscated) progress listener: a(fraction 0..1).
package com.hw.videoprocessor.a;

public interface j {
    void a(float progress);
}
