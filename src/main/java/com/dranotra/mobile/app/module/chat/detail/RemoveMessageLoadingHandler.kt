/*
 * On subscription to the remove-message call, shows the default loading dialog if a view is
 * attached.
 */
package com.dranotra.mobile.app.module.chat.detail

import io.reactivex.disposables.Disposable

internal class RemoveMessageLoadingHandler(private val presenter: ChatPresenter) : (Disposable) -> Unit {

    override fun invoke(disposable: Disposable) {
        presenter.view?.startDefaultLoadingDialog()
    }
}
