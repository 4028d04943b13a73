/*
 * Lists audio tracks from bundled assets or a storage query, lets the user preview and trim one
 * row through a shared AudioPlayer, and returns the trimmed AudioInfo as the activity result.
 * onCreate builds the views, attaches the player and checks the storage permission before loading
 * anything. Loading runs in AudioLoadTask, which clears the selection and releases the player
 * first, then gives the list to the adapter. A row click sets both adapter.selectedPosition and
 * selectedAudio and loads the track. The adapter's row callbacks drive play, pause and range
 * trimming, and player progress is pushed back to the selected row's slider.
 */
package com.galsato.linevideo.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import com.galsato.linevideo.feedback.DialogHelper
import com.galsato.linevideo.R
import com.galsato.linevideo.media.AudioInfo
import com.galsato.linevideo.media.AudioPlayer
import com.galsato.linevideo.media.MediaResolver
import com.galsato.linevideo.media.MusicAssetsLoader
import com.galsato.linevideo.ui.adapter.MusicPickerAdapter
import com.galsato.linevideo.util.PermissionUtil
import com.galsato.linevideo.view.LYRangeSlider

class MusicPickerActivity : BaseActivity(),
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        MusicPickerAdapter.MusicPickerItemListener,
        AudioPlayer.AudioPlayerListener {

    lateinit var listView: ListView
    lateinit var adapter: MusicPickerAdapter
    lateinit var presetButton: Button
    lateinit var localButton: Button
    lateinit var historyButton: Button

    /**
     * Set only by onItemClick. onPickerClick dereferences it with !!, so tapping the picker before
     * any row click throws.
     */
    private var selectedAudio: AudioInfo? = null

    /**
     * Snapshot of the player state taken when a range drag starts. It decides whether
     * onRangeStopped resumes playback.
     */
    private var isPlaying = false

    /**
     * The first parameter picks the source: 1 queries storage under the preset directory, 2 gives
     * an empty list, and any other value loads the bundled music.
     */
    private inner class AudioLoadTask : AsyncTask<Int, Void, List<AudioInfo>>() {

        override fun doInBackground(vararg params: Int?): List<AudioInfo> {
            // With no argument, as in onCreate and after the permission grant, the type defaults
            // to 0. A null element would throw on !!.
            val type = if (params.isNotEmpty()) params[0]!! else 0
            return when(type) {
                1 -> MediaResolver.queryAudio(this@MusicPickerActivity, 500, AudioInfo.getPresetDirectory(this@MusicPickerActivity))
                2 -> listOf()
                else -> MusicAssetsLoader.loadMusic(this@MusicPickerActivity)
            }
        }

        /**
         * Runs on the main thread before the query. The old selection and player are dropped so a
         * previous track does not stay active against the new list.
         */
        override fun onPreExecute() {
            adapter.selectedPosition = -1
            AudioPlayer.release()
        }

        override fun onPostExecute(results: List<AudioInfo>) {
            adapter.setAudioList(results)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_local -> {
                // Tapping the tab that is already selected returns here, so the list is not
                // reloaded and the tab states stay as they are.
                if (localButton.isSelected) {
                    return
                }
                AudioLoadTask().execute(1)
            }
            R.id.bt_preset -> {
                if (presetButton.isSelected) {
                    return
                }
                AudioLoadTask().execute(0)
            }
            else -> {
            }
        }
        // Clears all three tabs once the selected-tab checks have run, so only the clicked view ends
        // up selected. Reached by every branch that does not return, including the hidden history
        // button.
        presetButton.isSelected = false
        localButton.isSelected = false
        historyButton.isSelected = false
        v.isSelected = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_picker)
        initViews()
        AudioPlayer.attach(this, true)

        // Without the permission, loading waits for onRequestPermissionsResult with request code
        // 0.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0)
        }else{
            AudioLoadTask().execute()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AudioPlayer.release()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // A repeat tap on the selected row is ignored, so its track is not reloaded mid-preview.
        if (adapter.selectedPosition == position) {
            return
        }
        adapter.selectedPosition = position
        selectedAudio = adapter.getItem(position)
        val rangeSlider = view.findViewById<LYRangeSlider>(R.id.range_slider)
        // A null path on the chosen AudioInfo throws here.
        AudioPlayer.load(selectedAudio!!.path!!, false)
    }

    override fun onPause() {
        super.onPause()
        // Releases the player whenever the screen leaves the foreground, not only on destroy. The
        // selection goes too, so tapping the row again reloads its track.
        AudioPlayer.release()
        adapter.selectedPosition = -1
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            0 -> {
                // An empty result array ends handling without loading the list or showing the
                // tips.
                if (grantResults.isEmpty()) {
                    Log.i(tag, "Permission request...")
                    return
                }
                val granted = PermissionUtil.instance.isAllGranted(grantResults)
                if (granted) {
                    AudioLoadTask().execute()
                }else{
                    PermissionUtil.instance.showPermissionTips(this, getString(R.string.open_storage_permission_tips))
                }
            }
        }

    }

    /**
     * The slider percentages scale the media duration into player bounds. For example, duration
     * 200000 with left 0.1 and right 0.6 gives start 20000 and end 120000.
     */
    override fun onRangeStopped(adapter: MusicPickerAdapter, view: View, position: Int) {
        // isPlaying is only set in onRangeStarted, from the player state just before pausing.
        if (!isPlaying) {
            return
        }
        val button = view.findViewById<Button>(R.id.bt_play)
        button.isSelected = true

        val rangeSlider = view.findViewById<LYRangeSlider>(R.id.range_slider)
        val duration = rangeSlider.getMediaDuration()
        val leftPercent = rangeSlider.getLeftTrimPercent()
        val rightPercent = rangeSlider.getRightTrimPercent()
        val start = (duration * leftPercent).toInt()
        val end = (duration * rightPercent).toInt()

        Log.i(tag, ">>> $duration  - $leftPercent  -  $rightPercent  -  $start  -  $end")
        AudioPlayer.start = start
        AudioPlayer.end = end
        AudioPlayer.seekTo(0f)
        AudioPlayer.start()
    }

    override fun onRangeStarted(adapter: MusicPickerAdapter, view: View, position: Int) {
        // The state is recorded before pausing, because after pause the player state would no
        // longer show whether playback should resume.
        isPlaying = AudioPlayer.isPlaying
        AudioPlayer.pause()
        view.findViewById<Button>(R.id.bt_play).isSelected = false
    }

    override fun onPlayClick(adapter: MusicPickerAdapter, view: View, position: Int) {
        val playButton = view.findViewById<Button>(R.id.bt_play)
        val audio = this.adapter.getItem(position)
        // The button's selected state serves as the row's play state: selected means playing, so a
        // tap pauses.
        if (playButton.isSelected) {
            AudioPlayer.pause()
        }else{
            AudioPlayer.play()
        }
        playButton.isSelected = !playButton.isSelected
    }

    /**
     * The trim comes from the tapped row's slider but is written into selectedAudio, which is the
     * last clicked row. For example, duration 200000 with left 0.25 and right 0.75 gives trimStart
     * 50000 and trimDuration 100000, both truncated by toLong.
     */
    override fun onPickerClick(adapter: MusicPickerAdapter, view: View, position: Int) {
        val rangeSlider = view.findViewById<LYRangeSlider>(R.id.range_slider)
        val duration = rangeSlider.getMediaDuration()
        val leftPercent = rangeSlider.getLeftTrimPercent()
        val rightPercent = rangeSlider.getRightTrimPercent()
        val startPosition = duration * leftPercent
        val trimDuration = duration * (rightPercent - leftPercent)
        selectedAudio!!.trimStart = startPosition.toLong()
        selectedAudio!!.trimDuration = trimDuration.toLong()

        val intent = Intent()
        // The caller of launch reads the result under the key "AudioInfo".
        intent.putExtra("AudioInfo", selectedAudio)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onProgress(mp: MediaPlayer, progress: Float) {
        // Children are indexed from the first visible row. getChildAt returns null for a row out of
        // view, so progress is then dropped.
        val childView = listView.getChildAt(adapter.selectedPosition - listView.firstVisiblePosition) ?: return
        val rangeSlider = childView.findViewById<LYRangeSlider>(R.id.range_slider)
        rangeSlider.setProgress(progress)
    }

    override fun onCompletion(mp: MediaPlayer) {
    }

    override fun onPrepared(mp: MediaPlayer) {
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
    }

    override fun onRangeChanged(adapter: MusicPickerAdapter, view: View, position: Int) {

    }

    /**
     * Called from onCreate before any loading, because the lateinit views and adapter must exist
     * before AudioLoadTask touches the adapter.
     */
    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_back_selector)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(MusicPickerBackListener(this))

        findViewById<TextView>(R.id.tv_title).setText(R.string.music_picker)

        presetButton = findViewById(R.id.bt_preset)
        localButton = findViewById(R.id.bt_local)
        historyButton = findViewById(R.id.bt_history)
        // The history tab is hidden, so only preset and local can be chosen.
        historyButton.visibility = View.GONE

        // Preset starts selected because the first load, with no argument, fetches the same
        // bundled music as the preset tab.
        presetButton.setSelected(true)

        listView = findViewById(R.id.listview_music)
        adapter = MusicPickerAdapter(this, this)
        listView.adapter = adapter
        listView.onItemClickListener = this

        presetButton.setOnClickListener(this)
        localButton.setOnClickListener(this)
        historyButton.setOnClickListener(this)
    }

    companion object Launcher {
        /**
         * Starts the picker for a result. onPickerClick answers with RESULT_OK and the trimmed
         * AudioInfo.
         */
        fun launch(context: Activity, requestCode: Int) {
            val intent = Intent(context, MusicPickerActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
