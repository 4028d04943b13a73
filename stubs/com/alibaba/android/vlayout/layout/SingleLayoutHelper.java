// Stand-in for vlayout's SingleLayoutHelper (com.alibaba.android:vlayout).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** One item across the whole width. */
public class SingleLayoutHelper extends LayoutHelper {

    @Override protected void cell(int index, int width, int[] out) {
        out[0] = 0;
        out[1] = width;
    }

    @Override protected int columns() {
        return 1;
    }
}
