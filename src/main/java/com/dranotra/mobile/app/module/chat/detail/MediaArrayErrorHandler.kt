/*
 * On a media error, this closes the loading dialog if the presenter has a view, then logs the
 * exception.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.appstate.FACrashLogger

internal class MediaArrayErrorHandler(private val presenter: ChatPresenter) :
    (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        presenter.view?.stopAttachmentLoadingDialog()
        FACrashLogger.logException(e)
    }
}
