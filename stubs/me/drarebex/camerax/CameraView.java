// Stand-in for the camera library's CameraView: a preview area that drives the simulated camera in manager.CameraManager.
package me.drarebex.camerax;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;

import me.drarebex.camerax.a.c.AspectRatio;
import me.drarebex.camerax.a.c.b_2;
import me.drarebex.camerax.b.a_2;
import me.drarebex.camerax.b.c_2;
import me.drarebex.camerax.b.d;
import me.drarebex.camerax.b.e;
import me.drarebex.camerax.b.h;
import me.drarebex.camerax.listener.OrientationDetector;
import me.drarebex.camerax.manager.CameraManager;

public class CameraView extends FrameLayout {
    CameraManager cameraManager;
    AspectRatio aspectRatio;
    OrientationDetector orientationDetector;

    private boolean touchZoomEnable;
    private boolean useTouchFocus;
    private h onMoveListener;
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
                    onMoveListener.a(dx < 0);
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

    public void setExpectSize(b_2 size) {
        cameraManager.setExpectSize(size);
    }

    public void setOnMoveListener(h onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    /** addCameraSizeListener */
    public void a(d cameraSizeListener) {
        cameraManager.addCameraSizeListener(cameraSizeListener);
    }

    /** 0 takes pictures, 1 records videos. */
    public void setMediaType(int mediaType) {
        cameraManager.setMediaType(mediaType);
    }

    /** takePicture */
    public void a(c_2 cameraPhotoListener) {
        cameraManager.takePicture(cameraPhotoListener);
    }

    /** Longest recording in milliseconds; 0 or less records until stopped. */
    public void setVideoDuration(int videoDuration) {
        cameraManager.setVideoDuration(videoDuration);
    }

    /** startVideoRecord */
    public void a(File file, e cameraVideoListener) {
        cameraManager.startVideoRecord(file, cameraVideoListener);
    }

    /** stopVideoRecord */
    public void d() {
        cameraManager.stopVideoRecord();
    }

    /** releaseCamera */
    public void b() {
        cameraManager.releaseCamera();
    }

    /** closeCamera */
    public void a(a_2 cameraCloseListener) {
        cameraManager.closeCamera(cameraCloseListener);
    }

    /** isCameraOpened */
    public boolean a() {
        return cameraManager.isCameraOpened();
    }

    /** openCamera */
    public void a(me.drarebex.camerax.b.b_2 cameraOpenListener) {
        cameraManager.openCamera(cameraOpenListener);
    }

    /** 0 is the rear camera, 1 the front one. */
    public int getCameraFace() {
        return cameraManager.getCameraFace();
    }

    /** resumePreview */
    public void c() {
        cameraManager.resumePreview();
    }

    /** 0 on, 1 off, 2 auto. */
    public void setFlashMode(int flashMode) {
        cameraManager.setFlashMode(flashMode);
    }

    /** switchCamera */
    public void a(int cameraFace) {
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
