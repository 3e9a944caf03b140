/*
 * Extends the shared user row with a birthday flag; binding runs the base binding, then shows the
 * birthday icon only for birthday users.
 */
package com.dranotra.mobile.app.module.colleague.list

import android.view.View
import com.dranotra.mobile.app.common.view.UserViewItem

class UserListViewItem(listData: UserListData) : UserViewItem(listData.data) {
    val isBirthday: Boolean = listData.isBirthday
    var isLast: Boolean = false

    data class UserListData(
            val data: UserDefaultData,
            val isBirthday: Boolean
    )

    override fun bind(view: View) {
        super.bind(view)
        /**
         * Starting from GONE resets a view previously bound for a birthday user.
         */
        var birthdayIconVisibility = View.GONE
        if (isBirthday) birthdayIconVisibility = View.VISIBLE
        binding?.collegaueBirthdayIcon?.visibility = birthdayIconVisibility
    }
}
