/*
 * Wraps an ExoPlayer SimpleExoPlayer so it reports playback progress to a single ProgressListener
 * on the main thread. The player registers itself as its own event listener. When it becomes ready
 * with playWhenReady set, updateProgress reports the position and posts progressRunnable. From
 * there, ticks continue through tickProgress until playback pauses, stops or ends. The companion
 * creates a player bound to a PlayerView and prepared from a file path, with playback held until
 * the caller starts it.
 */
package com.galsato.linevideo.media

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class LineVideoPlayer(context: Context, renderersFactory: RenderersFactory?, trackSelector: TrackSelector?,
                      loadControl: LoadControl?, bandwidthMeter: BandwidthMeter,
                      drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>?, looper: Looper
) : SimpleExoPlayer(context, renderersFactory, trackSelector, loadControl, bandwidthMeter, drmSessionManager, looper), Player.EventListener {
    /**
     * Always bound to the main looper, even when the player runs on another thread's looper, so
     * listener callbacks arrive on the main thread.
     */
    private val handler: Handler
    private val progressRunnable: Runnable
    /**
     * Seeks closer than this many milliseconds to the current position are ignored by
     * seekWithTolerance.
     */
    private val SEEK_TOLERANCE_MS = 250
    private var listener: ProgressListener? = null
    private val controlDispatcher = DefaultControlDispatcher()
    private val period = Timeline.Period()
    private val window = Timeline.Window()

    interface ProgressListener {
        fun onProgressUpdate(player: LineVideoPlayer, currentMs: Long, totalMs: Long)
        fun onPlaybackEnded(player: LineVideoPlayer)
    }

    /**
     * progressRunnable wraps this player, and registering itself as a listener is what lets
     * onPlayerStateChanged start the progress ticks.
     */
    init {
        handler = Handler(Looper.getMainLooper())
        progressRunnable = TaskRunner(this)
        addListener(this)
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onPlayerError(error: ExoPlaybackException?) {

    }

    override fun onPositionDiscontinuity(reason: Int) {
        Log.d("LYSimpleExoPlayer", "---> onPositionDiscontinuity $reason")
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

    }

    override fun onSeekProcessed() {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {

    }

    /**
     * Progress ticking starts only when the state is READY and playWhenReady is true. Buffering,
     * idle or paused transitions start nothing, and any tick already posted reschedules itself
     * only while that same condition holds.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState!=Player.STATE_IDLE && playbackState!=Player.STATE_BUFFERING && playbackState==Player.STATE_READY && playWhenReady){
            updateProgress()
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

    }

    /**
     * The listener gets an update on every tick, including a final one in IDLE or ENDED.
     * onPlaybackEnded fires only when a tick observes ENDED. Rescheduling then stops until the
     * next READY-and-playing transition.
     */
    private fun updateProgress() {
        listener?.onProgressUpdate(this,currentPosition,duration)
        val position = currentPosition
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
            if(playbackState == Player.STATE_ENDED){
                listener?.onPlaybackEnded(this)
            }
            return
        }
        // Only reschedule while actually playing
        if (playWhenReady && playbackState == Player.STATE_READY) {
            var delayMs: Long = 50
            val playbackSpeed = playbackParameters.speed
            if (playbackSpeed > 0.1f && playbackSpeed <= 5.0f) {
                // The 50 ms base is split by the rounded inverse speed. At speed 1.0 the period
                // stays 50; at 0.25 it becomes 12.5; at 2.0 rint(0.5) is 0, which is clamped to 1,
                // so the period stays 50. Speeds at or below 0.1 or above 5.0 skip this and keep a
                // flat 50 ms.
                val mediaTimeUpdatePeriodMs = delayMs / Math.max(1.0f, Math.rint((1 / playbackSpeed).toDouble()).toFloat())
                val mediaTimeDelayMs = mediaTimeUpdatePeriodMs - position % mediaTimeUpdatePeriodMs
                // This aligns the next tick to the next period boundary in media time. At speed 1,
                // position 1234 gives 50 - 34 = 16 ms. Position 1245 gives 5, which is under a
                // fifth of the period (10), so a full period is added: 55 ms. Dividing by the
                // speed converts media time to wall-clock delay, e.g. 12.5 / 0.25 = 50 ms.
                val adjustedDelayMs = if (mediaTimeDelayMs < mediaTimeUpdatePeriodMs / 5 ) mediaTimeDelayMs + mediaTimeUpdatePeriodMs else mediaTimeDelayMs
                delayMs = if (playbackSpeed != 1.0f) (adjustedDelayMs / playbackSpeed).toLong() else adjustedDelayMs.toLong()
            }
            // Removing first keeps at most one pending tick, even if a state change and a running
            // tick both call updateProgress.
            handler.removeCallbacks(progressRunnable)
            handler.postDelayed(progressRunnable, delayMs)
        }
    }

    fun setSpeed(speed: Float) {
        setPlaybackParameters(PlaybackParameters(speed))
    }

    /**
     * With the player at 10000 ms, a request for 10200 is dropped because the gap of 200 is below
     * 250, while 10250 seeks. The check is symmetric for earlier targets.
     */
    fun seekWithTolerance(timeMs: Long) {
        if (Math.abs(timeMs - currentPosition) < SEEK_TOLERANCE_MS ) {
            return
        }
        seekTo(timeMs)
    }

    /**
     * playWhenReady is cleared before preparing, so the new file loads paused and playback starts
     * only when the caller sets it again.
     */
    fun prepareFile(context: Context, filePath:String){
        playWhenReady = false
        val sourceFactory = ExtractorMediaSource.Factory(DefaultDataSourceFactory(context,"linevideo"))
        val mp4VideoUri = Uri.parse(filePath)
        val source = sourceFactory.createMediaSource(mp4VideoUri)
        prepare(source)
    }

    fun setProgressListener(listener: ProgressListener?) {
        this.listener = listener
    }


    companion object PlayerFactory {

        /**
         * The view is made visible and attached before preparing. Repeat is off and playback stays
         * paused. No DRM session manager is passed, and the player runs on obtainLooper's looper.
         */
        fun createPlayer(context: Context, filePath: String, playerView: PlayerView): LineVideoPlayer{
            val renderersFactory = DefaultRenderersFactory(context)
            val trackSelector = DefaultTrackSelector()
            val loadControl = DefaultLoadControl()
            val bandwidthMeter = DefaultBandwidthMeter()

            val player = LineVideoPlayer(context,renderersFactory,trackSelector,loadControl,bandwidthMeter,null, obtainLooper())
            playerView.visibility = View.VISIBLE
            playerView.player = player
            player.repeatMode = Player.REPEAT_MODE_OFF
            player.playWhenReady = false
            val sourceFactory = ExtractorMediaSource.Factory(DefaultDataSourceFactory(context,"linevideo"))
            val mp4VideoUri = Uri.parse(filePath)
            val source = sourceFactory.createMediaSource(mp4VideoUri)
            player.prepare(source)
            return player
        }

        /**
         * Uses the calling thread's looper when it has one, and otherwise the main looper, so the
         * result is never null.
         */
        fun obtainLooper(): Looper{
            var looper: Looper? = Looper.myLooper()
            if(looper == null){
                looper = Looper.getMainLooper()
            }
            return looper!!
        }

        /**
         * Gives code outside the class a way to run the private updateProgress for one progress
         * tick.
         */
        fun tickProgress(player: LineVideoPlayer){
            player.updateProgress()
        }
    }
}
