/*
 * Represents one playback speed choice: it shows its title as the label and carries the multiplier
 * as a float, and createSpeedItems supplies the fixed menu of them.
 */
package com.galsato.linevideo.model

class SpeedItem(
    private val icon: String,
    private val title: String,
    private val speed: Float
) : LabeledItem {

    override fun getLabel(): String {
        return title
    }

    fun getSpeed(): Float {
        return speed
    }

    override fun toString(): String {
        return "icon: $icon  title: $title  speed: $speed"
    }

    companion object {

        /**
         * Returns a new list on each call with five speeds in ascending order, 0.5, 0.75, 1, 1.5
         * and 2, each with an empty icon. The titles are shown exactly as written here and are not
         * read from resources.
         */
        fun createSpeedItems(): ArrayList<SpeedItem> {
            val items = arrayListOf<SpeedItem>()
            items.add(
                SpeedItem(
                    icon = "",
                    title = "1/2X",
                    speed = 0.5f
                )
            )
            items.add(
                SpeedItem(
                    icon = "",
                    title = "3/4X",
                    speed = 0.75f
                )
            )
            items.add(
                SpeedItem(
                    icon = "",
                    title = "1X",
                    speed = 1f
                )
            )
            items.add(
                SpeedItem(
                    icon = "",
                    title = "1.5X",
                    speed = 1.5f
                )
            )
            items.add(
                SpeedItem(
                    icon = "",
                    title = "2X",
                    speed = 2f
                )
            )

            return items
        }

    }

}
