package com.galsato.linevideo.media

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * One MediaPlayer for previewing audio. Playback is held to the range start..end (ms; end 0 means
 * the whole track) and its progress is reported to the attached listener as a fraction of that
 * range.
 */
object AudioPlayer : MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {

    private const val TAG = "AudioPlayer"
    private const val TICK_MS = 100L

    interface AudioPlayerListener {
        fun onProgress(mp: MediaPlayer, progress: Float)
        fun onCompletion(mp: MediaPlayer)
        fun onPrepared(mp: MediaPlayer)
        fun onBufferingUpdate(mp: MediaPlayer, percent: Int)
    }

    private var player: MediaPlayer? = null
    private var listener: AudioPlayerListener? = null
    private var autoPlay = false
    private var looping = false
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            tick()
        }
    }

    var start: Int = 0
    var end: Int = 0

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * Sets who hears about playback; with autoPlay a loaded track starts once prepared.
     */
    fun attach(listener: AudioPlayerListener, autoPlay: Boolean) {
        this.listener = listener
        this.autoPlay = autoPlay
    }

    /**
     * Drops the current track and prepares the one at path over its whole length. With looping the
     * range plays again from its start when it ends.
     */
    fun load(path: String, looping: Boolean) {
        release()
        this.looping = looping
        start = 0
        end = 0
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener(this)
        mp.setOnCompletionListener(this)
        mp.setOnBufferingUpdateListener(this)
        try {
            mp.setDataSource(path)
            mp.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, "load $path", e)
            release()
        }
    }

    private fun rangeEnd(mp: MediaPlayer): Int = if (end > start) end else mp.duration

    /**
     * Moves to the given fraction (0..1) of the range.
     */
    fun seekTo(progress: Float) {
        val mp = player ?: return
        mp.seekTo(start + ((rangeEnd(mp) - start) * progress).toInt())
    }

    fun start() {
        val mp = player ?: return
        mp.start()
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    /**
     * Resumes where playback stopped, or from the range start once past its end.
     */
    fun play() {
        val mp = player ?: return
        if (mp.currentPosition !in start until rangeEnd(mp)) {
            mp.seekTo(start)
        }
        start()
    }

    fun pause() {
        handler.removeCallbacks(ticker)
        val mp = player ?: return
        if (mp.isPlaying) {
            mp.pause()
        }
    }

    /**
     * Frees the player; the listener stays attached for the next load.
     */
    fun release() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
    }

    private fun tick() {
        val mp = player ?: return
        if (!mp.isPlaying) {
            return
        }
        val rangeEnd = rangeEnd(mp)
        val position = mp.currentPosition
        if (position >= rangeEnd) {
            listener?.onProgress(mp, 1f)
            if (looping) {
                mp.seekTo(start)
            } else {
                mp.pause()
                listener?.onCompletion(mp)
                return
            }
        } else if (rangeEnd > start) {
            listener?.onProgress(mp, (position - start).toFloat() / (rangeEnd - start))
        }
        handler.postDelayed(ticker, TICK_MS)
    }

    override fun onPrepared(mp: MediaPlayer) {
        listener?.onPrepared(mp)
        if (autoPlay) {
            start()
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        handler.removeCallbacks(ticker)
        listener?.onCompletion(mp)
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        listener?.onBufferingUpdate(mp, percent)
    }
}
