package com.galsato.linevideo.media

import android.app.Activity
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.util.FileUtils
import org.json.JSONArray
import java.io.File

object MusicAssetsLoader {
    /**
     * Loads the entries listed in music/music.json, copying each asset file into the cache
     * directory. An entry is skipped if its copy fails or its duration is 0 or less.
     */
    fun loadMusic(context: Activity): List<AudioInfo> {
        val mediaDir = AudioInfo.CREATOR.getPresetDirectory(context)
        val list = ArrayList<AudioInfo>()
        try {
            val inputStream = context.assets.open("music/music.json")
            val json = FileUtils.readStreamToString(inputStream)
            val jsonArray = JSONArray(json)
            val len = jsonArray.length()
            for (i in 0 until len) {
                val jsonObject = jsonArray.getJSONObject(i)

                val audioInfo = AudioInfo()
                val nameCn = jsonObject.getString("name_cn")
                val nameEn = jsonObject.getString("name")
                val nameId = jsonObject.getString("file")
                val nameAssetsId = "music/" + nameId
                // Joins without doubling the separator. Both "/x/music/" and "/x/music" with
                // "a.mp3" give "/x/music/a.mp3".
                val nameCachePath =
                    if (mediaDir.endsWith(File.separator)) "$mediaDir$nameId" else "$mediaDir${File.separator}$nameId"
                Log.i("MusicAssetsLoader", "---> $nameCachePath")
                val cacheFile = File(nameCachePath)
                val cached = cacheFile.exists()
                // The copy happens only when the file is absent. Any existing file is reused
                // without checking its content.
                if (!cached) {
                    val copied = FileUtils.copyAssetToFile(
                        context, nameAssetsId,
                        nameCachePath
                    )
                    if (!copied) {
                        Log.i("MusicAssetsLoader", "缓存到本地文件错误!")
                        continue
                    }
                }

                // If no player can be created, the entry is still added, but duration and
                // trimDuration are not set.
                val player = MediaPlayer.create(context, Uri.parse(nameCachePath))
                if (player != null) {
                    val duration = player.duration
                    player.release()
                    // Duration is in whole milliseconds, so this drops only values of 0 or below.
                    if (duration <= 0.5) {
                        continue
                    }
                    audioInfo.duration = duration.toLong()
                    audioInfo.trimDuration = duration.toLong()
                }

                // Title and display name both use the same localized name.
                if (LocaleOption.isCurrentChinese()) {
                    audioInfo.displayName = nameCn
                    audioInfo.title = nameCn
                } else {
                    audioInfo.displayName = nameEn
                    audioInfo.title = nameEn
                }
                audioInfo.mimeType = "audio/mpeg"
                audioInfo.size = -1
                audioInfo.artist = "unknown"
                audioInfo.setType(0)
                audioInfo.path = nameCachePath

                list.add(audioInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }
}
