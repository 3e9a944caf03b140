package com.dranotra.mobile.app.module.timeline.composer.cells

import com.linkedin.android.spyglass.ui.MentionsEditText

/**
 * What the composer's text field reports: focus, typing (at once and after a pause, for link
 * previews) and mention queries.
 */
interface InputTextActions {
    /**
     * Focus gained and lost by the text field.
     */
    fun onFieldFocused()
    fun onFieldLostFocus()

    /** The user typed "@" and [filter] after it; [inputFieldView] takes the chosen mention. */
    fun onMention(filter: String, inputFieldView: MentionsEditText?)

    /** The mention suggestions are to be hidden. */
    fun onStopMentioning()
    /**
     * Called on every change, without waiting for a pause.
     */
    fun onTextChanged(text: String)

    /** The text, once typing paused for a second. */
    fun onTextChangeDelayed(text: String)
}
