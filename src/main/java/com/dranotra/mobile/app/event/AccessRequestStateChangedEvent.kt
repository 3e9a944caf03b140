package com.dranotra.mobile.app.event

/**
 * An access request was handled: approved is true when it was approved (or had already been
 * handled elsewhere), false when it was rejected. Lists of requests reload on it.
 */
class AccessRequestStateChangedEvent(val accessRequestId: String, val approved: Boolean)
