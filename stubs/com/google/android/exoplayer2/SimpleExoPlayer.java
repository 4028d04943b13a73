// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer: renders nothing, keeps the state and clock.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler eventHandler;
    private final CopyOnWriteArrayList<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfMediaRunnable = this::reachEndOfMedia;
    private int currentState = STATE_IDLE;
    private boolean playWhenReadyFlag;
    private int currentRepeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters currentParameters = PlaybackParameters.DEFAULT;
    private long mediaDurationMs = TIME_UNSET;
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    private int prepareGeneration;

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
                              LoadControl loadControl, BandwidthMeter bandwidthMeter,
                              DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, Looper looper) {
        eventHandler = new Handler(looper);
    }

    @Override
    public void addListener(EventListener listener) {
        eventListeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final int generation = ++prepareGeneration;
        eventHandler.removeCallbacks(endOfMediaRunnable);
        mediaDurationMs = TIME_UNSET;
        anchor(0);
        changeState(STATE_BUFFERING);
        for (EventListener l : eventListeners) l.onLoadingChanged(true);
        eventHandler.post(() -> {
            if (generation != prepareGeneration || currentState == STATE_IDLE) return;
            for (EventListener l : eventListeners) l.onLoadingChanged(false);
            try {
                // This stub reads the duration in one step on the event looper's thread, whereas
                // the library loads media on its own playback and loader threads and reports
                // loading as it goes.
                mediaDurationMs = mediaSource.readDurationMs();
            } catch (IOException e) {
                changeState(STATE_IDLE);
                ExoPlaybackException error = ExoPlaybackException.createForSource(e);
                for (EventListener l : eventListeners) l.onPlayerError(error);
                return;
            }
            anchor(Math.min(anchorPositionMs, mediaDurationMs));
            changeState(anchorPositionMs >= mediaDurationMs ? STATE_ENDED : STATE_READY);
            scheduleEnd();
        });
    }

    @Override
    public int getPlaybackState() {
        return currentState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady == playWhenReadyFlag) return;
        anchor(getCurrentPosition());
        playWhenReadyFlag = playWhenReady;
        for (EventListener l : eventListeners) l.onPlayerStateChanged(playWhenReadyFlag, currentState);
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReadyFlag;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (repeatMode == currentRepeatMode) return;
        currentRepeatMode = repeatMode;
        for (EventListener l : eventListeners) l.onRepeatModeChanged(repeatMode);
    }

    @Override
    public int getRepeatMode() {
        return currentRepeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        long target = Math.max(0, positionMs);
        if (mediaDurationMs != TIME_UNSET) target = Math.min(target, mediaDurationMs);
        anchor(target);
        for (EventListener l : eventListeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        if (currentState == STATE_READY || currentState == STATE_ENDED) {
            changeState(target >= mediaDurationMs ? STATE_ENDED : STATE_READY);
        }
        for (EventListener l : eventListeners) l.onSeekProcessed();
        scheduleEnd();
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        PlaybackParameters parameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        anchor(getCurrentPosition());
        currentParameters = parameters;
        for (EventListener l : eventListeners) l.onPlaybackParametersChanged(parameters);
        scheduleEnd();
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return currentParameters;
    }

    @Override
    public void release() {
        prepareGeneration++;
        eventHandler.removeCallbacks(endOfMediaRunnable);
        anchor(getCurrentPosition());
        currentState = STATE_IDLE;
        eventListeners.clear();
    }

    @Override
    public long getDuration() {
        return mediaDurationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!isAdvancing()) return anchorPositionMs;
        long elapsed = SystemClock.elapsedRealtime() - anchorRealtimeMs;
        return Math.min(mediaDurationMs, anchorPositionMs + (long) (elapsed * currentParameters.speed));
    }

    private boolean isAdvancing() {
        return playWhenReadyFlag && currentState == STATE_READY;
    }

    private void anchor(long positionMs) {
        anchorPositionMs = positionMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void changeState(int state) {
        if (state == currentState) return;
        currentState = state;
        for (EventListener l : eventListeners) l.onPlayerStateChanged(playWhenReadyFlag, state);
    }

    private void scheduleEnd() {
        eventHandler.removeCallbacks(endOfMediaRunnable);
        if (!isAdvancing()) return;
        long remainingMs = (long) Math.ceil((mediaDurationMs - getCurrentPosition()) / currentParameters.speed);
        eventHandler.postDelayed(endOfMediaRunnable, Math.max(0, remainingMs));
    }

    private void reachEndOfMedia() {
        if (!isAdvancing()) return;
        if (getCurrentPosition() < mediaDurationMs) {
            scheduleEnd();
            return;
        }
        if (currentRepeatMode != REPEAT_MODE_OFF) {
            anchor(0);
            for (EventListener l : eventListeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            scheduleEnd();
            return;
        }
        anchor(mediaDurationMs);
        changeState(STATE_ENDED);
    }
}
