// Stand-in for the camera library's CameraSizeListener: told the picture, video and preview sizes the camera chose.
package me.drarebex.camerax.listener;

import me.drarebex.camerax.config.sizes.Size;

public interface CameraSizeListener {
    void onPictureSizeUpdated(Size pictureSize);

    void onVideoSizeUpdated(Size videoSize);

    void onPreviewSizeUpdated(Size previewSize);
}
