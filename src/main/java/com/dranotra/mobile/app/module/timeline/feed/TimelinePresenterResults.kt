package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse

// The result handlers of TimelinePresenter's background requests. The screen is already updated
// before each request (the card is gone, the next pulse question is shown), so success needs no
// further work and a failure is logged; only a failed delete is told to the user, because the
// message they removed is still there.

internal fun TimelinePresenter.fetchNotificationCountFailure(error: Throwable) {
    FACrashLogger.logException(error)
}

/**
 * Nothing to do, because the next pulse question was already shown before the request.
 */
internal fun TimelinePresenter.submitPulseScoreSuccess(response: SuccessResponse) {
}

internal fun TimelinePresenter.submitPulseScoreFailure(error: Throwable) {
    FACrashLogger.logException(error)
}

/**
 * Empty because the card was already removed before the request was sent.
 */
internal fun TimelinePresenter.deletePostSuccess(response: MessageResponse) {
}

internal fun TimelinePresenter.deletePostFailure(error: Throwable) {
    FACrashLogger.logException(error)
    // The removed card is not put back here, so this dialog is all that tells the user the message
    // still exists.
    view.showErrorDialog(R.string.unknown_error_dialog_body)
}

internal fun TimelinePresenter.checkUpdateElearningCardsFailure(error: Throwable) {
    FACrashLogger.logException(error)
}

internal fun TimelinePresenter.checkUpdateSurveyCardFailure(error: Throwable) {
    FACrashLogger.logException(error)
}

internal fun TimelinePresenter.checkUpdateEventCardFailure(error: Throwable) {
    FACrashLogger.logException(error)
}
