// Stand-in for vlayout's GridLayoutHelper (com.alibaba.android:vlayout).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** Items in rows of {@code spanCount} equal columns. */
public class GridLayoutHelper extends LayoutHelper {
    private final int spanCount;

    public GridLayoutHelper(int spanCount, int itemCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    /** Space around the whole section. */
    public void setMargin(int left, int top, int right, int bottom) {
        setMarginValues(left, top, right, bottom);
    }

    @Override protected void cell(int index, int width, int[] out) {
        int column = index % spanCount;
        out[0] = width * column / spanCount;
        out[1] = width * (column + 1) / spanCount - out[0];
    }

    @Override protected int columns() {
        return spanCount;
    }
}
