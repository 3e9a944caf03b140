/*
 * Binds the colleague-birthday card. Its text depends on colleagueCount, its shield and secondary
 * text are hidden, and a tap anywhere on the card runs the given action.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemTimelineNetworkBirthdayBinding

class BirthdayColleagueTimelineCard(
    val colleagueCount: Int,
    val action: () -> Unit
) : CardViewItem(null, R.layout.item_timeline_network_birthday) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineNetworkBirthdayBinding>(view)
            ?: ItemTimelineNetworkBirthdayBinding.bind(view)

        view.setOnClickListener { action() }

        // Exactly one colleague gets a fixed sentence. Any other count, including 0, is inserted
        // into the plural format string, for example 3.
        if (colleagueCount == 1) {
            binding.primaryText.setText(R.string.birthday_card_colleague_celebration_one_person)
        } else {

            binding.primaryText.text = String.format(
                view.context.getString(R.string.birthday_card_colleague_celebration_multiple),
                colleagueCount
            )
        }

        binding.apply {
            // Both views are hidden again on every bind, so a recycled view never shows them.
            shield.visibility = View.GONE
            secondaryText.visibility = View.GONE
        }
    }

}
