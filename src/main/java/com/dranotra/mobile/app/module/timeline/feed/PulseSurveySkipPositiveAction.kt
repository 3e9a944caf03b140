package com.dranotra.mobile.app.module.timeline.feed

import android.content.DialogInterface
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.model.pulse.PulseSurveyFlatMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * "Skip" of the skip-pulse-survey alert: tells the server the question is skipped and, like an
 * answer, moves the card on to the next queued question or hides it after the last one.
 */
class PulseSurveySkipPositiveAction(
    private val presenter: TimelinePresenter,
    private val currentSurvey: PulseSurveyFlatMap
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Fire and forget: the card moves on at once without waiting for the request, and a
        // failure is only logged.
        presenter.model.timelineDataManager
            .skipPulseSurvey(currentSurvey.id, currentSurvey.roundId, currentSurvey.question.id)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { FACrashLogger.logException(it) })

        // The next queued question replaces the card; once none is left, the card is removed.
        presenter.getNextPulseSurveyCard()?.let {
            presenter.view.updatePulseSurveyCard(it)
        } ?: run {
            presenter.view.removePulseSurveyCard()
        }
        dialog?.dismiss()
    }
}
