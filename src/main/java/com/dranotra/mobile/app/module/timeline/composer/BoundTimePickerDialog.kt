package com.dranotra.mobile.app.module.timeline.composer

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker

/**
 * A time picker that can refuse times before a minimum (setMin), for example so that a message
 * cannot be scheduled in the past: a time turned below the minimum jumps back to it, so the time
 * handed to the listener is never earlier.
 */
class BoundTimePickerDialog(
    context: Context,
    themeResId: Int,
    listener: OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView) {

    /**
     * -1 marks "no minimum"; isBefore() checks it, so the picker is free until setMin is called.
     */
    private var minHour = -1
    private var minMinute = -1
    private var currentHour = hourOfDay
    private var currentMinute = minute

    /**
     * The earliest time that can be picked. A minute of 60 or more rolls over into the next hour,
     * so "one minute after 10:59" is 11:00; past midnight nothing can be picked but 23:59.
     */
    fun setMin(hour: Int, minute: Int) {
        // For example, setMin(10, 75) gives 11:15, and setMin(23, 60) gives hour 24, which is
        // capped to 23:59.
        var h = hour + minute / 60
        var m = minute % 60
        if (h > 23) {
            h = 23
            m = 59
        }
        minHour = h
        minMinute = m
        // A time already shown before the new minimum moves up to it.
        if (isBefore(currentHour, currentMinute)) {
            currentHour = minHour
            currentMinute = minMinute
            updateTime(minHour, minMinute)
        }
    }

    /**
     * Setting view.hour and view.minute can call back here, but the minimum is not before itself,
     * so that stops.
     */
    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        if (isBefore(hourOfDay, minute)) {
            currentHour = minHour
            currentMinute = minMinute
            view.hour = minHour
            view.minute = minMinute
        } else {
            currentHour = hourOfDay
            currentMinute = minute
        }
        // The listener only ever sees the clamped time.
        super.onTimeChanged(view, currentHour, currentMinute)
    }

    /**
     * Only hour and minute are compared; the day is not part of the bound.
     */
    private fun isBefore(hour: Int, minute: Int): Boolean =
        minHour >= 0 && (hour < minHour || (hour == minHour && minute < minMinute))
}
