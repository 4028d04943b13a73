/*
 * Timer task that posts its runnable to the handler, so the work runs on the handler's thread
 * instead of the timer thread.
 */
package com.galsato.linevideo.util;

import android.os.Handler;

import java.util.TimerTask;

public final class DelayedPostTask extends TimerTask {
  final Handler handler;
  final Runnable task;

  DelayedPostTask(Handler handler, Runnable task) {
    this.handler = handler;
    this.task = task;
  }

  @Override public void run() {
    handler.post(task);
  }
}
