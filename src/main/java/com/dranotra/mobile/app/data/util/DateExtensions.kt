@file:JvmName("DateExtensions")

package com.dranotra.mobile.app.data.util

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/*
 * Date arithmetic. Each function returns a new Date and leaves the receiver unchanged; negative
 * amounts go back in time. Every one exists both as an extension (date.addHours(2)) and as a plain
 * function (addHours(date, 2)), since the code calls both forms.
 */

/**
 * The same local time of day, days calendar days later, so a daylight saving change in between
 * does not shift the clock time.
 */
fun Date.addDays(days: Int): Date =
    Calendar.getInstance().apply {
        time = this@addDays
        // add() carries over into the next year: 30 December plus 3 days gives 2 January.
        add(Calendar.DAY_OF_YEAR, days)
    }.time

/**
 * Exact elapsed time: across a daylight saving change, 24 hours does not land on the same clock
 * time, unlike addDays(1).
 */
fun Date.addHours(hours: Int): Date = Date(time + TimeUnit.HOURS.toMillis(hours.toLong()))

fun Date.addMinutes(minutes: Int): Date = Date(time + TimeUnit.MINUTES.toMillis(minutes.toLong()))

fun Date.addSeconds(seconds: Int): Date = Date(time + TimeUnit.SECONDS.toMillis(seconds.toLong()))

/**
 * An extension compiles to the same static addDays(Date, int), so the plain functions need other
 * JVM names. The same holds for the three below.
 */
@JvmName("addDaysTo")
fun addDays(date: Date, days: Int): Date = date.addDays(days)

@JvmName("addHoursTo")
fun addHours(date: Date, hours: Int): Date = date.addHours(hours)

@JvmName("addMinutesTo")
fun addMinutes(date: Date, minutes: Int): Date = date.addMinutes(minutes)

@JvmName("addSecondsTo")
fun addSeconds(date: Date, seconds: Int): Date = date.addSeconds(seconds)
