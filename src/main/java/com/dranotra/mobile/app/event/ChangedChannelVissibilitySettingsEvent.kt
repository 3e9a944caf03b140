package com.dranotra.mobile.app.event

/**
 * The user changed which channels show in the timeline; the timeline reloads its groups next time.
 */
class ChangedChannelVissibilitySettingsEvent
