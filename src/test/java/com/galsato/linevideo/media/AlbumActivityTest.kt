/*
 * Robolectric tests of AlbumActivity fed by the FakeMediaStore that setUpMedia registers before
 * each test. The first test seeds two images under DCIM/Camera and one video under DCIM/Trips. It
 * checks that the album list shows an "all" row followed by one row per folder, and that the image
 * and video queries close their cursors. It then opens the Camera album and taps an item, which
 * must return RESULT_OK with that asset and finish the activity. The second test checks that an
 * empty store gives no albums but still closes both cursors.
 */
package com.galsato.linevideo.media

import android.app.Activity
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.AlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumActivityTest {
    /**
     * A new provider is registered in each setUp, so its rows and its recorded cursors start empty
     * for every test.
     */
    private lateinit var store: FakeMediaStore
    /**
     * This is a getter, so the public DCIM directory is looked up on each use rather than once
     * when the class is built.
     */
    private val dcim get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    @Before
    fun setUp() {
        store = setUpMedia()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not bound, so the !! makes the
     * test fail right away if the list has not laid out that position.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun albumsGroupByFolderAndPickReturnsAssetOk() {
        val older = makeImage(File(dcim, "Camera/a.png"))
        val newer = makeImage(File(dcim, "Camera/b.png"))
        val clip = makeVideo(File(dcim, "Trips/c.mp4"))
        // The date_modified values 100 and 200 make b.png the newer image, and the pick assertion
        // below relies on that order.
        store.rows("images").add(row(older, "image/png", 100))
        store.rows("images").add(row(newer, "image/png", 200))
        store.rows("video").add(row(clip, "video/mp4", 300, duration = 1000))

        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        // Drains the main looper so the work posted while the albums load is done before the list
        // is read.
        idle()
        val albums = activity.mAlbumRecyclerView
        // There are 3 rows: the "all" row plus the Camera and Trips folders.
        assertEquals(3, albums.adapter!!.itemCount)
        // "all" first, then the folders by size
        assertEquals("(3)", albums.row(0).findViewById<TextView>(R.id.tv_count)!!.text.toString())
        assertEquals("Camera", albums.row(1).findViewById<TextView>(R.id.tv_album)!!.text.toString())
        assertEquals("(2)", albums.row(1).findViewById<TextView>(R.id.tv_count)!!.text.toString())
        assertEquals("Trips", albums.row(2).findViewById<TextView>(R.id.tv_album)!!.text.toString())
        // The image and the video query each close their cursor.
        assertEquals(listOf(true, true), store.cursors.map { it.isClosed })

        // Opening the Camera row swaps the album list for the item grid.
        albums.row(1).performClick()
        idle()
        assertEquals(View.GONE, albums.visibility)
        assertEquals(View.VISIBLE, activity.mRecyclerView.visibility)
        // The grid holds only the 2 Camera images, not the Trips video.
        assertEquals(2, activity.mRecyclerView.adapter!!.itemCount)

        // Position 0 is b.png (modified 200), so the result intent carries newer's path.
        activity.mRecyclerView.row(0).performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(newer.path, shadow.resultIntent.getParcelableExtra<AssetInfo>("asset")!!.path)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noMediaGivesAnEmptyAlbumList() {
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        idle()
        // Even with no rows, both queries ran and their cursors were closed.
        assertEquals(0, activity.mAlbumRecyclerView.adapter!!.itemCount)
        assertEquals(listOf(true, true), store.cursors.map { it.isClosed })
    }
}
