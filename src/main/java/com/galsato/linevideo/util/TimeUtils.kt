/*
 * Turns a millisecond count into a clock-style string, and builds a compact timestamp string from
 * the current time.
 */
package com.galsato.linevideo.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
object TimeUtils {

    @JvmOverloads
    fun formatDuration(millis: Long, withTenths: Boolean = true): String {
        // Example: 3,725,400 ms gives hours 1, minutes 2, seconds 5 and tenths 4, which formats as
        // "01:02:05.4".
        val hours = millis / 3600000L
        val hourRemainder = millis % 3600000L
        val minutes = hourRemainder / 60000L
        val minuteRemainder = hourRemainder % 60000L
        val seconds = minuteRemainder / 1000L
        val secondRemainder = minuteRemainder % 1000L
        // Tenths are cut off, not rounded, so 999 ms shows as ".9".
        val tenths = secondRemainder / 100L
        // Under one hour the hours field is left out, so 125,400 ms becomes "02:05.4", or "02:05"
        // without tenths.
        return if (millis < 3600000L) {
            if (withTenths) {
                java.lang.String.format("%02d:%02d.%01d", minutes, seconds, tenths)
            } else {
                java.lang.String.format("%02d:%02d", minutes, seconds)
            }
        } else {
            if (withTenths) {
                java.lang.String.format(
                    "%02d:%02d:%02d.%01d",
                    hours,
                    minutes,
                    seconds,
                    tenths
                )
            } else {
                java.lang.String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }
        }
    }

    fun formatCurrentTimestamp(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default time zone.
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        return dateFormat.format(Date(System.currentTimeMillis()))
    }
}
