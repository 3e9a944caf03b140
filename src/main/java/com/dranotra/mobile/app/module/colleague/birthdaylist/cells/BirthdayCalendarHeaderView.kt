package com.dranotra.mobile.app.module.colleague.birthdaylist.cells

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemBirthdayCalendarlistHeaderBinding
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListPresenter.BirthdayCalendarHeaderViewData

/**
 * Header above the colleagues who have their birthday on one day: the weekday (from its string
 * resource, left empty without one) and the short date, both in the main colour for today.
 */
class BirthdayCalendarHeaderView(
    private val data: BirthdayCalendarHeaderViewData
) : ViewItem(R.layout.item_birthday_calendarlist_header) {

    override fun bind(view: View) {
        // Reuses a recycled view's binding and binds the view only the first time.
        val binding = DataBindingUtil.findBinding<ItemBirthdayCalendarlistHeaderBinding>(view)
            ?: ItemBirthdayCalendarlistHeaderBinding.bind(view)

        // Set on every bind, empty without a resource, so a recycled header never keeps the
        // weekday of another day.
        binding.dayLabel.text = data.resourceDat?.let { view.context.getString(it) } ?: ""
        binding.dateLabel.text = data.dateShortString

        // Both colours are set on every bind, since a recycled header may have shown today.
        if (data.isToday) {
            // Today uses the app's main colour for both labels; other days use two different grey
            // resources.
            binding.dayLabel.setTextColor(ColorUtil.mainColor)
            binding.dateLabel.setTextColor(ColorUtil.mainColor)
        } else {
            binding.dayLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.dateLabel.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
        }
    }
}
