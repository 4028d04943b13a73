/*
 * Stores a saved media work as a LitePal database row: cover and output file paths, text,
 * duration, status and a save timestamp. The full constructor stamps savetime with the current
 * time. add, update and remove wrap LitePal's save, update and delete in a lock on the instance,
 * and remove deletes the cover and output files first. The companion counts rows and pages through
 * them newest first.
 */
package com.galsato.linevideo.model

import org.litepal.LitePal
import org.litepal.crud.LitePalSupport
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Product : LitePalSupport {
    var id: Int = 0
        private set

    var mediaType: Int = 0
    lateinit var cover: String
    lateinit var title: String
    lateinit var content: String
    lateinit var path: String
    var draftPath: String? = null

    var duration: Long = 0
    var status: Int = 0
    var savetime: Long = 0
    var count: Int = 1

    /**
     * LitePal builds rows through this constructor. Used directly, it leaves savetime at 0 and the
     * lateinit strings unset.
     */
    constructor()

    constructor(
        mediaType: Int,
        cover: String,
        title: String,
        content: String,
        path: String,
        duration: Long,
        status: Int,
    ) : this() {
        this.mediaType = mediaType
        this.cover = cover
        this.title = title
        this.content = content
        this.path = path
        this.duration = duration
        this.status = status
        savetime = System.currentTimeMillis()
    }

    fun add() {
        synchronized(this) { this@Product.save() }
    }

    /**
     * A new formatter is made on each read and uses the device's default time zone. The timeString
     * getter below works the same way.
     */
    val dateString: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
            Date(
                savetime
            )
        )

    val timeString: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(
            Date(
                savetime
            )
        )

    /**
     * The results of the file deletions are ignored. The method returns true only when at least
     * one row was deleted.
     */
    fun remove(): Boolean {
        synchronized(this) {
            File(cover).delete()
            File(path).delete()
            return this@Product.delete() > 0
        }
    }

    fun update() {
        synchronized(this) {
            // Writes the current field values to the row whose id matches this object's id.
            this@Product.update(id.toLong())
        }
    }

    override fun toString(): String {
        return "$id | $status | $mediaType | $title | $content | $count | $savetime | $duration | \n $path \n $cover"
    }

    companion object {
        private const val TAG = "Product"

        fun countAll(): Int {
            return LitePal.count(Product::class.java)
        }

        /**
         * page is zero-based. With pageSize 20, page 2 gives offset 40, which returns rows 41 to
         * 60 ordered newest first by savetime.
         */
        fun findPage(pageSize: Int, page: Int): List<Product> {
            return LitePal.limit(pageSize)
                .order("savetime desc")
                .offset(pageSize * page)
                .find(
                    Product::class.java
                )
        }
    }
}
