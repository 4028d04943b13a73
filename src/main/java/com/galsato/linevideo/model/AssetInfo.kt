/*
 * Describes one media file, with its size, duration and a trim window, and carries it between
 * components as a Parcelable. ensureSizeKnown treats type 0 as an image and any other type as
 * video. writeToParcel and the Parcel constructor have to keep the same field order, or values
 * land in the wrong fields. The nested creator also ranks a list of assets as square, landscape or
 * portrait and derives one target frame size from the smallest dimensions.
 */
package com.galsato.linevideo.model

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.galsato.linevideo.media.MediaResolver
import com.galsato.linevideo.media2.resolveVideoSize
import com.galsato.linevideo.util.StoragePaths
import java.io.File

class AssetInfo : Parcelable {
    /**
     * This field is not written to the parcel, so a copy rebuilt from a parcel starts at 0.
     */
    var selectedIndex: Int = 0

    var type: Int = 0
        private set
    lateinit var title: String
    lateinit var displayName: String
    lateinit var path: String
    lateinit var mimeType: String
    var width: Int = 0
    var height: Int = 0
    var dateModified: Long = 0L
        private set
    private var size: Long = 0L
    var duration: Long = 0L
        private set
    private var orientation: Int = 0

    var clipStart: Long = 0L
    var clipEnd: Long = 0L

    constructor()

    constructor(
        type: Int,
        title: String,
        displayName: String,
        path: String,
        mimeType: String,
        width: Int,
        height: Int,
        dateModified: Long,
        size: Long,
        duration: Long,
        orientation: Int
    ) {
        this.type = type
        this.title = title
        this.displayName = displayName
        this.path = path
        this.mimeType = mimeType
        this.width = width
        this.height = height
        this.dateModified = dateModified
        this.size = size
        this.duration = duration
        this.orientation = orientation
        clipStart = 0L
        // The trim window starts as the whole clip, from 0 up to duration.
        clipEnd = this.duration
    }

    /**
     * Returns 2 for square, 1 for landscape and 0 for portrait. A 0x0 asset counts as square.
     */
    public val aspect: Int
        get() {
            return if (width == height) {
                2
            } else if (width > height) {
                1
            } else {
                0
            }
        }

    fun isSupportedType(): Boolean {
        return MediaResolver.isImageMime(mimeType) || MediaResolver.isVideoMime(mimeType)
    }

    fun fileExists(): Boolean {
        return File(path).exists()
    }

    // Top-level folder under DCIM or external storage holding this asset, else the asset's own folder.
    public fun getRelativeDirectory(): String {
        val dcim = StoragePaths.getDcimPath() + File.separator
        val sdCard = StoragePaths.getExternalStoragePath() + File.separator
        // Expects path to contain at least one separator. Otherwise lastIndexOf gives -1 and
        // substring throws.
        val dirPath = path.substring(0, path.lastIndexOf(File.separator))
        Log.i("AssetInfo", "dir: $dirPath")
        val root = when {
            dirPath.startsWith(dcim) -> dcim
            dirPath.startsWith(sdCard) -> sdCard
            else -> return dirPath
        }
        val relativePath = dirPath.replace(root, "")
        // Example: with root /x/DCIM/ and dirPath /x/DCIM/Camera/sub, relativePath is Camera/sub,
        // dirs is [Camera, sub], and the method returns /x/DCIM/Camera.
        val dirs = relativePath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The array is empty when nothing follows the root, and then the full directory is
        // returned.
        if (dirs.isEmpty()) {
            return dirPath
        }
        return "$root${dirs[0]}"
    }

    override fun toString(): String {
        return "type: $type title: $title displayName: $displayName path: $path mimeType: $mimeType width: $width height: $height dateModified: $dateModified size: $size duration: $duration orientation: $orientation"
    }

    override fun describeContents(): Int {
        return 0
    }

    // Where the clip ends in the source: the trim screen stores the clip's length in clipEnd.
    public val clipSpan: Long
        get() = clipStart + clipEnd

    /**
     * Probes the file only when a dimension is still 0, and reports whether both dimensions are
     * now nonzero. Known sizes are never re-read.
     */
    fun ensureSizeKnown(): Boolean {
        if (width == 0 || height == 0) {
            if (type == 0) {
                val options = BitmapFactory.Options()
                // Reads only the header for the bounds, so no pixel memory is allocated.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                width = options.outWidth
                height = options.outHeight
            } else {
                val media = MediaMetadataRetriever()
                // The finally block releases the retriever even when resolveVideoSize throws.
                val size = try { media.resolveVideoSize(path) } finally { media.release() }
                width = size.first
                height = size.second
            }
        }
        return width != 0 && height != 0
    }

    /**
     * The order here must match the Parcel constructor below field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(title)
        dest.writeString(displayName)
        dest.writeString(path)
        dest.writeString(mimeType)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(dateModified)
        dest.writeLong(size)
        dest.writeLong(duration)
        dest.writeInt(orientation)
        dest.writeLong(clipStart)
        dest.writeLong(clipEnd)
    }

    protected constructor(parcel: Parcel) {
        type = parcel.readInt()
        // The !! throws if a string was written as null, so all four strings must be initialized
        // before parcelling.
        title = parcel.readString()!!
        displayName = parcel.readString()!!
        path = parcel.readString()!!
        mimeType = parcel.readString()!!
        width = parcel.readInt()
        height = parcel.readInt()
        dateModified = parcel.readLong()
        size = parcel.readLong()
        duration = parcel.readLong()
        orientation = parcel.readInt()
        clipStart = parcel.readLong()
        clipEnd = parcel.readLong()
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: AssetCreator = AssetCreator()
    }

    class AssetCreator : Parcelable.Creator<AssetInfo> {
        override fun createFromParcel(parcel: Parcel): AssetInfo {
            return AssetInfo(parcel)
        }

        override fun newArray(size: Int): Array<AssetInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns on the first asset that is square, with each side raised to at least 30, giving
         * 2, or on the first landscape asset, giving 1. Portrait assets are skipped. An empty or
         * all-portrait list gives 0. Example: 20x25 clamps to 30x30 and yields 2.
         */
        fun classifyAssets(assets: List<AssetInfo>): Int {
            for (asset in assets) {
                if (asset.width.coerceAtLeast(30) == asset.height.coerceAtLeast(30)) {
                    return 2
                }
                if (asset.aspect == 1) {
                    return 1
                }
            }
            return 0
        }

        /**
         * Takes the smallest width and the smallest height separately across all assets, each
         * floored at 30, then orders the pair by the list's class. An empty list leaves both at
         * Int.MAX_VALUE and returns that pair.
         */
        fun computeTargetSize(assets: ArrayList<AssetInfo>): Pair<Int, Int> {
            var width = Int.MAX_VALUE
            var height = Int.MAX_VALUE
            val type = classifyAssets(assets)

            for (asset in assets) {
                val assetWidth = asset.width.coerceAtLeast(30)
                val assetHeight = asset.height.coerceAtLeast(30)
                when (type) {
                    0, 1, 2 -> {
                        width = width.coerceAtMost(assetWidth)
                        height = height.coerceAtMost(assetHeight)
                    }
                }
            }

            return when (type) {
                // Portrait puts the shorter side first. Minimums of 1280 and 720 give 720 to 1280.
                0 -> if (width >= height) {
                    height to width
                } else {
                    width to height
                }

                // Landscape puts the longer side first. Minimums of 720 and 1280 give 1280 to 720.
                1 -> if (width >= height) {
                    width to height
                } else {
                    height to width
                }

                2 -> width to height
                else -> 30 to 30 // 默认最小尺寸
            }
        }
    }
}
