/*
 * Gathers AssetInfo items into one group that carries a selection flag, and derives a folder path
 * and folder name from its first asset. Assets can only be appended, and getAssets returns the
 * backing list typed as read-only.
 */
package com.galsato.linevideo.model

import java.io.File

class AssetGroup {
    private val mutableAssets = ArrayList<AssetInfo>()
    var selected: Boolean = false

    fun getAssets(): List<AssetInfo> {
        return mutableAssets
    }

    val size: Int
        get() = mutableAssets.size

    fun getFirst(): AssetInfo? = if (mutableAssets.isEmpty()) null else mutableAssets[0]

    /**
     * A null asset is ignored, so size counts only real entries.
     */
    fun addAsset(asset: AssetInfo?) {
        if (asset == null) {
            return
        }
        mutableAssets.add(asset)
    }

    val firstDirectory: String
        get() {
            val asset = getFirst()
            if (asset != null) {
                return asset.getRelativeDirectory()
            }
            return ""
        }

    val firstFileName: String
        get() {
            val asset = getFirst()
            if (asset != null) {
                val directory = asset.getRelativeDirectory()
                // For a directory such as a/b/Camera, lastIndexOf finds the last separator and +1
                // skips it, giving Camera. With no separator, -1 + 1 = 0 keeps the whole string.
                val index = directory.lastIndexOf(File.separator) + 1
                return directory.substring(index)
            }
            return ""
        }
}
