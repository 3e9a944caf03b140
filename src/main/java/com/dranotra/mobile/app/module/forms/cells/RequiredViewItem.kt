package com.dranotra.mobile.app.module.forms.cells

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * A question cell that can be required: before a form or survey is sent, every required cell
 * that is not completed is asked to show its error.
 */
abstract class RequiredViewItem(layout: Int) : ViewItem(layout) {

    abstract fun isRequired(): Boolean

    /**
     * True while the question has no (complete) answer.
     */
    abstract fun isNotCompleted(): Boolean

    abstract fun showError(showError: Boolean)
}
