/*
 * Binds one calendar cell for the birthdays of a single day. A list of exactly one user shows that
 * user's avatar and full name, and a click passes their id to singleBirthdayClicked. Any other
 * list size shows a row of profile images and a count label, and a click passes the whole list to
 * multiBirthdayClicked.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.BirthdayViewItemBinding
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel

/**
 * View item for showing birthdays on the calendar
 */
class BirthdayViewItem(val viewModel: CalendarEventViewModel, val actions: BirthdayActions)
    : CalendarEventViewItem(viewModel, R.layout.birthday_view_item) {

    override fun bind(view: View) {
        // A recycled view already carries a binding, so it is reused; a fresh view is bound for
        // the first time.
        val binding = DataBindingUtil.findBinding<BirthdayViewItemBinding>(view) ?: BirthdayViewItemBinding.bind(view)

        // Data
        processDate(binding.date, binding.day)
        // The cell requires users to be non-null; a null list makes !! throw here.
        val users = viewModel.users!!

        // Single user birthday
        if (users.size == 1) {
            // Both branches set all four visibilities because the same view may have shown the
            // other layout before it was recycled.
            binding.avatar.visibility = View.VISIBLE
            binding.name.visibility = View.VISIBLE
            binding.usersPreview.visibility = View.GONE
            binding.birthdaysLabel.visibility = View.GONE

            val user = users[0]
            AvatarImageLoaderView.showAvatar(binding.avatar, user.initials, user.profileImageUrl)
            binding.name.text = user.fullName
            binding.backgroundView.setOnClickListener {
                actions.singleBirthdayClicked(user.id)
            }

        // Multiple users birthday
        } else {
            // Every size other than one reaches this branch, an empty list included, which shows
            // an empty preview and a count of 0.
            binding.avatar.visibility = View.GONE
            binding.name.visibility = View.GONE
            binding.usersPreview.visibility = View.VISIBLE
            binding.birthdaysLabel.visibility = View.VISIBLE

            // The user count is formatted into the label, so three users give the string filled
            // with 3.
            binding.birthdaysLabel.text = view.context.getString(R.string.no_birthdays_label, users.size)
            binding.usersPreview.setupProfiles(users.map { it.profileImageUrl }.toMutableList())
            binding.backgroundView.setOnClickListener {
                actions.multiBirthdayClicked(users)
            }
        }
    }

}
