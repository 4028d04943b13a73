/*
 * Holds one audio track's metadata plus a trim window, and passes it between components as a
 * Parcelable. The full constructor starts with the whole track selected, with trimStart 0 and
 * trimDuration equal to duration. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must be changed together. The companion object is the
 * CREATOR that the Parcelable machinery looks up, and it also resolves the directory that holds
 * preset audio files.
 */
package com.galsato.linevideo.media

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.galsato.linevideo.util.StoragePaths
import java.io.File

class AudioInfo : Parcelable {

    /**
     * type has no getter; it is set only by the constructors or setType, and is read only by
     * toString and writeToParcel.
     */
    private var type = 0
    var title: String? = null
    var displayName: String? = null
    var path: String? = null
    var mimeType: String? = null

    var dateModified: Long = 0
    var size: Long = 0
    var duration: Long = 0
    var artist: String? = null
    /**
     * trimStart and trimDuration mark the selected slice of the track, in the same unit as
     * duration, since trimDuration is seeded from it.
     */
    var trimStart: Long = 0
    var trimDuration: Long = 0

    constructor()

    constructor(type: Int, title: String, displayName: String, path: String, mimeType: String, dateModified: Long, size: Long, duration: Long, artist: String) {
        this.type = type
        this.title = title
        this.displayName = displayName
        this.path = path
        this.mimeType = mimeType
        this.dateModified = dateModified
        this.size = size
        this.duration = duration
        this.artist = artist
        this.trimStart = 0
        this.trimDuration = duration
    }

    constructor(parcel: Parcel) {
        type = parcel.readInt()
        title = parcel.readString()
        displayName = parcel.readString()
        path = parcel.readString()
        mimeType = parcel.readString()
        dateModified = parcel.readLong()
        size = parcel.readLong()
        duration = parcel.readLong()
        artist = parcel.readString()
        trimStart = parcel.readLong()
        trimDuration = parcel.readLong()
    }

    fun getFileName(): String{
        // Returns the text after the last separator, so /sdcard/Music/a.mp3 gives a.mp3; a path
        // ending in a separator gives an empty string, and a null path throws.
        return path!!.split(File.separator).last()
    }

    fun setType(type: Int){
        this.type = type
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "type: $type title: $title displayName: $displayName path: $path mimeType: $mimeType dateModified: $dateModified size: $size duration: $duration artist: $artist trimStart: $trimStart trimDuration: $trimDuration"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(title)
        dest.writeString(displayName)
        dest.writeString(path)
        dest.writeString(mimeType)
        dest.writeLong(dateModified)
        dest.writeLong(size)
        dest.writeLong(duration)
        dest.writeString(artist)
        dest.writeLong(trimStart)
        dest.writeLong(trimDuration)
    }

    companion object CREATOR : Parcelable.Creator<AudioInfo> {

        /**
         * Returns an empty string when the directory is missing and cannot be created, so callers
         * should check the result before building file paths on it.
         */
        fun getPresetDirectory(context: Context): String{
            // Fall back to a folder on external storage when the app-specific directory is unavailable
            val file = context.getExternalFilesDir("audio_preset") ?: run {
                val path = StoragePaths.getExternalStoragePath() + File.separator + "LineVideo" + File.separator + "audio_preset"
                File(path)
            }

            // mkdirs also creates any missing parent folders and returns false on failure.
            if (!file.exists()) {
                if (!file.mkdirs()) return ""
            }

            Log.e("AudioInfo", "预置文件路径---》${file.absolutePath}")
            return file.absolutePath
        }

        override fun createFromParcel(parcel: Parcel): AudioInfo {
            return AudioInfo(parcel)
        }

        override fun newArray(size: Int): Array<AudioInfo?> {
            // Entries start as null and are filled in by the Parcel reader.
            return arrayOfNulls(size)
        }
    }

}
