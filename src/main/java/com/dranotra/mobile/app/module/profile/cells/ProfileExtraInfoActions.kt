package com.dranotra.mobile.app.module.profile.cells

/**
 * Taps on the buttons of a ProfileExtraInfoCard; a card without a skip button need not handle the
 * skip.
 */
interface ProfileExtraInfoActions {
    fun onMainButtonClicked()

    /**
     * Empty by default, so only a card that shows a skip button needs to override it.
     */
    fun onSkipButtonClicked() {}
}
