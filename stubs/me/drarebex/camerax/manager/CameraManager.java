// Stand-in for the camera library's camera manager: a simulated camera device that opens and closes, reports sizes,
// takes JPEG pictures and writes recordings as MP4 files (a movie box of the recorded length, no tracks).
package me.drarebex.camerax.manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drarebex.camerax.config.sizes.AspectRatio;
import me.drarebex.camerax.config.sizes.Size;
import me.drarebex.camerax.listener.CameraCloseListener;
import me.drarebex.camerax.listener.CameraOpenListener;
import me.drarebex.camerax.listener.CameraPhotoListener;
import me.drarebex.camerax.listener.CameraSizeListener;
import me.drarebex.camerax.listener.CameraVideoListener;
import me.drarebex.camerax.listener.CameraEventListener;
import me.drarebex.camerax.manager.state.CameraStateEvent;

public class CameraManager {
    public static final int FACE_REAR = 0;
    public static final int FACE_FRONT = 1;
    public static final int MEDIA_TYPE_PICTURE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int FLASH_ON = 0;
    public static final int FLASH_OFF = 1;
    public static final int FLASH_AUTO = 2;

    /** The sizes the simulated sensor offers, landscape as a sensor reports them. */
    private static final Size[] SUPPORTED_SIZES = {Size.of(1920, 1080), Size.of(1280, 720), Size.of(640, 480)};
    private static final float MAX_ZOOM = 4f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CameraEventListener> eventListeners = new ArrayList<>();
    private final List<CameraSizeListener> sizeListeners = new ArrayList<>();

    private boolean opened;
    private boolean previewing;
    private int cameraFace = FACE_REAR;
    private int mediaType = MEDIA_TYPE_PICTURE;
    private int flashMode = FLASH_AUTO;
    private int displayOrientation;
    private float zoom = 1f;
    private boolean voiceEnable;
    private boolean autoFocus;
    private int videoDuration;
    private Size expectSize = Size.of(640, 480);
    private Size previewSize;
    private Size pictureSize;
    private Size videoSize;

    private FileOutputStream videoOut;
    private File videoFile;
    private CameraVideoListener videoListener;
    private long recordStart;
    private final Runnable durationReached = new Runnable() {
        @Override
        public void run() {
            stopVideoRecord();
        }
    };

    public void addCameraEventListener(CameraEventListener listener) {
        eventListeners.add(listener);
    }

    public void addCameraSizeListener(CameraSizeListener listener) {
        sizeListeners.add(listener);
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void openCamera(CameraOpenListener listener) {
        if (!opened) {
            opened = true;
            previewing = true;
            chooseSizes();
            for (CameraEventListener eventListener : eventListeners) {
                eventListener.onStart(new CameraStateEvent(cameraFace, true));
            }
        }
        if (listener != null) {
            listener.onCameraOpened(cameraFace);
        }
    }

    public void closeCamera(CameraCloseListener listener) {
        if (opened) {
            stopVideoRecord();
            opened = false;
            previewing = false;
            for (CameraEventListener eventListener : eventListeners) {
                eventListener.onStop(new CameraStateEvent(cameraFace, false));
            }
        }
        if (listener != null) {
            listener.onCameraClosed(cameraFace);
        }
    }

    public void releaseCamera() {
        closeCamera(null);
        handler.removeCallbacksAndMessages(null);
        eventListeners.clear();
        sizeListeners.clear();
    }

    /** Reopens the camera on the other face when it is open. */
    public void switchCamera(int cameraFace) {
        if (this.cameraFace == cameraFace) {
            return;
        }
        boolean wasOpened = opened;
        closeCamera(null);
        this.cameraFace = cameraFace;
        if (wasOpened) {
            openCamera(null);
        }
    }

    public int getCameraFace() {
        return cameraFace;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public void setVoiceEnable(boolean voiceEnable) {
        this.voiceEnable = voiceEnable;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setExpectSize(Size expectSize) {
        this.expectSize = expectSize;
        if (opened) {
            chooseSizes();
        }
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        notifyPreviewChanged();
    }

    public AspectRatio getAspectRatio() {
        Size size = previewSize != null ? previewSize : expectSize;
        return AspectRatio.of(size.getWidth(), size.getHeight());
    }

    /** Picks the offered size nearest the expected one in area, for preview, picture and video alike. */
    private void chooseSizes() {
        Size best = SUPPORTED_SIZES[0];
        long expectArea = (long) expectSize.getWidth() * expectSize.getHeight();
        for (Size size : SUPPORTED_SIZES) {
            if (Math.abs((long) size.getWidth() * size.getHeight() - expectArea) < Math.abs((long) best.getWidth() * best.getHeight() - expectArea)) {
                best = size;
            }
        }
        pictureSize = best;
        videoSize = best;
        previewSize = best;
        for (CameraSizeListener listener : sizeListeners) {
            listener.onPictureSizeUpdated(pictureSize);
            listener.onVideoSizeUpdated(videoSize);
            listener.onPreviewSizeUpdated(previewSize);
        }
        notifyPreviewChanged();
    }

    private void notifyPreviewChanged() {
        for (CameraEventListener eventListener : eventListeners) {
            eventListener.onRotationChanged(new CameraStateEvent(cameraFace, opened));
        }
    }

    /**
     * Captures one frame of the picture size as a JPEG and stops the preview until resumePreview.
     * The simulated scene is brighter with the flash on, and zoom enlarges its red corner mark.
     */
    public void takePicture(final CameraPhotoListener listener) {
        if (!opened || !previewing) {
            listener.onCaptureFailed(new IllegalStateException("Camera preview is not running"));
            return;
        }
        previewing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int width = pictureSize.getWidth();
                int height = pictureSize.getHeight();
                int mark = (int) Math.min(height, height / 4f * zoom);
                int[] pixels = new int[width * height];
                Arrays.fill(pixels, flashMode == FLASH_ON ? Color.LTGRAY : Color.DKGRAY);
                for (int y = 0; y < mark; y++) {
                    Arrays.fill(pixels, y * width, y * width + mark, Color.RED);
                }
                Bitmap frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
                frame.recycle();
                listener.onPictureTaken(jpeg.toByteArray());
            }
        });
    }

    public void resumePreview() {
        previewing = opened;
    }

    /** Starts writing file as an MP4; the recording stops by itself after the video duration when that is above 0. */
    public void startVideoRecord(File file, CameraVideoListener listener) {
        if (!opened || mediaType != MEDIA_TYPE_VIDEO || videoOut != null) {
            listener.onVideoRecordError(new IllegalStateException("Camera is not ready to record video"));
            return;
        }
        try {
            videoOut = new FileOutputStream(file);
            DataOutputStream out = new DataOutputStream(videoOut);
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8);
            out.writeBytes("mdat");
        } catch (IOException ex) {
            closeQuietly();
            listener.onVideoRecordError(ex);
            return;
        }
        videoFile = file;
        videoListener = listener;
        recordStart = SystemClock.elapsedRealtime();
        listener.onVideoRecordStart();
        if (videoDuration > 0) {
            handler.postDelayed(durationReached, videoDuration);
        }
    }

    /** Finishes the file with its movie header (time scale 1000, the recorded duration) and reports it. */
    public void stopVideoRecord() {
        if (videoOut == null) {
            return;
        }
        handler.removeCallbacks(durationReached);
        CameraVideoListener listener = videoListener;
        File file = videoFile;
        videoListener = null;
        videoFile = null;
        try {
            DataOutputStream out = new DataOutputStream(videoOut);
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt((int) (SystemClock.elapsedRealtime() - recordStart));
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1);
            out.flush();
            videoOut.close();
            videoOut = null;
        } catch (IOException ex) {
            closeQuietly();
            listener.onVideoRecordError(ex);
            return;
        }
        listener.onVideoRecordStop(file);
    }

    private void closeQuietly() {
        try {
            if (videoOut != null) {
                videoOut.close();
            }
        } catch (IOException ignored) {
        }
        videoOut = null;
    }
}
