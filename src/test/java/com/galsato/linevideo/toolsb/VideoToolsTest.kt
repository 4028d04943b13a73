/*
 * These tests drive the video tool screens under Robolectric against real MP4 clips that the
 * system ffmpeg builds in a temporary folder. They then inspect what the screens export with
 * ffprobe. video() makes the source clip and registers its duration and bitrate with the shadow
 * metadata retriever. launch and start open a screen with that clip as the "asset" extra.
 * awaitPublish idles the main looper until the export opens PublishActivity and returns its "path"
 * extra. Each test sets one control (ratio, speed, bitrate share, trim range or playback) and
 * checks the output file or the returned result.
 */
package com.galsato.linevideo.toolsb

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.dragPreviewTo
import com.galsato.linevideo.leaveAndReturn
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.AudioToolActivity
import com.galsato.linevideo.ui.PublishActivity
import com.galsato.linevideo.ui.VideoCompressActivity
import com.galsato.linevideo.ui.VideoCropActivity
import com.galsato.linevideo.ui.VideoPrepareActivity
import com.galsato.linevideo.ui.VideoSpeedActivity
import com.galsato.linevideo.util.TimeUtils
import com.galsato.linevideo.view.LYVideoRangeSlider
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoToolsTest {
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Runs an external command with stderr merged into stdout. It reads all output before waiting,
     * so the process cannot stall on a full pipe. A non-zero exit fails the test, and the trimmed
     * output is returned.
     */
    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        // The captured output is the assertion message, so a failing command shows what it
        // printed.
        assertEquals(out, 0, process.waitFor())
        return out.trim()
    }

    /** A 320x240 (or width x 240) test-pattern MP4 with a sine soundtrack; the framework retriever learns its duration and bitrate. */
    private fun video(seconds: Int = 2, width: Int = 320): AssetInfo {
        val out = File(temp.root, "src.mp4")
        // lavfi generates a 25 fps test pattern and a 440 Hz tone, and -shortest ends the file
        // with the shorter stream. The path is always src.mp4, so a second call in one test
        // overwrites the first clip.
        run("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=$seconds:size=${width}x240:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-c:v", "libx264", "-b:v", "800k",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.path)
        // ffprobe prints seconds as a decimal, which is converted to whole milliseconds. For
        // example, 2.021 s becomes 2021 ms.
        val durationMs = (probe(out.path, "format=duration").toDouble() * 1000).toLong()
        val source = DataSource.toDataSource(out.path)
        // Robolectric's shadow retriever does not decode files, so the duration and bitrate for
        // this path are registered by hand.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, probe(out.path, "format=bit_rate"))
        return AssetInfo(1, "src", "src.mp4", out.path, "video/mp4", width, 240, 0L, out.length(), durationMs, 0)
    }

    private fun probe(path: String, entries: String, stream: String? = null): String {
        // The stream selector is optional; "v:0", for example, restricts the entries to the first
        // video stream.
        val select = if (stream == null) arrayOf() else arrayOf("-select_streams", stream)
        // nw=1:nk=1 prints bare values, one per line, so "stream=width,height" yields two lines
        // that the crop test splits.
        return run("/usr/bin/ffprobe", "-v", "error", *select, "-show_entries", entries, "-of", "default=nw=1:nk=1", path)
    }

    /**
     * A missing id fails the test at once through !!.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /**
     * Advances the paused main looper's clock by ms and runs every task due in that span; the
     * default step is 20 ms.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup() takes the screen through create, start, resume and visible. The controller is
     * returned so tests can drive the lifecycle later.
     */
    private inline fun <reified T : Activity> launch(asset: AssetInfo): ActivityController<T> {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtra("asset", asset)
        return Robolectric.buildActivity(T::class.java, intent).setup()
    }

    private inline fun <reified T : Activity> start(asset: AssetInfo): T = launch<T>(asset).get()

    /** Idles the main looper until the export has opened the publish screen; returns the written path. */
    private fun awaitPublish(activity: Activity): String {
        // The deadline is wall-clock time (60 s). Each round advances the looper by 20 ms, then
        // sleeps 50 ms of real time so work outside the main looper can progress and post back.
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            // nextStartedActivity removes the intent from the shadow's queue and is null until a
            // screen has been started.
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) {
                assertEquals(PublishActivity::class.java.name, next.component!!.className)
                return next.getStringExtra("path")!!
            }
            Thread.sleep(50)
        }
        // On timeout, the latest toast text goes into the error, showing any failure message the
        // screen raised.
        throw AssertionError("export did not finish: toast " + ShadowToast.getTextOfLatestToast())
    }

    private fun clickItem(recycler: RecyclerView, position: Int) {
        // A measure with unspecified size and a 2000x100 layout make the adapter bind its visible
        // items. Without a layout, findViewHolderForAdapterPosition gives null and !! fails.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 2000, 100)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun cropExportsTheChosenRatioInVideoPixels() {
        // Square, like the frame bitmap the framework decodes here (100x100), so crop pixels scale by 2.4.
        val asset = video(width = 240)
        val activity = start<VideoCropActivity>(asset)
        val deadline = System.currentTimeMillis() + 20_000
        // The crop rect is empty until the frame has loaded. The loop waits up to 20 s, counting a
        // throwing getter as width 0.
        while (runCatching { activity.cropImageView.actualCropRect.width() }.getOrDefault(0f) <= 0f && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        clickItem(activity.view(R.id.recycler_view), 3) // 16:9
        idle()
        activity.view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_publish, 0)
        val out = awaitPublish(activity)
        // Width comes first and height second, one per output line.
        val (width, height) = probe(out, "stream=width,height", "v:0").lines().map { it.toInt() }
        assertTrue(out.endsWith(".mp4") && out.contains("/LineVideo/video/VID_"))
        assertEquals(240, width)
        assertEquals(134, height) // 240 * 9 / 16 = 135, rounded down to even for x264
        // Cropping must keep the 2 s length, within 0.2 s.
        assertEquals(2.0, probe(out, "format=duration").toDouble(), 0.2)
    }

    @Test
    fun speedChipSetsPreviewSpeedAndExportDuration() {
        val asset = video()
        val activity = start<VideoSpeedActivity>(asset)
        assertEquals(1f, activity.videoPlayer.playbackParameters.speed)
        clickItem(activity.recyclerView, 4) // 2X
        assertEquals(2f, activity.videoPlayer.playbackParameters.speed)
        activity.view<Button>(R.id.bt_save).performClick()
        val out = awaitPublish(activity)
        // A 2 s clip at 2x should last about 1 s, within 0.15 s.
        assertEquals(1.0, probe(out, "format=duration").toDouble(), 0.15)
        // codec_type values come in stream order, so this also checks that the audio stream
        // survives the speed change.
        assertEquals("video\naudio", probe(out, "stream=codec_type"))
    }

    @Test
    fun compressKeepsTheChosenShareOfTheBitrate() {
        val asset = video()
        val controller = launch<VideoCompressActivity>(asset)
        val activity = controller.get()
        assertTrue("playback goes on after the drag", activity.dragPreviewTo(50))
        assertTrue("stops in the background, plays on return", controller.leaveAndReturn { activity.videoPlayer.playWhenReady })
        val slider = activity.view<SeekBar>(R.id.sb_compress)
        val listener = shadowOf(slider).onSeekBarChangeListener
        slider.progress = 2
        // The listener is called by hand with fromUser true, as a user drag would call it. A 2
        // comes back as 5, so 5 is the lowest share the screen accepts.
        listener.onProgressChanged(slider, 2, true)
        assertEquals(5, slider.progress)
        slider.progress = 25
        listener.onProgressChanged(slider, 25, true)
        // The destination label ends with the chosen share as "(25%)".
        assertTrue(activity.view<TextView>(R.id.tv_compress_dest).text.endsWith("(25%)"))
        activity.view<Button>(R.id.bt_save).performClick()
        val out = awaitPublish(activity)
        val source = probe(asset.path, "stream=bit_rate", "v:0").toLong()
        val compressed = probe(out, "stream=bit_rate", "v:0").toLong()
        // The share is 25%, and 45% leaves room for encoder variance. For example, a source near
        // 800 kb/s must come out under about 360 kb/s.
        assertTrue("$compressed of $source", compressed < source * 0.45)
        assertEquals(2.0, probe(out, "format=duration").toDouble(), 0.2)
        controller.pause().stop().destroy()
        // ExoPlayer reports STATE_IDLE once stopped or released, so destroy must have let go of
        // the player.
        assertEquals("released", Player.STATE_IDLE, activity.videoPlayer.playbackState)
    }

    /**
     * Sends a down at fromX, five evenly spaced moves 20 ms apart, and an up at toX 200 ms later,
     * all at y = 10.
     */
    private fun drag(view: LYVideoRangeSlider, fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 10f, 0))
        for (step in 1..5) {
            // Step 1 covers one fifth of the distance, and step 5 lands exactly on toX.
            val x = fromX + (toX - fromX) * step / 5
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, 10f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, 10f, 0))
    }

    @Test
    fun prepareReturnsTheChosenRange() {
        val asset = video()
        val controller = launch<VideoPrepareActivity>(asset)
        val activity = controller.get()
        assertTrue("stops in the background, plays on return", controller.leaveAndReturn { activity.videoPlayer.playWhenReady })
        val slider = activity.view<LYVideoRangeSlider>(R.id.range_slider)
        // The usable track excludes 20 dp (20 px at density 1), so each drag below moves a thumb a
        // quarter of the track. That puts the expected left near 0.25 and the right near 0.75.
        val track = slider.width - (20 * activity.resources.displayMetrics.density).toInt()
        drag(slider, 5f, 5f + track / 4f)
        // The right thumb is grabbed 5 px inside the right edge and pulled left by the same
        // quarter.
        drag(slider, slider.width - 5f, slider.width - 5f - track / 4f)
        val left = slider.getLeftTrimPercent()
        val right = slider.getRightTrimPercent()
        assertTrue("$left..$right", left in 0.2f..0.3f && right in 0.7f..0.8f)
        // Laid out again lower down at the same size, the slider keeps the chosen range
        slider.layout(slider.left, slider.top + 10, slider.right, slider.bottom + 10)
        assertEquals(left, slider.getLeftTrimPercent())
        assertEquals(right, slider.getRightTrimPercent())
        activity.view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_right, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<AssetInfo>("asset")!!
        val durationMs = (probe(asset.path, "format=duration").toDouble() * 1000).toLong()
        // clipStart is the truncated start time. For example, 2000 ms with left 0.25 gives 500.
        assertEquals((durationMs * left).toLong(), result.clipStart)
        // clipEnd holds the clip length measured from clipStart, not an end time. For example,
        // 2000 ms with right 0.75 gives 1500 − 500 = 1000.
        assertEquals((durationMs * right).toLong() - result.clipStart, result.clipEnd)
    }

    @Test
    fun audioToolPlaysPausesAndSeeks() {
        val asset = video()
        val activity = start<AudioToolActivity>(asset)
        // One idle step lets the screen start playback, which the next assertion expects to be on.
        idle()
        val play = activity.view<Button>(R.id.bt_play)
        assertTrue(activity.getPlayer().playWhenReady)
        // Each click toggles playWhenReady and the button's selected state together.
        play.performClick()
        assertFalse(activity.getPlayer().playWhenReady)
        assertFalse(play.isSelected)
        play.performClick()
        assertTrue(activity.getPlayer().playWhenReady && play.isSelected)
        val bar = activity.view<SeekBar>(R.id.sb_preview)
        assertTrue("playback goes on after the drag", activity.dragPreviewTo(50) && activity.getPlayer().playWhenReady)
        // A drag to 50 should land at half the duration, within 60 ms, and the start label shows
        // that time formatted.
        val expected = asset.duration / 2
        assertEquals(expected.toDouble(), activity.getPlayer().currentPosition.toDouble(), 60.0)
        assertEquals(TimeUtils.formatDuration(expected), activity.view<TextView>(R.id.tv_time_start).text.toString())
        play.performClick()
        // While paused, the drag helper reports false and playback stays off.
        assertFalse("paused stays paused after a drag", activity.dragPreviewTo(50) || activity.getPlayer().playWhenReady)
        play.performClick()
        // Idling for the whole duration lets playback run to the end. The screen is then expected
        // to stop, deselect play and rewind the bar and player to 0.
        idle(asset.duration)
        assertFalse(activity.getPlayer().playWhenReady || play.isSelected)
        assertEquals(0, bar.progress)
        assertEquals(0L, activity.getPlayer().currentPosition)
    }
}
