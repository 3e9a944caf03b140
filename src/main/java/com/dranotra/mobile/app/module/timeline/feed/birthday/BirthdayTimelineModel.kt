package com.dranotra.mobile.app.module.timeline.feed.birthday

import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import io.reactivex.Single

/**
 * Today's birthdays of the current network as the timeline's birthday cards need them.
 */
interface BirthdayTimelineModel {

    /** The colleagues with a birthday today; may include the user. */
    val birthdayDataList: List<BirthdayDataEntity>

    /** Whether today is the user's own birthday. */
    fun isMyBirthday(): Boolean

    /** Whether the user hides their birthday from everyone. */
    fun isProtected(): Boolean

    /** Whether the card asking to share the birthday is to be shown. */
    fun showPrivacyQuestion(): Boolean

    /**
     * Saves the answer to the privacy question: shared with the organisation, or with nobody.
     * The question is not asked again afterwards.
     */
    fun setBirthdayShared(shared: Boolean): Single<*>
}
