package com.dranotra.mobile.app.module.timeline.composer.cells

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * A row of the poll editor (the question, an answer, the add-answer row): the editor moves focus
 * between rows and collects their text through these members.
 */
abstract class PollComposerViewItem(@LayoutRes layoutId: Int) : ViewItem(layoutId) {
    /**
     * Moves keyboard focus into the row's field, if the row has one.
     */
    abstract fun requestFocus()
    /**
     * False for a row that has no field or has not been bound.
     */
    abstract fun isFocused(): Boolean
    abstract fun clearFocus()

    /** The text typed into the row; empty for rows without a field or before they are bound. */
    abstract fun getInputText(): String
}
