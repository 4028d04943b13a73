/*
 * Stateless file helpers: a file's size and a readable size label, saving a bitmap as a
 * timestamp-named JPEG, reading a text stream, deleting a tree, copying an asset to a path, and a
 * MIME type from an extension. The methods share no state and need no call order, and failures
 * come back as 0, an empty string or false instead of exceptions.
 */
package com.galsato.linevideo.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object FileUtils {
    fun getFileSize(filePath: String): Long {
        val file = File(filePath);
        // A missing path yields 0, the same as an empty file.
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    fun formatFileSize(bytes: Long): String {
        val fmt = DecimalFormat("#.00");
        var fileSizeString: String;
        // Units step by 1024 with two decimals, so 1536 bytes gives 1.5, printed "1.50 K"; below
        // 1024 the plain count is printed.
        if (bytes < 1024) {
            fileSizeString = bytes.toString() + " B";
        } else if (bytes < 1024 * 1024) {
            fileSizeString = fmt.format(bytes.toDouble() / 1024) + " K";
        } else if (bytes < 1024 * 1024 * 1024) {
            fileSizeString = fmt.format(bytes.toDouble() / (1024 * 1024)) + " M";
        } else {
            fileSizeString = fmt.format(bytes.toDouble() / (1024 * 1024 * 1024)) + " G";
        }
        return fileSizeString;
    }

    @SuppressLint("SimpleDateFormat")
    fun saveBitmap(bitmap: Bitmap, directory: String): String {
        val dir = File(directory);
        val date = Date();
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss");
        val dateString = dateFormat.format(date);
        // Names have one-second resolution, so a second save in the same second to the same
        // directory replaces the first file.
        val fileName = "IMG_$dateString.jpg";
        var out: FileOutputStream? = null;
        // An empty string is returned when the directory is missing and cannot be created, or the
        // file cannot be written.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        val filePath = directory +File.separator + fileName;
        val file = File(filePath);
        try {
            out = FileOutputStream(file);
            // Saves at JPEG quality 70, and a false from compress counts as failure; close errors
            // in the finally block are ignored.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                return "";
            }
            out.close();
        } catch (e: Exception) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (e: Exception) {

                }
            }
        }
        return filePath;
    }

    fun readStreamToString(inputStream: InputStream): String {
        var res = ""
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = null
            // Lines are joined without their breaks, so "a\nb" returns "ab", and a read error
            // returns whatever was read so far.
            while (reader.readLine().also { line = it } != null) {
                res += line
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                }
            }
        }
        return res
    }

    /**
     * 递归删除文件或文件夹
     */
    fun deleteRecursively(file: File?) {
        if (file == null) {
            return
        }
        try {
            // Children are deleted first so the directory is empty when its own delete runs;
            // listFiles gives null when the directory cannot be listed.
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null && files.size > 0) {
                    for (f in files) {
                        deleteRecursively(f)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This delete is still tried after a traversal error, and its result is not checked.
        file.delete()
    }

    //assets中文件拷贝到指定路径
    fun copyAssetToFile(context: Context, assetsPath: String, destPath: String): Boolean {
        var os: FileOutputStream? = null
        var input: InputStream? = null
        try {
            // The destination is created before the asset is opened, so a missing asset leaves an
            // empty file behind and returns false.
            os = FileOutputStream(destPath)
            input = context.assets.open(assetsPath)
            val buffer = ByteArray(1024)
            var readCount: Int
            // read gives -1 at the end of the stream, and true is returned only after a full write
            // and flush.
            while ((input.read(buffer).also { readCount = it }) > 0) {
                os.write(buffer, 0, readCount)
            }
            os.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: Exception) {
                }
            }
            try {
                os?.close()
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * 判断文件的MIME类型
     */
    fun getMimeType(file: String): String {
        //获得扩展名
        val suffix = file.substring(file.lastIndexOf(".") + 1, file.length)
        // With no dot the whole name becomes the suffix, so "README" falls to
        // application/octet-stream; case is ignored, so "photo.JPG" gives "image/jpeg".
        val name = suffix.toLowerCase()
        var type = "text"
        when (name) {
            "apk" -> {
                type = "application/vnd.android.package-archive"
                return type
            }

            "mp3", "ogg", "m4a", "wav", "mid", "xmf" -> type = "audio"
            "mp4", "3gp", "avi", "rmvb" -> type = "video"
            "txt", "log" -> type = "text"
            "jpg", "gif", "png", "bmp", "jpeg" -> type = "image"
            else -> return "application/octet-stream"
        }
        // Extensions whose MIME subtype is spelled otherwise.
        val subtypes = mapOf("jpg" to "jpeg", "mp3" to "mpeg", "m4a" to "mp4", "wav" to "x-wav",
                "3gp" to "3gpp", "avi" to "x-msvideo", "txt" to "plain", "log" to "plain")
        // Extensions not in the map keep their own name as the subtype, so "clip.mp4" gives
        // "video/mp4".
        type += "/" + (subtypes[name] ?: name)
        return type
    }
}
