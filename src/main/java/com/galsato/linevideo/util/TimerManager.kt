/*
 * Keeps named java.util.Timer jobs in a map so callers can start, replace or stop a repeating job
 * by name, with each tick handed to a Handler through DelayedPostTask. Scheduling under a name
 * first cancels whatever that name held, so one name owns at most one timer. One shared manager is
 * reached through the lazily built instance in the companion object.
 */
package com.galsato.linevideo.util

import android.os.Handler
import android.util.Log
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 命名定时器管理，定时将任务投递到 Handler
 */
class TimerManager protected constructor() {
    private val timers = HashMap<String, TimerEntry>()
    private val defaultName = "default_timer"

    /** 无延迟地按给定周期执行一个定时任务  */
    fun scheduleTimer(timerName: String, handler: Handler, runnable: Runnable, delay: Long) {
        // Passes 0 as the initial delay and this method's delay argument as the repeat period.
        scheduleTimer(timerName, handler, runnable, 0, delay)
    }

    /** 执行一个定时任务  */
    fun scheduleTimer(
        timerName: String,
        handler: Handler,
        runnable: Runnable,
        delay: Long, period: Long
    ) {
        // Cancels any timer already under this name so its thread stops before the map entry is
        // replaced.
        cancelTimer(timerName)
        // A daemon timer thread does not keep the process alive.
        val timer = Timer(true)
        val timerTask = DelayedPostTask(handler, runnable)
        val timerEntry = TimerEntry(timer, timerTask)
        timers[timerName] = timerEntry
        // Timer.schedule throws IllegalArgumentException if the period is not positive or the
        // delay is negative.
        timer.schedule(timerTask, delay, period)
    }

    /** 清除一个定时任务  */
    fun cancelTimer(timerName: String) {
        // An unknown name returns quietly, so cancelling twice does no harm.
        val timerEntry = timers[timerName] ?: return
        val timer = timerEntry.timer
        val timerTask = timerEntry.timerTask
        if (timer != null) {
            timer.purge()
            timer.cancel()
        }
        timerTask?.cancel()
        Log.i(TAG, "移除定时器： $timerName")
        timers.remove(timerName)
    }

    // 定时任务实体
    inner class TimerEntry(timer: Timer, timerTask: TimerTask) {
        var timer: Timer? = timer
            private set
        var timerTask: TimerTask? = timerTask
            private set
    }

    companion object {
        private var TAG = "TimerManager"

        // 公共定时器实例
        // 单例
        @Volatile
        var instance: TimerManager? = null
            get() {
                // Double-checked locking: the volatile field is read again under the lock so only
                // one manager is created.
                if (field == null) {
                    synchronized(TimerManager::class.java) {
                        if (field == null) {
                            field = TimerManager()
                        }
                    }
                }
                return field!!
            }
            private set
    }
}
