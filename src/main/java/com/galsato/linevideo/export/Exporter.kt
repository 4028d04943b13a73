package com.galsato.linevideo.export

/**
 * Export contract marker. Screens that only preview (AudioToolActivity) declare its
 * ProgressListener and take no export callbacks.
 */
interface Exporter {
    interface ProgressListener
}
