/*
 * Robolectric tests of MusicPickerActivity and the AudioPlayer it drives. setUp reads the preset
 * list from music.json. For each entry it registers, with the simulated player, the path of the
 * preset copy along with the duration ffprobe measures from the source asset, so those copies can
 * be prepared and played. The tests check that presets list and play, that the slider pauses and
 * resumes, and that picking returns the chosen trim range. They also check that the local tab
 * drops preset copies and short tracks and keeps its state when the active tab is tapped again,
 * and that playback stays within a start and end window.
 */
package com.galsato.linevideo.media

import android.app.Activity
import android.media.MediaPlayer
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.galsato.linevideo.R
import com.galsato.linevideo.ui.MusicPickerActivity
import com.galsato.linevideo.view.LYRangeSlider
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicPickerActivityTest {
    private lateinit var store: FakeMediaStore
    private lateinit var presetDir: String

    @Before
    fun setUp() {
        store = setUpMedia()
        // The directory where the preset copies are expected to live.
        presetDir = AudioInfo.getPresetDirectory(app)
        // The simulated player knows each preset copy by the length ffprobe reads from the asset.
        val entries = JSONArray(app.assets.open("music/music.json").bufferedReader().readText())
        for (i in 0 until entries.length()) {
            val file = entries.getJSONObject(i).getString("file")
            // The duration is measured from the source asset under src/main/assets, relative to
            // the working directory, but registered under the path of the copy in presetDir.
            playable(File(presetDir, file).path, probeMs(File("src/main/assets/music/$file")))
        }
    }

    private fun probeMs(file: File): Int {
        val process = ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.path).start()
        return (process.inputStream.bufferedReader().readText().trim().toDouble() * 1000).toInt()
    }

    /**
     * The second MediaInfo argument is the preparation delay, set to 0 so prepare completes
     * without waiting.
     */
    private fun playable(path: String, durationMs: Int) =
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))

    private fun MusicPickerActivity.tapRow(position: Int): View {
        // The child index equals the adapter position only while the list is not scrolled, which
        // holds for these short lists. The row is fetched again after idle.
        listView.performItemClick(listView.getChildAt(position), position, position.toLong())
        idle()
        return listView.getChildAt(position)
    }

    @Test
    fun presetMusicPlaysAndPickReturnsTrim() {
        val activity = Robolectric.buildActivity(MusicPickerActivity::class.java).setup().get()
        idle()
        // Two presets are listed. The checks on the first one confirm that its copy exists with
        // content and that its duration equals the ffprobe measure of that copy.
        assertEquals(2, activity.adapter.count)
        val first = activity.adapter.getItem(0)!!
        assertEquals("Morning", first.title)
        assertEquals(File(presetDir, "morning.mp3").path, first.path)
        assertTrue(File(first.path!!).length() > 0)
        assertEquals(probeMs(File(first.path!!)).toLong(), first.duration)

        // Tapping the row shows its play controls and picker button and starts playback.
        val row = activity.tapRow(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ln_play_control)!!.visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.bt_picker)!!.visibility)
        assertTrue(AudioPlayer.isPlaying)

        val slider = row.findViewById<LYRangeSlider>(R.id.range_slider)!!
        // A tap on a thumb pauses while it is down and plays on again when it is lifted
        val time = SystemClock.uptimeMillis()
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 10f, 0))
        assertFalse(AudioPlayer.isPlaying)
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5f, 10f, 0))
        assertTrue(AudioPlayer.isPlaying)
        // Sets the trim range to 25% to 75% of the track.
        slider.setLeftTrimPercent(0.25f)
        slider.setRightTrimPercent(0.75f)
        // Laid out again lower down at the same size, the slider keeps the range
        slider.layout(slider.left, slider.top + 10, slider.right, slider.bottom + 10)
        row.findViewById<Button>(R.id.bt_picker)!!.performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val picked = shadow.resultIntent.getParcelableExtra<AudioInfo>("AudioInfo")!!
        assertEquals(first.path, picked.path)
        // The tolerance is 3% of the duration. For a 4000 ms track, trimStart must be 1000±120 and
        // trimDuration 2000±120.
        assertEquals(first.duration * 0.25, picked.trimStart.toDouble(), first.duration * 0.03)
        assertEquals(first.duration * 0.5, picked.trimDuration.toDouble(), first.duration * 0.03)
    }

    @Test
    fun localTabSkipsPresetCopiesAndShortTracksAndKeepsStateOnRetap() {
        val music = File(Environment.getExternalStorageDirectory(), "Music")
        val song = makeAudio(File(music, "song.mp3"))
        val blip = makeAudio(File(music, "blip.mp3"), 1)
        playable(song.path, 2000)
        // The store rows are the preset copy (modified 300), a 2 s song and a blip whose duration
        // is given as 400 ms.
        store.rows("audio").add(row(File(presetDir, "morning.mp3"), "audio/mpeg", 300, duration = 2000))
        store.rows("audio").add(row(song, "audio/mpeg", 200, duration = 2000))
        store.rows("audio").add(row(blip, "audio/mpeg", 100, duration = 400))

        val activity = Robolectric.buildActivity(MusicPickerActivity::class.java).setup().get()
        idle()
        activity.localButton.performClick()
        idle()
        // Only the song remains; the preset copy and the 400 ms blip are dropped.
        assertEquals(1, activity.adapter.count)
        assertEquals(song.path, activity.adapter.getItem(0)!!.path)
        // Only one cursor was opened, by the local tab's audio query, and it was closed; the
        // preset tab made no store query.
        assertEquals(listOf(true), store.cursors.map { it.isClosed })
        assertTrue(activity.localButton.isSelected)
        assertFalse(activity.presetButton.isSelected)

        activity.tapRow(0)
        assertEquals(0, activity.adapter.selectedPosition)
        // The active tab does not reload, so the open row stays open.
        activity.localButton.performClick()
        idle()
        assertEquals(0, activity.adapter.selectedPosition)
        assertTrue(activity.localButton.isSelected)
    }

    @Test
    fun audioPlayerHoldsPlaybackToTheRange() {
        // range.mp3 is known only to the simulated player; no file is written for it.
        val path = File(presetDir, "range.mp3").path
        playable(path, 4000)
        val seen = ArrayList<Float>()
        var completions = 0
        AudioPlayer.attach(object : AudioPlayer.AudioPlayerListener {
            override fun onProgress(mp: MediaPlayer, progress: Float) { seen.add(progress) }
            override fun onCompletion(mp: MediaPlayer) { completions++ }
            override fun onPrepared(mp: MediaPlayer) {}
            override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {}
        }, false)
        AudioPlayer.load(path, false)
        idle()
        // These set a 1000–2000 ms window, and progress is the fraction of that window played.
        // After 500 ms the last value is expected near 0.5 (within 0.15).
        AudioPlayer.start = 1000
        AudioPlayer.end = 2000
        AudioPlayer.seekTo(0f)
        AudioPlayer.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0.5f, seen.last(), 0.15f)
        // By 1200 ms the 1000 ms window is passed, so playback has stopped with a final progress
        // of exactly 1 and a single completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertFalse(AudioPlayer.isPlaying)
        assertEquals(1f, seen.last(), 0f)
        assertEquals(1, completions)
        // AudioPlayer is used as one shared object, so it is released here to end this test's
        // playback.
        AudioPlayer.release()
    }
}
