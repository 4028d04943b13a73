// Stand-in for the camera library's CameraView: a preview area that drives the simulated camera in manager.CameraManager.
package me.drarebex.camerax;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;

import me.drarebex.camerax.config.sizes.AspectRatio;
import me.drarebex.camerax.config.sizes.Size;
import me.drarebex.camerax.listener.CameraCloseListener;
import me.drarebex.camerax.listener.CameraOpenListener;
import me.drarebex.camerax.listener.CameraPhotoListener;
import me.drarebex.camerax.listener.CameraSizeListener;
import me.drarebex.camerax.listener.CameraVideoListener;
import me.drarebex.camerax.listener.OnMoveListener;
import me.drarebex.camerax.listener.OrientationDetector;
import me.drarebex.camerax.manager.CameraManager;

public class CameraView extends FrameLayout {
    CameraManager cameraManager;
    AspectRatio aspectRatio;
    OrientationDetector orientationDetector;

    private boolean touchZoomEnable;
    private boolean useTouchFocus;
    private OnMoveListener onMoveListener;
    private float downX;
    private float downY;
    private float pinchDistance;
    private boolean pinching;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        cameraManager = new CameraManager();
        orientationDetector = new CameraOrientationListener(this, context);
        cameraManager.addCameraEventListener(new RotationAwareListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDisplay() != null) {
            orientationDetector.enable(getDisplay());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        orientationDetector.disable();
        super.onDetachedFromWindow();
    }

    /** With a free height, the preview keeps the camera's aspect ratio. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && aspectRatio.ratio() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio.ratio()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Two fingers pinch the zoom when touch zoom is on; one finger swiping sideways goes to the move listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pinching = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchDistance = distance(event);
                pinching = touchZoomEnable && event.getPointerCount() == 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() == 2 && pinchDistance > 0) {
                    float current = distance(event);
                    setZoom(getZoom() * current / pinchDistance);
                    pinchDistance = current;
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!pinching && onMoveListener != null && Math.abs(dx) > slop * 4 && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    onMoveListener.onMove(dx < 0);
                } else if (!pinching && useTouchFocus) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setVoiceEnable(boolean voiceEnable) {
        cameraManager.setVoiceEnable(voiceEnable);
    }

    public void setAutoFocus(boolean autoFocus) {
        cameraManager.setAutoFocus(autoFocus);
    }

    public void setUseTouchFocus(boolean useTouchFocus) {
        this.useTouchFocus = useTouchFocus;
    }

    public void setTouchZoomEnable(boolean touchZoomEnable) {
        this.touchZoomEnable = touchZoomEnable;
    }

    public void setExpectSize(Size size) {
        cameraManager.setExpectSize(size);
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public void addCameraSizeListener(CameraSizeListener cameraSizeListener) {
        cameraManager.addCameraSizeListener(cameraSizeListener);
    }

    /** 0 takes pictures, 1 records videos. */
    public void setMediaType(int mediaType) {
        cameraManager.setMediaType(mediaType);
    }

    public void takePicture(CameraPhotoListener cameraPhotoListener) {
        cameraManager.takePicture(cameraPhotoListener);
    }

    /** Longest recording in milliseconds; 0 or less records until stopped. */
    public void setVideoDuration(int videoDuration) {
        cameraManager.setVideoDuration(videoDuration);
    }

    public void startVideoRecord(File file, CameraVideoListener cameraVideoListener) {
        cameraManager.startVideoRecord(file, cameraVideoListener);
    }

    public void stopVideoRecord() {
        cameraManager.stopVideoRecord();
    }

    public void releaseCamera() {
        cameraManager.releaseCamera();
    }

    public void closeCamera(CameraCloseListener cameraCloseListener) {
        cameraManager.closeCamera(cameraCloseListener);
    }

    public boolean isCameraOpened() {
        return cameraManager.isCameraOpened();
    }

    public void openCamera(CameraOpenListener cameraOpenListener) {
        cameraManager.openCamera(cameraOpenListener);
    }

    /** 0 is the rear camera, 1 the front one. */
    public int getCameraFace() {
        return cameraManager.getCameraFace();
    }

    public void resumePreview() {
        cameraManager.resumePreview();
    }

    /** 0 on, 1 off, 2 auto. */
    public void setFlashMode(int flashMode) {
        cameraManager.setFlashMode(flashMode);
    }

    public void switchCamera(int cameraFace) {
        cameraManager.switchCamera(cameraFace);
    }

    public float getMaxZoom() {
        return cameraManager.getMaxZoom();
    }

    public float getZoom() {
        return cameraManager.getZoom();
    }

    public void setZoom(float zoom) {
        cameraManager.setZoom(zoom);
    }
}
