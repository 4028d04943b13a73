package com.galsato.linevideo.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
object TimeUtils {

    /**
     * Hours appear only from one hour up, and tenths are cut off, not rounded: 3723456 ms gives
     * "01:02:03.4" and 83456 ms gives "01:23.4".
     */
    @JvmOverloads
    fun formatDuration(millis: Long, withTenths: Boolean = true): String {
        val hourMillis = millis / 3600000L
        val tmpMillis1 = millis % 3600000L
        val minuteMillis = tmpMillis1 / 60000L
        val tmpMillis2 = tmpMillis1 % 60000L
        val secondMillis = tmpMillis2 / 1000L
        val tmpMillis3 = tmpMillis2 % 1000L
        val tenths = tmpMillis3 / 100L
        return if (millis < 3600000L) {
            if (withTenths) {
                java.lang.String.format("%02d:%02d.%01d", minuteMillis, secondMillis, tenths)
            } else {
                java.lang.String.format("%02d:%02d", minuteMillis, secondMillis)
            }
        } else {
            if (withTenths) {
                java.lang.String.format(
                    "%02d:%02d:%02d.%01d",
                    hourMillis,
                    minuteMillis,
                    secondMillis,
                    tenths
                )
            } else {
                java.lang.String.format("%02d:%02d:%02d", hourMillis, minuteMillis, secondMillis)
            }
        }
    }

    fun formatCurrentTimestamp(): String {
        // Gives a stamp with the date, then the time, in the device's default time zone and
        // locale.
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        return dateFormat.format(Date(System.currentTimeMillis()))
    }
}
