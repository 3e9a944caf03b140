/*
 * Binds an exchange message card in the feed, keyed by the message id. The card shows the
 * exchange's start and end time as its title and the date below it. Taps on the card, the accept
 * button and the reject button each pass this item back through ExchangeMessageActions.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemTimelineExchangeBinding
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel

class ExchangeMessage(
    val data: TimelineViewModel,
    val actions: ExchangeMessageActions
) : FeedCardViewItem(data.messageId, R.layout.item_timeline_exchange) {

    interface ExchangeMessageActions {
        fun flexechangeClicked(message: ExchangeMessage)
        fun didClickRejectShift(message: ExchangeMessage)
        fun didClickAcceptShift(message: ExchangeMessage)
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineExchangeBinding>(view)
            ?: ItemTimelineExchangeBinding.bind(view)
        view.setOnClickListener { actions.flexechangeClicked(this) }
        // An exchange with no end time gets a localized placeholder, so the title reads "09:00 - "
        // followed by that text.
        val endTime =
            if (data.exchange.endTime == null) view.context.getString(R.string.timeline_card_exchange_no_end_time)
            else DateHelper.getFormattedDate(data.exchange.endTime!!, "HH:mm")
        val title = DateHelper.getFormattedDate(data.exchange.startTime, "HH:mm") + " - " + endTime
        binding.exchangeTitle.text = title
        binding.exchangeDate.text = DateHelper.getFormattedDate(data.exchange.date, "EEE d MMM")
        binding.acceptShiftButton.setOnClickListener { actions.didClickAcceptShift(this) }
        binding.rejectShiftButton.setOnClickListener { actions.didClickRejectShift(this) }
    }
}
