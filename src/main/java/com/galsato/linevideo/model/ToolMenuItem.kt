/*
 * Describes the entries of the tool menu and the home screen. Each entry has an identifier string,
 * a localized title, an icon name string and an enabled flag that defaults to true. The two
 * factory methods build fresh lists in a fixed order from string resources, and no entry they
 * create is disabled. The identifier, not the title, is the value that stays the same across
 * languages.
 */
package com.galsato.linevideo.model

import android.content.Context

import com.galsato.linevideo.R

class ToolMenuItem(
    private val identifier: String,
    private val title: String,
    private val icon: String,
    private val enabled: Boolean = true
) {

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Returns the name as stored, not a resource id. Icon names do not always echo the identifier;
     * for example, audio extract uses ic_video_to_audio.
     */
    fun getIcon(): String {
        return icon
    }

    fun getIdentifier(): String {
        return identifier
    }

    fun getTitle(): String {
        return title
    }

    override fun toString(): String {
        return "identifier: $identifier  title: $title  icon: $icon"
    }

    companion object {

        /**
         * Builds eight video tools in menu order: crop, trim, reverse, compress, speed, capture,
         * to GIF and audio extract. Each identifier is spelled in lowercase with spaces.
         */
        fun getToolItems(context: Context): ArrayList<ToolMenuItem> {
            val items = arrayListOf<ToolMenuItem>()
            items.add(ToolMenuItem(
                identifier = "video crop",
                title = context.getString(R.string.video_crop),
                icon = "ic_video_crop"
            ))

            items.add(ToolMenuItem(
                identifier = "video trim",
                title = context.getString(R.string.video_trim),
                icon = "ic_video_trim"
            ))

            items.add(ToolMenuItem(
                identifier = "video reverse",
                title = context.getString(R.string.video_reverse),
                icon = "ic_video_reverse"
            ))

            items.add(ToolMenuItem(
                identifier = "video compress",
                title = context.getString(R.string.video_compress),
                icon = "ic_video_compress"
            ))

            items.add(ToolMenuItem(
                identifier = "video speed",
                title = context.getString(R.string.video_speed),
                icon = "ic_video_speed"
            ))

            items.add(ToolMenuItem(
                identifier = "video capture",
                title = context.getString(R.string.video_capture),
                icon = "ic_video_capture"
            ))

            items.add(ToolMenuItem(
                identifier = "video to gif",
                title = context.getString(R.string.video_to_gif),
                icon = "ic_video_to_gif"
            ))

            items.add(ToolMenuItem(
                identifier = "audio extract",
                title = context.getString(R.string.audio_extract),
                icon = "ic_video_to_audio"
            ))
            return items
        }

        /**
         * Builds two home entries, camera first and then video edit. Their icon names start with
         * ic_home_ rather than reusing the tool menu's names.
         */
        fun getHomeItems(context: Context): ArrayList<ToolMenuItem>{
            val items = arrayListOf<ToolMenuItem>()
            items.add(
                ToolMenuItem(
                    identifier = "camera",
                    title = context.getString(R.string.camera),
                    icon = "ic_home_camera"
                )
            )
            items.add(ToolMenuItem(
                identifier = "video edit",
                title = context.getString(R.string.video_edit),
                icon = "ic_home_video_edit"
            ))
            return items
        }

    }

}
