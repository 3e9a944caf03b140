package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.module.timeline.feed.birthday.BirthdayTimelineModel
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayPrivacyTimelineCard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The answers of the birthday privacy card: sharing or hiding the user's birthday is saved in
 * the profile, after which the timeline reloads without the question; the link opens the privacy
 * settings.
 */
class BirthdayPrivacyActions(
    private val birthdayModel: BirthdayTimelineModel,
    private val presenter: TimelinePresenter
) : BirthdayPrivacyTimelineCard.BirthdayPrivacyTimelineCardActions {

    override fun setBirthdaySettings(accept: Boolean) {
        // Saved off the main thread; the result callbacks run on the main thread because they
        // touch the view.
        birthdayModel.setBirthdayShared(accept)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A full refresh, so the answered question drops out of the timeline.
                presenter.didClickForceRefresh()
            }, {
                // Logged and reported only; there is no refresh, so the question stays and can be
                // answered again.
                FACrashLogger.logException(it)
                presenter.view.showErrorDialog(com.dranotra.mobile.app.R.string.unknown_error_dialog_body)
            })
    }

    override fun goToPrivacySettingsScreen() {
        presenter.view.showPrivacySettingsScreen()
    }
}
