package com.dranotra.mobile.app.module.calendar.cells

/**
 * Taps on a shift or exchange row of the calendar; a long press offers the exchange's actions.
 */
interface ShiftExchangeEventActions {
    fun onEventTapped()

    /**
     * Neither call passes the event, so each implementation is bound to one row.
     */
    fun onEventLongPress()
}
