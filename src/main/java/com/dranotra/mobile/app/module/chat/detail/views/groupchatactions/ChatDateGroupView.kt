package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemChatDategroupViewBinding
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import java.util.Calendar
import java.util.Date

/**
 * The day header above the messages of one day. Its id is the day, so the header of a day is
 * not shown twice when a page of older messages is put before the list.
 */
class ChatDateGroupView(val date: Date) : ChatViewItem(
    "date_" + DateHelper.getFormattedDate(date, "yyyy-MM-dd"),
    R.layout.item_chat_dategroup_view
) {

    /**
     * The label is worked out on every bind, so a header shown as "Today" reads "Yesterday" once
     * rebound the next day.
     */
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemChatDategroupViewBinding>(view)
            ?: ItemChatDategroupViewBinding.bind(view)
        binding.chatDateGroupLabel.text = getDayText(view.context)
    }

    /**
     * "Today", "Yesterday", the weekday within the last week, else the date; the year is shown only
     * for another year than the current one. For example "Monday", "12 March", "12 March 2023".
     */
    private fun getDayText(context: Context): String {
        val now = Date()
        // Same-day is checked first, so a difference of 0 never reaches the later branches.
        val daysAgo = DateHelper.getCalendarDaysDifference(now, date)
        return when {
            DateHelper.isSameDay(date, now) -> context.getString(R.string.chat_date_group_today)
            daysAgo == 1 -> context.getString(R.string.yesterday)
            daysAgo in 2..6 -> getWeekday(context)
            DateHelper.isSameYear(date, now) -> DateHelper.getFormattedDate(date, "d MMMM")
            else -> DateHelper.getFormattedDate(date, "d MMMM yyyy")
        }
    }

    private fun getWeekday(context: Context): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK is always one of the seven constants, so else stands only for Sunday.
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> context.getString(R.string.monday)
            Calendar.TUESDAY -> context.getString(R.string.tuesday)
            Calendar.WEDNESDAY -> context.getString(R.string.wednesday)
            Calendar.THURSDAY -> context.getString(R.string.thursday)
            Calendar.FRIDAY -> context.getString(R.string.friday)
            Calendar.SATURDAY -> context.getString(R.string.saturday)
            else -> context.getString(R.string.sunday)
        }
    }
}
