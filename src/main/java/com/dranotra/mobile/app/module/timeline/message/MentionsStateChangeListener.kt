package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.module.timeline.composer.views.MentionsViewStateChangeListener

/**
 * The mention list listener of the detail screen. The detail screen drives the suggestions from
 * the input bar's callbacks, so the end of the list's animations needs no further handling; it
 * only records whether the suggestions are on screen.
 */
class MentionsStateChangeListener : MentionsViewStateChangeListener {

    /** Whether the suggestions are on screen, as of the last finished animation. */
    var isShown: Boolean = false
        /**
         * Only the two animation callbacks below change it, so it can lag behind a list still
         * animating.
         */
        private set

    override fun onViewShown() {
        isShown = true
    }

    override fun onViewHidden() {
        isShown = false
    }
}
