package com.dranotra.mobile.app.event

import java.util.Date

/**
 * The user picked when the status should be cleared; null means never.
 */
class ClearAfterDateChangedEvent(val date: Date?)
