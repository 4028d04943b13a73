/*
 * Holds one row of the settings list and builds that list from a fixed set of identifiers, looking
 * up each title as a string resource named by the identifier itself.
 */
package com.galsato.linevideo.model

import android.content.Context

class SettingItem(private val identifier: String, private val type: Int, private val hint: String, private val title: String, private val subtitle: String, private val position: Int) {

    // hint is always ""
    constructor(identifier: String, type: Int, title: String, subtitle: String, position: Int): this(
        identifier = identifier,
        type = type,
        hint = "",
        title = title,
        subtitle = subtitle,
        position = position
    )

    /**
     * type is 0 here, and hint is always "".
     */
    constructor(identifier: String, title: String, subtitle: String, position: Int = 0): this(
        identifier,
        0,
        title,
        subtitle,
        position
    )

    fun getType(): Int {
        return type
    }

    fun getHint(): String {
        return hint
    }

    fun getPosition(): Int {
        return position
    }

    fun getIdentifier(): String {
        return identifier
    }

    fun getSubtitle(): String {
        return subtitle
    }

    fun getTitle(): String {
        return title
    }

    companion object {

        /**
         * Rows follow the array order, and every row has type 0 and position 0. Only the language
         * row gets a subtitle, the title of the current language. Each identifier must match a
         * string resource name, because getIdentifier returns 0 for an unknown name and
         * getString(0) then throws.
         */
        fun getSettingItems(context: Context): List<SettingItem> {
            val identifiers = arrayOf("recommend_to_friends", "setting_encourage_us", "setting_feedback", "language", "setting_about", "restore_settings")
            val items = arrayListOf<SettingItem>()
            identifiers.forEach {
                val resId = context.resources.getIdentifier(it, "string", context.packageName)
                val subtitle = if("language" == it) {
                    LocaleOption.getLocaleTitle(context)
                }else {
                    ""
                }
                val title = context.getString(resId)
                items.add(SettingItem(it, title, subtitle))
            }
            return items
        }

    }

}
