package com.dranotra.mobile.app.event

/**
 * The calendar filters changed; week pages apply them to their cached events.
 */
class UpdateCalendarFilterEvent
