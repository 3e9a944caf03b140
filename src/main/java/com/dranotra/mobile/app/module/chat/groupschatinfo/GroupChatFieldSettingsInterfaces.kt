package com.dranotra.mobile.app.module.chat.groupschatinfo

/**
 * Contract of the screen that edits one text field of a group chat, its name or its description.
 */
class GroupChatFieldSettingsInterfaces {

    interface View {
        /**
         * Shows the field's current value, with hint (a string resource) as its hint.
         */
        fun setField(hint: Int, field: String?)

        /**
         * The characters typed against the limit, e.g. "12 / 50".
         */
        fun setCounter(counter: String)
        fun startLoading()
        fun stopLoading()
        fun showSuccess()
        fun showError()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun fieldChanged(field: String)

        /**
         * True when field differs from the value the screen opened with.
         */
        fun isFieldChanged(field: String): Boolean
        fun onSaveButtonPressed(text: String)
    }
}
