/*
 * Resolves app folders on external storage as path strings, creating a missing folder on every
 * access. The media getters all go through getDirectory, which joins the storage root, a fixed app
 * folder and the given name, while appDir comes from StoragePaths under DCIM.
 */
package com.galsato.linevideo.util

import android.os.Environment
import java.io.File

object StorageDirs {
    val appDir: String
        get() {
            val path = StoragePaths.getDcimSubPath("LineVideo")
            val folder = File(path)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return path
        }

    val imageDir: String
        get() = getDirectory("image")

    fun getDirectory(directoryName: String): String {
        // An empty name yields the storage root itself, and no folder is created for it.
        if (directoryName.isEmpty()){
            return Environment.getExternalStorageDirectory().absolutePath
        }

        val path = (Environment.getExternalStorageDirectory().absolutePath
                + File.separator + "LineVideo" + File.separator + directoryName)

        val folder = File(path)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return path
    }

    val videoDir: String
        get() = getDirectory("video")

    val coverDir: String
        get() = getDirectory("cover")

    val audioDir: String
        get() = getDirectory("audio")
}
