// Stand-in for the Kongzue dialog library's BarView: a horizontal bar filled by progress / max.
package com.kongzue.dialog.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BarView extends ProgressIndicator {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarView(Context context) {
        super(context);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (100 * density), (int) (20 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = outlinePaint.getStrokeWidth();
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outlinePaint);
        canvas.drawRect(inset * 2, inset * 2, inset * 2 + (getWidth() - inset * 4) * fraction(), getHeight() - inset * 2, fillPaint);
    }
}
