/*
 * Robolectric tests that drive the video player screens, the publish screen and the studio list
 * through their real views. Each test makes genuine short MP4 clips with ffmpeg in a per-test
 * temporary folder and registers their length with the shadow metadata retriever, because that
 * shadow answers the app's duration queries instead of reading the file. Timed behaviour such as
 * seek-bar progress, auto-hiding controls and end-of-clip rewinds is checked by advancing the
 * paused main looper's virtual clock with idle. Glide image loads run off the main thread, so they
 * are awaited with a wall-clock poll in shown.
 */
package com.galsato.linevideo.player

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.dragPreviewTo
import com.galsato.linevideo.leaveAndReturn
import com.galsato.linevideo.media.MediaResolver
import com.galsato.linevideo.model.Product
import com.galsato.linevideo.ui.HomeActivityV2
import com.galsato.linevideo.ui.PlayerActivity
import com.galsato.linevideo.ui.PlayerActivityV2
import com.galsato.linevideo.ui.PublishActivity
import com.galsato.linevideo.ui.StudioActivity
import com.galsato.linevideo.ui.VideoSpeedActivity
import com.galsato.linevideo.util.TimeUtils
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so clip files never
     * carry over between tests.
     */
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Read on every access, so it is always the application Robolectric set up for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by ms and runs every task due up to then; with the default
     * 0 it only runs tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A silent test-pattern MP4 of the given length made by ffmpeg; the retriever learns its duration. */
    private fun video(seconds: Int): String {
        // The name includes the length and ffmpeg is given -y, so two calls with the same length
        // in one test write to the same file.
        val out = File(temp.root, "clip$seconds.mp4")
        // The lavfi testsrc source is tiny (64x48 at 5 fps) to keep encoding fast, and yuv420p
        // gives a pixel format common decoders accept.
        val process = ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=duration=$seconds:size=64x48:rate=5", "-pix_fmt", "yuv420p", out.path)
                .redirectErrorStream(true).start()
        // waitFor returns false on timeout, and the && then skips exitValue, which would throw
        // while the process is still running.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0)
        // The duration is stored in milliseconds as text, so a 2 s clip registers "2000".
        ShadowMediaMetadataRetriever.addMetadata(out.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
        return out.path
    }

    /** Idles for up to 10 s until Glide has put an image into [view]. */
    private fun shown(view: ImageView): Boolean {
        // The deadline uses wall-clock time because Glide decodes on its own threads, which the
        // virtual looper clock does not drive.
        val deadline = System.currentTimeMillis() + 10_000
        while (view.drawable == null && System.currentTimeMillis() < deadline) {
            // Runs the main-thread callbacks through which Glide sets the finished drawable.
            idle()
            // Gives Glide's worker threads real time to progress between looper passes.
            Thread.sleep(20)
        }
        return view.drawable != null
    }

    /**
     * Every player launch in this file carries the same two extras, so the title label can be
     * checked against "clip".
     */
    private fun playerIntent(cls: Class<*>, path: String) = Intent(app, cls).putExtra("path", path).putExtra("title", "clip")

    @Test
    fun toolPreviewPlaysThroughLineVideoPlayerAtTheChosenSpeed() {
        // A 2 s clip, so at normal speed each 20 ms of playback moves the 0..100 seek bar by 1.
        val path = video(2)
        // Width and height are registered as well, so loadVideoInfo can fill in the asset's frame
        // size from the retriever.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48")
        val intent = Intent(app, VideoSpeedActivity::class.java).putExtra("asset", MediaResolver.loadVideoInfo(path, 1))
        val controller = Robolectric.buildActivity(VideoSpeedActivity::class.java, intent).setup()
        val activity = controller.get()
        // After 500 ms at 1x, 500 of 2000 ms have played, giving progress 25.
        idle(500)
        val seekBar = activity.findViewById<SeekBar>(R.id.sb_preview)
        assertEquals(25, seekBar.progress)
        // Adapter position 4 is the speed item that the following assertion shows to play at 2x.
        activity.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        idle(500)
        // At 2x the next 500 ms of looper time cover 1000 ms of video, so progress goes from 25 to
        // 1000/2000 = 50.
        assertEquals("2x plays 1000 ms in 500 ms", 50, seekBar.progress)
        assertEquals(TimeUtils.formatDuration(1000), activity.findViewById<TextView>(R.id.tv_time_start).text.toString())
        assertTrue(activity.findViewById<View>(R.id.bt_play).isSelected)
        // dragPreviewTo is the package's shared helper; it reports whether playback keeps going
        // after the bar is dragged to 50.
        assertTrue("playback goes on after the drag", activity.dragPreviewTo(50))
        // The lambda reads playWhenReady after the activity returns to the foreground.
        assertTrue("stops in the background, plays on return", controller.leaveAndReturn { activity.videoPlayer.playWhenReady })
        // After the drag to 50 (1000 ms), the remaining 1000 ms at 2x last 500 ms, so 600 ms is
        // past the end and the clip rewinds to 0 and pauses.
        idle(600)
        assertEquals(0, seekBar.progress)
        assertFalse(activity.videoPlayer.playWhenReady || activity.findViewById<View>(R.id.bt_play).isSelected)
        // The full teardown runs pause, stop and destroy in order, and the assertion after it
        // expects the player to have been released back to the idle state.
        controller.pause().stop().destroy()
        assertEquals("released", Player.STATE_IDLE, activity.videoPlayer.playbackState)
    }

    @Test
    fun playerActivityShowsDurationPlaysFollowsSeeksAndToggles() {
        val path = video(2)
        // The activity starts playback on its own, so only the main looper needs idling before the
        // first checks.
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, playerIntent(PlayerActivity::class.java, path)).setup().get()
        idle()
        val play = activity.findViewById<Button>(R.id.bt_play)
        val seekBar = activity.findViewById<SeekBar>(R.id.sb_preview)
        assertEquals(TimeUtils.formatDuration(2000), activity.findViewById<TextView>(R.id.tv_time_end).text.toString())
        assertTrue(play.isSelected && activity.videoPlayer.playWhenReady)
        // One second at 1x is 1000 of 2000 ms, so progress is about 50; the tolerance of 3 allows
        // for looper timing.
        idle(1000)
        assertEquals(50.0, seekBar.progress.toDouble(), 3.0)
        // The start label is formatted from the same currentPosition the player reports, so the
        // two must match exactly.
        assertEquals(TimeUtils.formatDuration(activity.videoPlayer.currentPosition), activity.findViewById<TextView>(R.id.tv_time_start).text.toString())
        play.performClick()
        assertFalse(play.isSelected || activity.videoPlayer.playWhenReady)
        // Captured while paused, so the next step can show that a nearby seek leaves the position
        // unchanged.
        val pausedAt = activity.videoPlayer.currentPosition
        activity.onProgressChanged(seekBar, 55, true)   // 1100 ms, within the 250 ms seek tolerance: ignored
        assertEquals(pausedAt, activity.videoPlayer.currentPosition)
        // Progress 75 of a 2000 ms clip maps to 1500 ms, far outside the seek tolerance, so the
        // player seeks.
        activity.onProgressChanged(seekBar, 75, true)
        assertEquals(1500L, activity.videoPlayer.currentPosition)
        // Playback resumes at 1500 ms, so the last 500 ms run out within the 700 ms idle and the
        // end-of-clip handling takes over.
        play.performClick()
        idle(700)
        assertFalse("rewound and paused at the end", play.isSelected || activity.videoPlayer.playWhenReady)
        assertEquals(0, seekBar.progress)
        assertEquals(0L, activity.videoPlayer.currentPosition)
    }

    @Test
    fun playerActivityV2HidesControlsTogglesOrientationAndSurvivesRecreation() {
        // A 15 s clip, long enough to stay in playback through the 3 s idle and the control-hiding
        // waits below.
        val path = video(15)
        val controller = Robolectric.buildActivity(PlayerActivityV2::class.java, playerIntent(PlayerActivityV2::class.java, path)).setup()
        idle(3000)
        assertEquals("clip", controller.get().findViewById<TextView>(R.id.tv_title).text.toString())
        val before = controller.get().videoPlayer.currentPosition
        // recreate destroys the activity and builds a new one, so the checks that follow read
        // controller.get() again instead of the old instance.
        controller.recreate()
        idle()
        val activity = controller.get()
        assertTrue(activity.videoPlayer.playWhenReady && activity.btPlay.isSelected)
        // The restored position may differ by up to 120 ms from the one read before recreation.
        assertEquals(before.toDouble(), activity.videoPlayer.currentPosition.toDouble(), 120.0)
        val controls = activity.findViewById<View>(R.id.ln_play_control)
        // With no touches for 9 s since recreation the controls are still shown; by 10.5 s they
        // are gone.
        idle(9000)
        assertEquals(View.VISIBLE, controls.visibility)
        idle(1500)
        assertEquals(View.GONE, controls.visibility)
        // An alpha of 0 shows the hide ran as a fade-out rather than having been reversed.
        assertEquals("faded out, not in", 0f, controls.alpha)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbar).visibility)
        // Tapping the preview area brings the controls back, fully opaque within 300 ms.
        activity.findViewById<View>(R.id.rl_preview_container).performClick()
        idle(300)
        assertEquals(View.VISIBLE, controls.visibility)
        assertEquals(1f, controls.alpha)
        val fullscreen = activity.findViewById<Button>(R.id.bt_fullscreen)
        // The fullscreen button toggles between landscape and portrait and marks itself selected
        // while in landscape.
        fullscreen.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(fullscreen.isSelected)
        fullscreen.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // The drag check runs after the orientation toggles, in portrait, and playback must still
        // be on.
        assertTrue("playback goes on after the drag", activity.dragPreviewTo(50) && activity.videoPlayer.playWhenReady)
        assertTrue("stops in the background, plays on return", controller.leaveAndReturn { activity.videoPlayer.playWhenReady })
    }

    @Test
    fun publishSavesCoverAndProductOnlyWithComment() {
        val path = video(2)
        // An empty 64x48 bitmap is registered as the frame at time 0, which the publish screen
        // uses for its cover.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        val activity = Robolectric.buildActivity(PublishActivity::class.java, Intent(app, PublishActivity::class.java).putExtra("path", path)).setup().get()
        assertTrue("the video's frame shows", shown(activity.findViewById(R.id.ic_cover)))
        val save = activity.findViewById<Button>(R.id.bt_save)
        // A comment of only spaces counts as empty: a toast appears and no product is stored.
        activity.findViewById<EditText>(R.id.et_content).setText("   ")
        save.performClick()
        assertEquals(app.getString(R.string.input_is_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(0, Product.countAll())

        activity.findViewById<EditText>(R.id.et_content).setText("first cut")
        save.performClick()
        assertEquals(app.getString(R.string.save_to_studio), ShadowToast.getTextOfLatestToast())
        // findPage(12, 0) returns the first page of up to 12 products, and single fails unless
        // exactly one was saved.
        val product = Product.findPage(12, 0).single()
        // The title is the file's name, the duration is the 2000 ms registered for the clip, and
        // media type and status are both 0.
        assertEquals(listOf(0, "clip2.mp4", "first cut", path, 2000L, 0), listOf(product.mediaType, product.title, product.content, product.path, product.duration, product.status))
        // savetime must be a current timestamp in milliseconds, within a minute of the check.
        assertTrue(product.id > 0 && System.currentTimeMillis() - product.savetime < 60_000)
        val cover = File(product.cover)
        // The cover is written to LineVideo/cover on external storage, not next to the clip.
        assertEquals(File(Environment.getExternalStorageDirectory(), "LineVideo/cover"), cover.parentFile)
        val image = ImageIO.read(cover)
        // The saved cover is read back with ImageIO and must be 200x200, whatever the 64x48 source
        // frame was.
        assertEquals(200 to 200, image.width to image.height)
        // Saving must also broadcast studio_changed.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "studio_changed" })

        // Tapping the cover opens PlayerActivityV2 on the same clip path.
        activity.findViewById<View>(R.id.ic_cover).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivityV2::class.java.name, play.component!!.className)
        assertEquals(path, play.getStringExtra("path"))
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_home, 0)
        assertEquals(HomeActivityV2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun studioListsNewestTwelvePlaysAndDeletesAfterConfirm() {
        // Each cover is a real 8x8 JPEG so Glide can decode it, and each clip is an empty file
        // that only needs to exist for the delete check.
        val files = (1..13).map { i ->
            val cover = temp.newFile("cover$i.jpg").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", this) }
            val clip = temp.newFile("clip$i.mp4")
            // savetime is set after construction to i * 1000, so product 13 is the newest and the
            // list's order is predictable.
            Product(0, cover.path, "clip$i.mp4", "work $i", clip.path, i * 1000L, 0).apply { savetime = i * 1000L }.save()
            // Each entry pairs a cover with its clip, so files[12] belongs to product 13.
            listOf(cover, clip)
        }
        val activity = Robolectric.buildActivity(StudioActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Thirteen products exist but only the newest twelve are listed.
        assertEquals(12, list.adapter!!.itemCount)
        // Position 0 holds product 13, the one with the largest savetime.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("work 13", first.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(TimeUtils.formatDuration(13000), first.findViewById<TextView>(R.id.tv_duration).text.toString())
        assertTrue("the cover JPEG shows", shown(first.findViewById(R.id.ic_cover)))

        // The studio's play button opens PlayerActivity, not V2, on the product's clip path.
        first.findViewById<View>(R.id.bt_play).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        assertEquals(files[12][1].path, play.getStringExtra("path"))

        // The negative button cancels the delete: the store still has 13 products and both files
        // remain.
        first.findViewById<View>(R.id.bt_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(13, Product.countAll())
        assertTrue(files[12].all { it.exists() })
        // The positive button removes the product and both its cover and clip files, while product
        // 12's files stay.
        first.findViewById<View>(R.id.bt_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(12, Product.countAll())
        assertFalse(files[12].any { it.exists() })
        assertTrue(files[11].all { it.exists() })
        // findPage returns newest first, so the first two remaining are work 12 and work 11.
        assertEquals(listOf("work 12", "work 11"), Product.findPage(2, 0).map { it.content })
        // The list drops the deleted row from the twelve it had and does not reload to fill the
        // page, so it shows 11 even though 12 products remain.
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals("work 12", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_content).text.toString())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "studio_changed" })
    }
}
