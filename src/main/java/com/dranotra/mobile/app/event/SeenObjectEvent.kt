package com.dranotra.mobile.app.event

/**
 * A timeline card came into view, so the object it shows (a message) counts as seen.
 */
class SeenObjectEvent(val objectId: String)
