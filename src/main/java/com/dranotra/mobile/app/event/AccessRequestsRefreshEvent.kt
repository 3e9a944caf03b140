package com.dranotra.mobile.app.event

/**
 * The access requests were reloaded, so counts and badges built from them should be refreshed.
 */
class AccessRequestsRefreshEvent
