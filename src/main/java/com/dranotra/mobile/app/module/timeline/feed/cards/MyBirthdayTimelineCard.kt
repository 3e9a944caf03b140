/*
 * Shows the user's own birthday card in the timeline, and a tap anywhere on it calls action. The
 * secondary line shows either a no-comments notice when the birthday is protected or the number of
 * other birthdays.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemTimelineNetworkBirthdayBinding

class MyBirthdayTimelineCard(
    val isProtected: Boolean,
    private val otherBirthdaysCount: Int,
    val action: () -> Unit,
) : CardViewItem(null, R.layout.item_timeline_network_birthday) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineNetworkBirthdayBinding>(view)
            ?: ItemTimelineNetworkBirthdayBinding.bind(view)
        view.setOnClickListener { action() }
        binding.primaryText.text = view.context.getString(R.string.birthday_card_celebration)
        binding.secondaryText.visibility = View.VISIBLE
        // A protected birthday shows the shield and a fixed no-comments message instead of the
        // count of other birthdays.
        if (isProtected) {
            binding.shield.visibility = View.VISIBLE
            binding.secondaryText.text = view.context.getString(R.string.birthday_card_no_comments)
        } else {
            // With a count of 1 the singular string is used, with 4 the plural format is filled
            // with 4, and with 0 or less the text is empty but still visible, because visibility
            // was set to VISIBLE above.
            val secondaryText = when {
                this.otherBirthdaysCount == 1 -> view.context.getString(R.string.birthday_detail_card_one_other_birthday)
                this.otherBirthdaysCount > 1 -> view.context.getString(R.string.birthday_detail_card_other_birthdays, otherBirthdaysCount)
                else -> ""
            }
            // The shield is reset to GONE so a recycled card that was protected before does not
            // keep it.
            binding.shield.visibility = View.GONE
            binding.secondaryText.text = secondaryText
        }
    }
}
