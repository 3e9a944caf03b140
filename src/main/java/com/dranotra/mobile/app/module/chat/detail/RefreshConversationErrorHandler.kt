/*
 * On a failed conversation refresh, logs the error, shows a retrieval error dialog and clears the
 * presenter's message-loading flag.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger

internal class RefreshConversationErrorHandler(
    private val chatView: ChatPresenter.ViewInterface,
    private val presenter: ChatPresenter
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        FACrashLogger.logException(error)
        chatView.showErrorDialog(R.string.dialog_error_chat_restrieval)
        presenter.isLoadingMessages = false

        // The refresh indicator is stopped only when the presenter's cursor is exactly the string
        // "true".
        if (presenter.cursor == "true") {
            chatView.setRefresh(false)
        }
    }
}
