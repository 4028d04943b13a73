// Stand-in for vlayout's LayoutHelper (com.alibaba.android:vlayout).
package com.alibaba.android.vlayout;


/**
 * Arranges the items of one adapter's section. The layout manager hands it the section's first
 * item position and count, asks for each item's cell, and stacks the sections one below another.
 */
public abstract class LayoutHelper {
    int start;
    int itemCount;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;

    protected void setMarginValues(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    /** Number of items in this helper's section. */
    protected int itemCount() {
        return itemCount;
    }

    /** Where item {@code index} of the section goes: column start and width within {@code width}. */
    protected abstract void cell(int index, int width, int[] out);

    /** Number of items set side by side in one row. */
    protected abstract int columns();

    /**
     * Lays out the section from {@code top}, with {@code width} for the cells inside the margins;
     * {@code measure} measures and places each item. Returns the y below the section.
     */
    int layout(int top, int left, int width, Measurer measure) {
        int[] c = new int[2];
        int inner = width - marginLeft - marginRight;
        int y = top + marginTop;
        int columns = Math.max(1, columns());
        for (int rowStart = 0; rowStart < itemCount; rowStart += columns) {
            int rowHeight = 0;
            int rowEnd = Math.min(itemCount, rowStart + columns);
            int[] heights = new int[rowEnd - rowStart];
            for (int i = rowStart; i < rowEnd; i++) {
                cell(i, inner, c);
                heights[i - rowStart] = measure.height(start + i, c[1]);
                rowHeight = Math.max(rowHeight, heights[i - rowStart]);
            }
            for (int i = rowStart; i < rowEnd; i++) {
                cell(i, inner, c);
                int x = left + marginLeft + c[0];
                measure.place(start + i, x, y, x + c[1], y + heights[i - rowStart]);
            }
            y += rowHeight;
        }
        return y + marginBottom;
    }

    interface Measurer {
        int height(int position, int width);

        void place(int position, int left, int top, int right, int bottom);
    }
}
