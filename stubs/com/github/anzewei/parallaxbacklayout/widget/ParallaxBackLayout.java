// Stand-in for parallaxbacklayout's ParallaxBackLayout (com.github.anzewei:parallaxbacklayout).
package com.github.anzewei.parallaxbacklayout.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; dragging it to the right past a third of the width finishes the
 * activity, a shorter drag lets it slide back.
 */
public class ParallaxBackLayout extends FrameLayout {
    public static final int EDGE_MODE_FULL = 0;
    public static final int EDGE_LEFT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /** Draws the screen below while sliding; this stand-in moves only the content. */
    public interface ITransform {}

    public interface ParallaxSlideCallback {
        void onStateChanged(int state);

        void onPositionChanged(float percent);
    }

    private final int touchSlop;
    private final int edgeSize;
    private Activity activity;
    private View content;
    private int edgeMode = EDGE_MODE_FULL;
    private int edgeFlag = EDGE_LEFT;
    private int layoutType;
    private ParallaxSlideCallback callback;
    private float downX;
    private float downY;
    private boolean dragging;

    public ParallaxBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEdgeMode(int mode) {
        edgeMode = mode;
    }

    public void setEdgeFlag(int flag) {
        edgeFlag = flag;
    }

    public void setLayoutType(int type, ITransform transform) {
        layoutType = type;
    }

    public void setSlideCallback(ParallaxSlideCallback callback) {
        this.callback = callback;
    }

    /** Moves the decor view's content into this layout. */
    public void attachTo(Activity activity, ViewGroup decor) {
        this.activity = activity;
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return track(ev) || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && content != null);
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                if (callback != null) callback.onPositionChanged(dx / Math.max(1, getWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Settling is instant in this stub: the content jumps to 0 or to the full width,
                // and SETTLING then IDLE are sent together, while the library animates the slide
                // and reports idle only when it stops.
                notifyState(STATE_SETTLING);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    content.setTranslationX(getWidth());
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    content.setTranslationX(0);
                }
                notifyState(STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    /** Notes where a touch starts and whether it has become a drag to the right. */
    private boolean track(MotionEvent ev) {
        if (content == null || edgeFlag != EDGE_LEFT) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = ev.getX() - downX;
            boolean fromEdge = edgeMode == EDGE_MODE_FULL || downX <= edgeSize;
            if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                notifyState(STATE_DRAGGING);
            }
        }
        return dragging;
    }

    private void notifyState(int state) {
        if (callback != null) callback.onStateChanged(state);
    }
}
