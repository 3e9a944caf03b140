package com.dranotra.mobile.app.module.calendar.cells

import com.dranotra.mobile.app.data.model.user.User

/**
 * Taps on a birthday row of the calendar: one user's birthday opens the profile, several open the
 * list of that day's birthdays.
 */
interface BirthdayActions {
    fun singleBirthdayClicked(userId: String)

    /**
     * Gets all of that day's birthday users. A single birthday goes to singleBirthdayClicked
     * instead.
     */
    fun multiBirthdayClicked(users: List<User>)
}
