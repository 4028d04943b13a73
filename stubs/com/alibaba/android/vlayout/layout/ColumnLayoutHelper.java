// Stand-in for vlayout's ColumnLayoutHelper (com.alibaba.android:vlayout).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * All items in one row; each weight is the percent of the width its item takes, and items past
 * the weights share what the weights leave.
 */
public class ColumnLayoutHelper extends LayoutHelper {
    private float[] weights = new float[0];

    public void setWeights(float[] weights) {
        this.weights = weights == null ? new float[0] : weights.clone();
    }

    /** Space around the whole section. */
    public void setMargin(int left, int top, int right, int bottom) {
        setMarginValues(left, top, right, bottom);
    }

    @Override protected void cell(int index, int width, int[] out) {
        int count = Math.max(1, itemCount());
        float used = 0;
        int weighted = Math.min(weights.length, count);
        for (int i = 0; i < weighted; i++) used += weights[i];
        float rest = count > weighted ? Math.max(0, 100 - used) / (count - weighted) : 0;
        float x = 0;
        for (int i = 0; i < index; i++) x += i < weighted ? weights[i] : rest;
        float w = index < weighted ? weights[index] : rest;
        out[0] = Math.round(width * x / 100);
        out[1] = Math.round(width * (x + w) / 100) - out[0];
    }

    @Override protected int columns() {
        return Math.max(1, itemCount());
    }
}
