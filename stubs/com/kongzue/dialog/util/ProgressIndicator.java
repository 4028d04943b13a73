// Stand-in for the Kongzue dialog library's ProgressIndicator: a view that shows progress against a max.
package com.kongzue.dialog.util;

public interface ProgressIndicator {
    void setMax(int max);

    void setProgress(int progress);
}
