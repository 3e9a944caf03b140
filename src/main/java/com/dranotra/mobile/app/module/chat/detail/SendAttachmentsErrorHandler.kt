/*
 * On a send failure, this closes the loading dialog if a view exists, but logs nothing.
 */
package com.dranotra.mobile.app.module.chat.detail

internal class SendAttachmentsErrorHandler(private val presenter: ChatPresenter) :
    (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        presenter.view?.stopAttachmentLoadingDialog()
    }
}
