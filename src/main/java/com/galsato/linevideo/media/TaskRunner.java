/*
 * Runnable bound to one LineVideoPlayer; each run passes it to PlayerFactory.tickProgress.
 */
package com.galsato.linevideo.media;

final class TaskRunner implements Runnable {
    final LineVideoPlayer owner;

    TaskRunner(LineVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LineVideoPlayer.PlayerFactory.tickProgress(this.owner);
    }
}
