/*
 * Robolectric tests of ImagePickerActivity, each opened through its static start helper so that
 * the launch intent and its extras come from that helper. They cover these flows: single pick
 * routed by action to a tool screen, with a toast for files missing from disk; multi pick through
 * the storyboard, where done opens the editor; the open-file chooser, which accepts a picked video
 * and rejects other types; and a rescan, which shows a dialog, feeds new files to the media
 * scanner and reloads. The grid, tap and menu helpers drain the main looper after each
 * interaction, so assertions see the state after posted work has run.
 */
package com.galsato.linevideo.media

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.galsato.linevideo.R
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.ImagePickerActivity
import com.galsato.linevideo.ui.VideoEditActivity
import com.galsato.linevideo.ui.VideoToolActivity
import com.galsato.linevideo.ui.VideoTrimActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImagePickerActivityTest {
    private lateinit var store: FakeMediaStore
    /**
     * A getter, so the public Movies directory is resolved on each use.
     */
    private val movies get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    @Before
    fun setUp() {
        store = setUpMedia()
    }

    /** Opens the picker the way a home card does, through ImagePickerActivity.start. */
    private fun openPicker(multi: Boolean, filterType: Int, action: String): ImagePickerActivity {
        // A plain host activity receives the start() call, and its shadow records the intent that
        // start() built. That intent is then used to create the picker.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImagePickerActivity.start(home, multi, filterType, action)
        val intent = shadowOf(home).nextStartedActivity
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup().get()
        idle()
        return picker
    }

    /**
     * The !! fails the test at once if the layout has no recycler_view.
     */
    private fun ImagePickerActivity.grid() = findViewById<RecyclerView>(R.id.recycler_view)!!

    private fun RecyclerView.tap(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Runs the toolbar menu handler for the item id as a tap would, with flags 0.
     */
    private fun ImagePickerActivity.menu(id: Int) {
        findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * With exists false, the store gets a row whose file was never written, which is how the
     * lost-file case is set up.
     */
    private fun addVideo(name: String, modified: Long, exists: Boolean = true): File {
        val file = File(movies, name)
        if (exists) makeVideo(file)
        store.rows("video").add(row(file, "video/mp4", modified, duration = 1000))
        return file
    }

    @Test
    fun singlePickOpensTheToolForTheActionAndReportsLostFiles() {
        val clip = addVideo("clip.mp4", 100)
        // The missing gone.mp4 has the later modified time (200), so it sits at grid position 0
        // and clip.mp4 sits at position 1.
        addVideo("gone.mp4", 200, exists = false)
        val picker = openPicker(false, 1, "video trim")
        // Both rows are listed even though one file is absent; the check happens only when a row
        // is tapped.
        assertEquals(2, picker.grid().adapter!!.itemCount)

        picker.grid().tap(0)
        // Tapping the missing file shows the file_lost toast and starts nothing.
        assertEquals(picker.getString(R.string.file_lost), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(picker).nextStartedActivity)

        // The "video trim" action routes the pick to VideoTrimActivity with the asset and the
        // matching title. The picker stays open.
        picker.grid().tap(1)
        val started = shadowOf(picker).nextStartedActivity
        assertEquals(VideoTrimActivity::class.java.name, started.component!!.className)
        assertEquals(clip.path, started.getParcelableExtra<AssetInfo>("asset")!!.path)
        assertEquals(picker.getString(R.string.video_trim), started.getStringExtra("title"))
        assertFalse(picker.isFinishing)
    }

    @Test
    fun multiPickBuildsTheStoryboardAndDoneOpensTheEditor() {
        addVideo("a.mp4", 200)
        val second = addVideo("b.mp4", 100)
        val picker = openPicker(true, 1, "video edit")

        // Done with nothing selected only shows the select_one_media toast.
        picker.menu(R.id.action_right)
        assertEquals(picker.getString(R.string.select_one_media), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(picker).nextStartedActivity)

        // The taps add a.mp4 (position 0, modified 200) and then b.mp4 to the storyboard in that
        // order.
        picker.grid().tap(0)
        picker.grid().tap(1)
        val board = picker.storyboardView!!
        assertEquals(2, board.mRecyclerView.adapter!!.itemCount)
        // Deleting storyboard item 0 removes a.mp4, leaving only b.mp4.
        board.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<View>(R.id.bt_clip_delete)!!.performClick()
        idle()
        assertEquals(listOf(second.path), board.getAssets().map { it.path })

        // Done passes the storyboard's remaining assets as the "assets" list to VideoEditActivity.
        picker.menu(R.id.action_right)
        val started = shadowOf(picker).nextStartedActivity
        assertEquals(VideoEditActivity::class.java.name, started.component!!.className)
        val assets = started.getParcelableArrayListExtra<AssetInfo>("assets")!!
        assertEquals(listOf(second.path), assets.map { it.path })
    }

    @Test
    fun openFileLoadsThePickedVideoAsAVideoAndRejectsOtherTypes() {
        val picker = openPicker(false, 1, "video to gif")
        picker.menu(R.id.action_open_file)
        val request = shadowOf(picker).nextStartedActivityForResult
        assertEquals(100, request.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, request.intent.action)
        val target = request.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, target.action)
        assertEquals("video/*", target.type)

        // A real one-second clip in the .mkv container is still rejected with the
        // unsupported_file_type toast.
        val other = ffmpeg(File(movies, "clip.mkv"), "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1")
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(other)))
        assertEquals(picker.getString(R.string.unsupported_file_type), ShadowToast.getTextOfLatestToast())

        // A file path has no provider type, so the type comes from the ".avi" extension
        val clip = makeVideo(File(movies, "picked.avi"), 2)
        // The shadow retriever reports only the metadata registered here. These values come back
        // as the asset's duration (2000) and width (160).
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120")
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        val started = shadowOf(picker).nextStartedActivity
        assertEquals(VideoToolActivity::class.java.name, started.component!!.className)
        // The "video to gif" action opens VideoToolActivity with option_action "gif".
        assertEquals("gif", started.getStringExtra("option_action"))
        val asset = started.getParcelableExtra<AssetInfo>("asset")!!
        assertEquals(clip.path, asset.path)
        // The asset type is 1, the same value passed as filterType when the picker was opened.
        assertEquals(1, asset.type)
        assertEquals(2000L, asset.duration)
        assertEquals(160, asset.width)
    }

    @Test
    fun rescanHandsTheFilesToTheScannerThenClosesTheDialogAndReloads() {
        val picker = openPicker(false, 1, "video trim")
        // The grid is empty before the scan.
        assertEquals(0, picker.grid().adapter!!.itemCount)
        val storage = Environment.getExternalStorageDirectory()
        // Both files are written straight to storage and are not in the store yet.
        val found = makeVideo(File(storage, "Movies/found.mp4"))
        makeImage(File(storage, "Movies/still.png"))

        // The scanner menu item shows a dialog while the scan runs.
        picker.menu(R.id.action_scanner)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The device scanner indexes the file meanwhile.
        store.rows("video").add(row(found, "video/mp4", 100, duration = 1000))
        // The scan ends on another thread, so the looper is drained in 50 ms steps for up to 15 s
        // until the scan_completed toast appears.
        idleUntil(15000) { ShadowToast.getTextOfLatestToast() == picker.getString(R.string.scan_completed) }

        assertEquals(picker.getString(R.string.scan_completed), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        // Only the .mp4 path reaches the scanner; still.png is not passed on.
        assertEquals(setOf(found.path), ShadowMediaScannerConnection.getSavedPaths())
        // The reload after the scan picks up the video row added during it.
        assertEquals(1, picker.grid().adapter!!.itemCount)
    }
}
