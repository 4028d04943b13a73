/*
 * Returns absolute paths for the public DCIM directory, optionally with one subpath appended, and
 * for the external storage root.
 */
package com.galsato.linevideo.util

import android.os.Environment
import java.io.File

object StoragePaths {
    fun getDcimPath(): String {
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        return dcim.absolutePath
    }

    fun getDcimSubPath(subPath: String?): String {
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        var path = dcim.absolutePath
        // A null subPath returns the DCIM path itself, while "Video" gives the DCIM path followed
        // by "/Video".
        if (subPath != null) {
            path += File.separator + subPath
        }
        return path
    }

    fun getExternalStoragePath(): String {
        val external = Environment.getExternalStorageDirectory()
        return external.absolutePath
    }
}
