package com.dranotra.mobile.app.module.calendar.cells

/**
 * Taps on an event row of the calendar.
 */
interface EventActions {
    /**
     * No argument is passed, so each implementation must already know its event.
     */
    fun eventClicked()
}
