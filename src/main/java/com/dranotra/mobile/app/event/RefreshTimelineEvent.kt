package com.dranotra.mobile.app.event

/**
 * The timeline should go back to the default feed and reload.
 */
class RefreshTimelineEvent
