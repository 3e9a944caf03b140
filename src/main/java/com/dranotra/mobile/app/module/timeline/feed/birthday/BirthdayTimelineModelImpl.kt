package com.dranotra.mobile.app.module.timeline.feed.birthday

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import io.reactivex.Single

/**
 * Reads today's birthdays ([data], from the feed's extra cards) against the current user: their
 * own entry in the list makes it their birthday, and their date-of-birth privacy setting decides
 * whether it is protected. The privacy question is asked once, to a user with a date of birth who
 * has never answered it.
 */
class BirthdayTimelineModelImpl(
    private val data: BirthdayModel,
    private val userDataManager: UserDataManager
) : BirthdayTimelineModel {

    override val birthdayDataList: List<BirthdayDataEntity>
        get() = data.birthdayDataList

    override fun isMyBirthday(): Boolean {
        // With no current user it is never their birthday.
        val userId = userDataManager.currentUser?.id ?: return false
        return data.birthdayDataList.any { it.id == userId }
    }

    /**
     * Only "nobody" counts as protected; missing membership or privacy counts as shared.
     */
    override fun isProtected(): Boolean =
        userDataManager.currentUser?.membership?.privacy?.showDob == Privacy.PrivacySettings.nobody

    override fun showPrivacyQuestion(): Boolean {
        val user = userDataManager.currentUser ?: return false
        // Asked only when both hold; with no current user it is never asked.
        return user.dateOfBirth != null && userDataManager.lastTimeBirthdayPrivacyRequestedDate == null
    }

    override fun setBirthdayShared(shared: Boolean): Single<*> {
        val user = userDataManager.currentUser
        val body = UserBody(user, userDataManager.currentOrganisation.id)
        body.userSettings?.showDob = if (shared) Privacy.PrivacySettings.organisation else Privacy.PrivacySettings.nobody
        // Only the first result counts; the date is stored only on success, so after a failed save
        // the question is asked again.
        return userDataManager.updateUserSettings(body)
            .firstOrError()
            .doOnSuccess {
                // Remembered per user, so the question stays answered.
                userDataManager.setLastTimeBirthdayPrivacyRequestedDate(user.id)
            }
    }
}
