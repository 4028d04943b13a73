// Stand-in for the Kongzue dialog library's ProgressIndicator: a view that shows progress against a max.
package com.kongzue.dialog.util;

import android.content.Context;
import android.view.View;

public abstract class ProgressIndicator extends View {
    private int max = 100;
    private int progress;

    protected ProgressIndicator(Context context) {
        super(context);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** The share of max reached, from 0 to 1. */
    protected float fraction() {
        return max > 0 ? Math.min(1f, progress / (float) max) : 0f;
    }

    /** Measures a square of the given side in dp. */
    protected void setSquareDimension(int sideDp) {
        int size = (int) (sideDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
