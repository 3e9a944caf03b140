package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.calendar.Exchange

/**
 * A shift exchange was created; exchange is the server's copy, when it sent one.
 */
class ExchangeAddedEvent(val exchange: Exchange?)
