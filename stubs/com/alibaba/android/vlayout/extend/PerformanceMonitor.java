// Stand-in for vlayout's extend.PerformanceMonitor (com.alibaba.android:vlayout).
package com.alibaba.android.vlayout.extend;

import android.view.View;

/** Told when the layout manager starts and ends measuring and laying out a view. */
public class PerformanceMonitor {
    public void recordStart(String phase, View view) {}

    public void recordEnd(String phase, View view) {}
}
