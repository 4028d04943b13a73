/*
 * Turns a content, file or document Uri into a filesystem path string, or null when none can be
 * found. getFilePathFromUri first checks whether the Uri is a document Uri on KitKat or later and
 * branches on its authority, using the is*Document helpers, to external storage, downloads or
 * media. Downloads and media ids are then resolved through getDataColumn, which reads the _data
 * column of the first matching row. Other Uris either give their path directly or are queried the
 * same way.
 */
package com.galsato.linevideo.media

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object FilePathResolver {
  @SuppressLint("NewApi")
  fun getFilePathFromUri(context: Context, uri: Uri): String? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
      if (isExternalStorageDocument(uri)) {
        val docId = DocumentsContract.getDocumentId(uri)
        // A document id such as "primary:DCIM/a.jpg" splits into a volume and a relative path,
        // giving the external storage directory plus "/DCIM/a.jpg". Other volumes fall through to
        // return null.
        val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val type = split[0]
        if ("primary".equals(type, ignoreCase = true)) {
          return String.format("%s/%s", Environment.getExternalStorageDirectory().path, split[1])
        }
      } else if (isDownloadsDocument(uri)) {
        // Android 8+ may hand the path itself as "raw:/...". Any other id must parse as a long,
        // or Long.valueOf throws NumberFormatException.
        val id = DocumentsContract.getDocumentId(uri)
        if (id.startsWith("raw:")) return id.substring(4)
        val contentUri = ContentUris.withAppendedId(
            Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))

        return getDataColumn(context, contentUri, null, null)
      } else if (isMediaDocument(uri)) {
        val docId = DocumentsContract.getDocumentId(uri)
        // An id such as "image:17" selects the images table and queries _id=17. Any type other
        // than image, video or audio leaves contentUri null, so getDataColumn returns null.
        val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val type = split[0]

        var contentUri: Uri? = null
        if ("image" == type) {
          contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else if ("video" == type) {
          contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else if ("audio" == type) {
          contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }

        val selection = "_id=?"
        val selectionArgs = arrayOf(split[1])

        return getDataColumn(context, contentUri, selection, selectionArgs)
      }
    } else {
      // A Uri without a scheme throws NullPointerException rather than returning null.
      if ("content".equals(uri.scheme ?: throw NullPointerException(), ignoreCase = true)) {
        return if (isGooglePhotosUri(uri)) {
          // For this photos authority no query is made; the last path segment is returned as the
          // result.
          uri.lastPathSegment
        } else getDataColumn(context, uri, null, null)
      } else if ("file".equals(uri.scheme ?: throw NullPointerException(), ignoreCase = true)) {
        return uri.path
      }
    }

    return null
  }

  /**
   * Returns the first row's _data, or null with no uri (a media document of another type), no
   * cursor or no rows. The finally closes the cursor, also on the early return.
   */
  fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                    selectionArgs: Array<String>?): String? {
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)

    try {
      cursor = context.contentResolver.query(uri ?: return null, projection, selection, selectionArgs, null)
      if (cursor != null && cursor.moveToFirst()) {
        // Throws IllegalArgumentException if the provider's cursor has no _data column.
        val index = cursor.getColumnIndexOrThrow(column)
        val path = cursor.getString(index)
        return path
      }
    } finally {
      if (cursor != null) {
        cursor.close()
      }
    }

    return null
  }

  fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
  }

  fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
  }

  fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
  }

  fun isGooglePhotosUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.content" == uri.authority
  }
}
