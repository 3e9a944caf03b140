package com.dranotra.mobile.app.module.timeline.composer.views

/**
 * Told when the mention suggestions of a MentionListView have finished sliding in or out.
 */
interface MentionsViewStateChangeListener {
    /**
     * Called once the slide animation has finished, not when it starts.
     */
    fun onViewShown()
    fun onViewHidden()
}
