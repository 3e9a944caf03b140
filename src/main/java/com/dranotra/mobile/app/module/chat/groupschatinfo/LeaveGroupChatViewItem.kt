/*
 * Shows one row with a formatted line built from a user name and an optional date, and runs the
 * given action when the row is tapped. The user name is set in bold within the text.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.LeaveGroupChatCellBinding
import java.util.Date

class LeaveGroupChatViewItem(
    val user: String,
    val date: Date?,
    val action: () -> Unit
) : ViewItem(R.layout.leave_group_chat_cell) {
    override fun bind(view: View) {
        // Uses the binding already attached to a recycled view if there is one, and only binds the
        // view afresh when there is none.
        val binding = DataBindingUtil.findBinding<LeaveGroupChatCellBinding>(view)
            ?: LeaveGroupChatCellBinding.bind(view)

        binding.leaveGroupRootView.setOnClickListener {
            action()
        }

        // A null date leaves the date part of the formatted text empty rather than skipping the
        // row.
        val stringDate: String = if (date != null) {
            DateHelper.basicDateTimeFormat(view.context, date)
        } else ""
        val string = String.format(
            view.context.getString(R.string.group_chat_created_by_user_at_time),
            user,
            stringDate
        )

        val spannable = SpannableStringBuilder(string)
        // Only the first match of the user name in the formatted text gets the bold span, which
        // covers exactly user.length characters.
        val startPos = string.indexOf(user)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            startPos,
            startPos + user.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.infoLabel.text = spannable
    }
}
