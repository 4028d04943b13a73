/*
 * Each test opens one of the video tool screens on a clip made by ffmpeg, triggers its export,
 * waits for the result and then inspects the written file with ffprobe or ffmpeg. Clips get
 * brighter over time at a known rate, so reading one pixel of a frame shows which moment of the
 * source it came from. Exports run on a worker thread, so await keeps running the main looper
 * until a started activity, a toast or an output file appears. Outputs are looked up under
 * LineVideo/video, image or audio on external storage.
 */
package com.galsato.linevideo.toolsa

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.dragPreviewTo
import com.galsato.linevideo.leaveAndReturn
import com.galsato.linevideo.media.AudioInfo
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.MusicPickerActivity
import com.galsato.linevideo.ui.PublishActivity
import com.galsato.linevideo.ui.VideoEditActivity
import com.galsato.linevideo.ui.VideoToolActivity
import com.galsato.linevideo.ui.VideoTrimActivity
import com.galsato.linevideo.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** The tool jobs end to end: each runs the real ffmpeg on a short clip made here and checks the written file. */
@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {
    /**
     * JUnit gives each test a fresh folder for its source clips and music and deletes it
     * afterwards.
     */
    @get:Rule
    val temp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs a command with stderr merged into stdout and returns the combined text.
     */
    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        // Output is read to the end before waiting, so a process that writes a lot cannot stall on
        // a full pipe.
        val out = process.inputStream.readBytes()
        assertTrue(process.waitFor(120, TimeUnit.SECONDS))
        // The output is the failure message, so a failing ffmpeg or ffprobe shows its own error.
        assertEquals(String(out), 0, process.exitValue())
        return String(out)
    }

    /**
     * A 160x120 clip whose brightness rises with time (so a frame tells its time), with a tone
     * unless [audio] is false.
     */
    private fun clip(name: String, seconds: Int, audio: Boolean = true): AssetInfo {
        val path = File(temp.root, "$name.mp4").path
        // geq sets luma to T*60, so brightness is 0 at 0 s, 60 at 1 s, 120 at 2 s and 180 at 3 s;
        // neutral chroma of 128 keeps every frame grey.
        val video = "color=c=black:s=160x120:r=10:d=$seconds,format=yuv420p,geq=lum='T*60':cb=128:cr=128"
        // The tone is a second lavfi input encoded as AAC; a silent clip adds no arguments and so
        // has no audio stream at all.
        val sound = if (audio) arrayOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-c:a", "aac") else arrayOf()
        run("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", video, *sound, "-c:v", "libx264", "-pix_fmt", "yuv420p", path)
        // The shadow retriever reports the length in milliseconds, e.g. "4000" for a 4 s clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
        // The asset describes the clip as 160x120 with its real file size and a length in
        // milliseconds.
        return AssetInfo(1, name, "$name.mp4", path, "video/mp4", 160, 120, 0, File(path).length(), seconds * 1000L, 0)
    }

    /**
     * With nw=1:nk=1 ffprobe prints bare values one per line, without section wrappers or key
     * names.
     */
    private fun probe(path: String, entries: String) =
        run("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path).trim()

    private fun duration(path: String) = probe(path, "format=duration").toDouble()

    /**
     * One codec type per stream in file order, e.g. [video, audio] for a clip with sound.
     */
    private fun streams(path: String) = probe(path, "stream=codec_type").lines()

    /** Brightness (0..255) of the frame at [atSeconds]. */
    private fun brightness(path: String, atSeconds: Double): Int {
        // Seeks to the time, takes one frame, scales it to a single pixel and writes it as one raw
        // gray byte to stdout.
        val process = ProcessBuilder("/usr/bin/ffmpeg", "-loglevel", "error", "-ss", "$atSeconds", "-i", path,
            "-vframes", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "gray", "-").start()
        val pixel = process.inputStream.readBytes()
        process.waitFor()
        // The byte is signed in Kotlin, so the mask maps, for example, -1 back to 255.
        return pixel[0].toInt() and 0xff
    }

    /** Runs the main looper until [result] gives a value, while the export runs on its worker thread. */
    private fun <T> await(result: () -> T?): T {
        // Exports get up to two minutes; the first non-null value is returned as soon as it
        // appears.
        val end = System.currentTimeMillis() + 120_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Returns the controller so tests that need lifecycle steps can drive them; open below keeps
     * only the activity.
     */
    private fun <T : Activity> launch(cls: Class<T>, extras: Intent.() -> Unit) =
        Robolectric.buildActivity(cls, Intent(app, cls).apply(extras)).setup()

    private fun <T : Activity> open(cls: Class<T>, extras: Intent.() -> Unit): T = launch(cls, extras).get()

    /**
     * The action string doubles as the screen title and as option_action.
     */
    private fun tool(asset: AssetInfo, action: String) = open(VideoToolActivity::class.java) {
        putExtra("asset", asset)
        putExtra("title", action)
        putExtra("option_action", action)
    }

    private fun published(activity: Activity): String {
        // A finished export opens the publish screen, so the first activity started must be
        // PublishActivity, and its path extra names the output.
        val next = await { shadowOf(activity).nextStartedActivity }
        assertEquals(PublishActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("path")!!
    }

    /**
     * The base folder for saved exports, by kind of file.
     */
    private fun lineVideoDir(name: String) = File(Environment.getExternalStorageDirectory(), "LineVideo/$name").path

    @Test
    fun trimWritesTheRangeBetweenTheThumbs() {
        val source = clip("src", 4)
        val controller = launch(VideoTrimActivity::class.java) { putExtra("asset", source); putExtra("title", "Trim") }
        val activity = controller.get()
        // The pause and resume check runs before trimming, so the save that follows also covers a
        // player that has been resumed.
        assertTrue("stops in the background, plays on return", controller.leaveAndReturn { activity.videoPlayer.playWhenReady })
        // What the range slider reports when the left thumb goes to 25 % and the right one to 75 %.
        activity.onTrimPositionChanged(4000, 0.25f, 0.75f, 0)
        // The same range is reported once with a last argument of 0 and once with 1, as it is for
        // each of the two thumbs.
        activity.onTrimPositionChanged(4000, 0.25f, 0.75f, 1)
        // 25 % to 75 % of 4000 ms is 1000 to 3000 ms, so the selected length is 2000 ms.
        assertEquals(TimeUtils.formatDuration(2000), activity.findViewById<TextView>(R.id.tv_time_duration)!!.text.toString())
        activity.findViewById<Button>(R.id.bt_save)!!.performClick()

        val out = published(activity)
        // Trimmed videos go to LineVideo/video with a VID_ prefix and an .mp4 suffix.
        assertTrue(out, out.startsWith(lineVideoDir("video") + "/VID_") && out.endsWith(".mp4"))
        assertEquals(2.0, duration(out), 0.2)
        // The audio track is kept through the trim.
        assertEquals(listOf("video", "audio"), streams(out))
        // The first frame is the one at 1 s of the source.
        assertEquals(brightness(source.path, 1.0).toDouble(), brightness(out, 0.0).toDouble(), 12.0)
    }

    @Test
    fun reverseWritesTheVideoBackwardsAndOpensPublish() {
        val source = clip("src", 3)
        val activity = tool(source, "reverse")
        activity.findViewById<Button>(R.id.bt_save)!!.performClick()

        val out = published(activity)
        assertTrue(out, out.startsWith(lineVideoDir("video") + "/VID_"))
        assertEquals(3.0, duration(out), 0.2)
        assertEquals(listOf("video", "audio"), streams(out))
        // The reversed clip opens with the source's last frames, near brightness 174, while the
        // source starts near 0.
        assertTrue("starts bright", brightness(out, 0.0) > brightness(source.path, 0.0) + 100)
        // 2.85 s is near the end of the 3 s output, which shows the source's dark opening frames.
        assertTrue("ends dark", brightness(out, 2.85) < brightness(out, 0.0) - 100)
    }

    @Test
    fun gifIsWrittenToTheImageFolder() {
        val activity = tool(clip("src", 2), "gif")
        activity.findViewById<Button>(R.id.bt_save)!!.performClick()

        // Waits for a single .gif file and a toast together, since the file can appear before it
        // is complete and the toast marks the end of the job.
        val gif = await { File(lineVideoDir("image")).listFiles()?.singleOrNull { it.name.endsWith(".gif") }?.takeIf { ShadowToast.getLatestToast() != null } }
        assertTrue(gif.name, gif.name.startsWith("IMG_"))
        assertEquals("gif", probe(gif.path, "stream=codec_name"))
        // A 2 s source at 10 fps gives about 20 frames, so more than 10 shows the GIF is animated
        // and not a single still.
        assertTrue("animated", probe(gif.path, "stream=nb_frames").toInt() > 10)
        // The GIF export only saves the file and does not open the publish screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun audioExtractWritesAnMp3AndToastsItsPath() {
        val activity = tool(clip("src", 2), "audio")
        activity.findViewById<Button>(R.id.bt_save)!!.performClick()

        // The toast is awaited first; after it the audio folder must hold exactly one file, and
        // the toast names its path.
        val toast = await { ShadowToast.getTextOfLatestToast() }
        val path = File(lineVideoDir("audio")).listFiles()!!.single().path
        assertEquals(app.getString(R.string.save_to_, path), toast)
        // Extracted audio is an MP3 with an AID_ prefix in LineVideo/audio.
        assertTrue(path, path.startsWith(lineVideoDir("audio") + "/AID_") && path.endsWith(".mp3"))
        assertEquals("mp3", probe(path, "stream=codec_name"))
        assertEquals(2.0, duration(path), 0.2)
    }

    @Test
    fun exportFailureShowsExportFailed() {
        // A clip with no sound: the audio extract has nothing to write.
        val activity = tool(clip("silent", 2, audio = false), "audio")
        activity.findViewById<Button>(R.id.bt_save)!!.performClick()

        assertEquals(app.getString(R.string.export_failed), await { ShadowToast.getTextOfLatestToast() })
        // No non-empty file may be left behind, and listFiles may return null when the folder was
        // never created.
        assertTrue(File(lineVideoDir("audio")).listFiles().orEmpty().none { it.length() > 0 })
        // A failed export opens nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun captureSavesTheFrameAtTheSeekbarPositionAsJpeg() {
        val source = clip("src", 4)
        val frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The red frame is registered at 2 000 000 microseconds, which is 2 s and so the middle of
        // the 4 s clip.
        ShadowMediaMetadataRetriever.addFrame(source.path, 2_000_000L, frame)
        val activity = tool(source, "capture")
        // Dragging to 50 places the preview at 2000 ms, where the registered frame sits.
        assertTrue("playback goes on after the drag", activity.dragPreviewTo(50))
        activity.findViewById<Button>(R.id.bt_save)!!.performClick()

        // No await is needed: the capture is already written when the click returns.
        val jpeg = File(lineVideoDir("image")).listFiles()!!.single()
        assertTrue(jpeg.name, jpeg.name.startsWith("IMG_") && jpeg.name.endsWith(".jpg"))
        assertEquals("mjpeg", probe(jpeg.path, "stream=codec_name"))
        // The JPEG is 32x24 like the registered bitmap and not 160x120 like the clip, so it came
        // from the retriever's frame at that time.
        assertEquals("32\n24", probe(jpeg.path, "stream=width,height"))
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    /** Mean loudness in dB of the music's 660 Hz tone over the first second. */
    private fun musicTone(path: String): Double {
        // A 40 Hz wide band-pass around 660 Hz keeps only the music tone, not the clips' 440 Hz
        // tone; volumedetect writes mean_volume to the log, from which the regex takes the number.
        val log = run("/usr/bin/ffmpeg", "-t", "1", "-i", path, "-af", "bandpass=f=660:width_type=h:w=40,volumedetect", "-f", "null", "-")
        return Regex("mean_volume: (-?[0-9.]+) dB").find(log)!!.groupValues[1].toDouble()
    }

    @Test
    fun editMergesTheClipsAndMixesInThePickedMusic() {
        // Clips of 2 s and 3 s, so the merged export should run 5 s and the second clip starts at
        // 2 s.
        val clips = arrayListOf(clip("a", 2), clip("b", 3))
        val activity = open(VideoEditActivity::class.java) { putParcelableArrayListExtra("assets", clips) }
        val tvAudio = activity.findViewById<TextView>(R.id.tv_audio)!!
        // Tapping the second clip previews it: the end label shows its length.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // An exact 480x100 layout creates the view holders the click below needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 100)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(TimeUtils.formatDuration(3000), activity.findViewById<TextView>(R.id.tv_time_end)!!.text.toString())
        assertTrue("playback goes on after the drag", activity.dragPreviewTo(50))
        val delete = activity.findViewById<Button>(R.id.bt_delete)!!

        // Tapping the audio label starts the music picker for a result.
        tvAudio.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MusicPickerActivity::class.java.name, pick.intent.component!!.className)
        // The same start is also queued as a plain started activity; taking it off the queue lets
        // published later find the publish screen first.
        shadowOf(activity).nextStartedActivity
        val music = File(temp.root, "music.mp3").path
        // 2 s of silence, then the tone.
        run("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=6", "-af", "adelay=2000", music)
        val audio = AudioInfo(0, "tune", "tune.mp3", music, "audio/mpeg", 0, 0, 8000, "")
        // The picked music comes back as the AudioInfo extra, and the label shows its file name.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("AudioInfo", audio))
        assertEquals("tune.mp3", tvAudio.text.toString())
        assertEquals(View.VISIBLE, delete.visibility)

        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_publish, 0)
        val out = published(activity)
        assertEquals(5.0, duration(out), 0.3)
        assertEquals(listOf("video", "audio"), streams(out))
        // Only the merged video is left in its folder, with no intermediate pieces.
        assertEquals(1, File(out).parentFile.listFiles()!!.size)
        // The second clip starts at 2 s, from its own first (dark) frame.
        assertTrue(brightness(out, 1.9) > brightness(out, 2.1) + 60)
        // Untrimmed, the music's first 2 s are silent, so the tone measured over the export's
        // first second is quiet.
        val whole = musicTone(out)

        // The range picked from 2 s on: the tone plays from the export's first second.
        audio.trimStart = 2000
        audio.trimDuration = 6000
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("AudioInfo", audio))
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_publish, 0)
        // Publishing again makes a second export, which the first second's tone level tells apart
        // from the untrimmed one.
        val cut = musicTone(published(activity))
        assertTrue("$cut dB against $whole dB", cut > whole + 15)

        // Removing the music puts back the add-audio label and hides the delete button.
        delete.performClick()
        assertEquals(app.getString(R.string.add_audio_file), tvAudio.text.toString())
        assertEquals(View.GONE, delete.visibility)
    }
}
