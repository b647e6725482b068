/*
 * Formats millisecond timestamps into day and time labels using the device's default locale and
 * time zone. The platform isToday check chooses between a "Today" or time-only form for the
 * current day and a full date for other days.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils

import android.text.format.DateUtils.isToday
import java.text.SimpleDateFormat
import java.util.Locale

class DateUtils {
    companion object {
        val instance = DateUtils()
    }

    /**
     * Two instants count as the same day only when their yyyyMMdd strings match, so 23:59 and
     * 00:01 of the next day differ.
     */
    fun isSameDay(date1: Long, date2: Long): Boolean {
        val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return dayFormat.format(date1) == dayFormat.format(date2)
    }

    fun formatDate(date: Long): String {
        return if (isToday(date)) {
            "Today";
        } else {
            val format = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
            format.format(date);
        }
    }

    /**
     * Today gives only hour and minute, e.g. "14:05". Other days give the abbreviated month, day
     * and year.
     */
    fun formatDateRecent(date: Long): String {
        val format: SimpleDateFormat
        if (isToday(date)) {
            format = SimpleDateFormat("HH:mm", Locale.getDefault())
        } else {
            format = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        }

        return format.format(date)
    }

    fun formatDateFull(date: Long): String {
        return if (isToday(date)) {
            "Today"
        } else {
            val format = SimpleDateFormat("dd MMM  HH:mm", Locale.getDefault());
            format.format(date);
        }
    }

    fun formatHour(date: Long): String {
        val format = SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }
}
