package com.galsato.linevideo.provider

import android.content.Context
import android.net.Uri
import android.support.v4.content.FileProvider
import java.io.File

/**
 * The app's FileProvider, declared in the manifest under AUTHORITY with the paths of
 * res/xml/file_paths.
 */
class CustomFileProvider : FileProvider() {

    companion object {
        const val AUTHORITY = "com.galsato.linevideo.fileprovider"

        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri {
            return FileProvider.getUriForFile(context, AUTHORITY, file)
        }
    }
}
