package com.dranotra.mobile.app.module.documents.cells

/**
 * What a document row reports: a tap on the row and a tap on its overflow (more) button.
 */
interface DocumentActions {
    /**
     * A tap on the row itself; the overflow button reports through overflowClicked.
     */
    fun itemClicked()
    fun overflowClicked()
}
