/*
 * Navigation snapshot the interactor returns for the view to render; only completed is mutable.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

data class FlowState(
        val currentIndex: Int,
        val precentCompleted: Int,
        val nextEnabled: Boolean,
        val hasBackButton: Boolean,
        val isLast: Boolean,
        var completed: Boolean = false
)
