/*
 * Shows a delete-message error dialog when removing fails; nothing shows if the view is null, and
 * the error is not logged.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.R

internal class RemoveMessageErrorHandler(private val presenter: ChatPresenter) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        presenter.view?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
    }
}
