package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.calendar.Exchange

/**
 * The exchange was deleted; the calendar data manager has already dropped it from its cache.
 */
class ExchangeDeletedEvent(val exchange: Exchange)
