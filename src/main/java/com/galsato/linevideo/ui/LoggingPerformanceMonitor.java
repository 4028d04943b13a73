/*
 * PerformanceMonitor subclass whose recordStart and recordEnd only call the superclass versions,
 * so it behaves exactly like the base monitor.
 */
package com.galsato.linevideo.ui;

import android.view.View;

import com.alibaba.android.vlayout.extend.PerformanceMonitor;

public final class LoggingPerformanceMonitor extends PerformanceMonitor {
    LoggingPerformanceMonitor() {
    }

    @Override
    public void recordStart(String str, View view) {
        super.recordStart(str, view);
    }

    @Override
    public void recordEnd(String str, View view) {
        super.recordEnd(str, view);
    }
}
