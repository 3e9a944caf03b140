package com.dranotra.mobile.app.module.timeline.polls

/**
 * Callbacks of the poll option rows (PollListAdapter): voting and opening results on a posted
 * poll, editing and deleting options while a poll is written. Rows report their position for the
 * editing callbacks and their option for the others.
 */
interface PollListInterface {
    fun didClickPollOption(optionViewModel: PollOptionViewModel)
    fun didClickPollResults(optionViewModel: PollOptionViewModel)
    /**
     * value is the option text after each change; index is the row position.
     */
    fun pollOptionValueChanged(index: Int, value: String)
    /**
     * Rows of obligated options should not offer this callback.
     */
    fun didClickPollOptionDelete(index: Int)
}
