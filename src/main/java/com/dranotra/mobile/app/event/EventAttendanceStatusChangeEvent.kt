package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.events.EventViewModel

/**
 * The user's attendance of an event changed; eventViewModel holds the event as it is now.
 */
class EventAttendanceStatusChangeEvent(val eventViewModel: EventViewModel)
