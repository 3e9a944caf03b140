package com.dranotra.mobile.app.module.timeline.composer.cells

/**
 * Focus changes of the poll editor's question field.
 */
interface PollQuestionActions {
    fun onFieldFocused()
    fun onFieldLostFocus()
}
