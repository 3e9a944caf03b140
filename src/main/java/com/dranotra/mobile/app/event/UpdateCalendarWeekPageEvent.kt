package com.dranotra.mobile.app.event

/**
 * Something shown in the calendar changed (an exchange was answered, reviewed or deleted); week
 * pages refresh when they come back.
 */
class UpdateCalendarWeekPageEvent
