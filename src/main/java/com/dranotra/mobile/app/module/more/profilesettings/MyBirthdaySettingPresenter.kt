/*
 * Supplies the birthday-specific values to the shared personal-data presenter: the current user's
 * date of birth formatted as display text, and the showDob privacy setting as both initial and
 * current setting. updateView pushes these to the view. saveChanges parses the edited text, builds
 * a UserBody from the current user and organisation with the new birthday and chosen showDob
 * value, and posts it.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Date

class MyBirthdaySettingPresenter(
    model: Model
) : MyPersonalDataChangePresenter<MyBirthdaySettingPresenter.ViewInterface>(model) {
    interface ViewInterface : MyPersonalDataChangePresenter.ViewInterface {
        fun setBirthdayViews(date: String)
    }

    var dateOfBirth: Date? = currentUser.dateOfBirth

    companion object {
        /**
         * Two-digit day, full month name and four-digit year; the fragment uses it both to format
         * and to parse.
         */
        val dateFormat = "dd MMMM yyyy"
    }

    override val initialSettingValue: Privacy.PrivacySettings? = settings?.showDob

    /**
     * Null when the user has no date of birth.
     */
    override var initialValue: String? = dateOfBirth?.let { DateHelper.getFormattedDate(it, dateFormat)}

    override var currentSettingValue: Privacy.PrivacySettings? = initialSettingValue


    override fun updateView() {
        setInitialBirthdayViews()
    }

    override fun saveChanges(value: String) {
        val userBody: UserBody
        // Text that fails to parse returns here, before the refresh indicator starts, so nothing
        // is posted.
        val formattedDate = DateHelper.getUTC0FormattedDate(value, dateFormat) ?: return
        view?.setRefresh(true)
        userBody = UserBody(model.userDataManager.currentUser, organisationId)
        userBody.setBirthday(formattedDate)
        // showDob is only overwritten when a setting has been chosen.
        currentSettingValue?.let { userBody.userSettings?.showDob = it }
        postBodyWithNewSettings(userBody)
    }

    private fun setInitialBirthdayViews() {
        view?.setBirthdayViews(initialValue ?: "")
        initialSettingValue?.let { view?.showSetting(it) }
    }

}
