/*
 * Holds one entry of an aspect-ratio menu: a label exposed through LabeledItem and an icon string
 * that only toString reads. getPresets builds nine entries on each call. The first two take
 * localized text from the application context, and the rest use literal ratio labels.
 */
package com.galsato.linevideo.model

import com.galsato.linevideo.R
import com.galsato.linevideo.app.AppContext

class AspectRatio(
    private val icon: String,
    private val title: String
) : LabeledItem {

    override fun getLabel(): String = title

    override fun toString(): String {
        return "icon: $icon  title: $title"
    }

    companion object {
        fun getPresets(): ArrayList<AspectRatio> {
            val context = AppContext.application
            return arrayListOf(
                AspectRatio("", context.getString(R.string.free_ratio)),
                AspectRatio("", context.getString(R.string.original)),
                AspectRatio("", "1:1"),
                AspectRatio("", "16:9"),
                AspectRatio("", "9:16"),
                AspectRatio("", "4:3"),
                AspectRatio("", "3:4"),
                AspectRatio("", "3:2"),
                AspectRatio("", "2:3")
            )
        }
    }
}
