package com.dranotra.mobile.app.module.chat

import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Date

/**
 * What a user row shows of a colleague: name, avatar and whether today is the colleague's
 * birthday. Values are copied when the model is made.
 */
class UserViewModel(user: User) {
    /**
     * Copied from user at construction; later changes to user are not seen here.
     */
    val userId: String = user.id
    val name: String = user.fullName
    val image: String = user.profileImageUrl
    val initials: String = user.initials

    /**
     * The subtitle under the name. A user object carries only the ids of the user's functions,
     * not their names, so there is no subtitle.
     */
    val function: String? = null

    /**
     * Only the date is kept, and isBirthday compares it with the current date on each call, so a
     * model kept past midnight can change its answer.
     */
    private val dateOfBirth: Date? = user.dateOfBirth

    /**
     * True when day and month of the date of birth are today's; false without a date of birth.
     */
    fun isBirthday(): Boolean = DateHelper.isTodaysDayAndMonth(dateOfBirth)
}
