package com.dranotra.mobile.app.module.timeline.feed.cards

/**
 * Taps on the "share with your colleagues" card: the card opens the composer, the avatar the
 * user's own profile.
 */
interface ShareWithColleaguesCardActions {
    fun onCardCLicked()
    /**
     * Opens the current user's own profile.
     */
    fun onAvatarClicked()
}
