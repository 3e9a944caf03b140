/*
 * Builds an attendance line from a count phrase and a status phrase, with the count phrase in
 * bold. It passes the attendees' profile image URLs and the total count to the preview view, and
 * runs the action on a container tap.
 */
package com.dranotra.mobile.app.module.events.cells

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.EventDetailsAttendingViewItemBinding

class UsersAttendingViewItem(
    private val noOfUsers: Int,
    private val usersPreview: List<User>,
    private val isPastEvent: Boolean,
    private val action: () -> Unit
) : ViewItem(
    R.layout.event_details_attending_view_item
) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<EventDetailsAttendingViewItemBinding>(view)
                ?: EventDetailsAttendingViewItemBinding.bind(view)

        // noOfUsers picks the plural form and is then formatted into it. Past events use one fixed
        // status string, while upcoming ones use a plural chosen by the same count.
        val countString : String = view.context.resources.getQuantityString(R.plurals.attending_colleagues_label, noOfUsers).format(noOfUsers)
        val statusString : String = if (isPastEvent) {
            view.context.resources.getString(R.string.attended_status_label)
        } else {
            view.context.resources.getQuantityString(R.plurals.attending_status_label, noOfUsers)
        }

        val spanString = "$countString $statusString"
        val builder = SpannableStringBuilder(spanString)
        // The text begins with countString, so startIndex is 0. For a 12-character count phrase,
        // only 0 to 12 is bold, leaving the space and the status plain.
        val startIndex = spanString.indexOf(countString,  ignoreCase = true)
        val endIndex = startIndex + countString.length
        builder.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.goingText.text = builder
        binding.usersPreview.setupProfiles(usersPreview.map { it.profileImageUrl }.toMutableList(), noOfUsers)

        binding.container.setOnClickListener { action() }
    }
}
