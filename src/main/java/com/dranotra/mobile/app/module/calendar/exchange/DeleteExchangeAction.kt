/*
 * Deletes the presenter's exchange when invoked, using the presenter's data manager, schedulers,
 * view and event bus, and keeps the subscription in the presenter's dispose bag.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.event.ExchangeDeletedEvent

class DeleteExchangeAction(private val presenter:
                           ExchangeDetailsPresenter) : () -> Unit {
    override fun invoke() {
        // The loading dialog shows on subscribe and hides after either outcome; on success the
        // deleted exchange is posted to the event bus before navigating back.
        presenter.calendarDataManager.removeExchange(presenter.exchange.network.id,
            presenter.exchange.id).subscribeOn(presenter.subscribeOn)
            .observeOn(presenter.observeOn)
            .doOnSubscribe { presenter.view?.startLoadingDialog() }
            .doAfterTerminate { presenter.view?.stopLoadingDialog() }
            .subscribe({
                presenter.eventBus.post(ExchangeDeletedEvent(presenter.exchange))
                presenter.view?.navigateBack()
            }, {
                presenter.view?.showErrorDialog(R.string.error_title_text,
                    R.string.exchange_delete_error_body)
            }).let { presenter.disposeBag.add(it) }
    }
}
