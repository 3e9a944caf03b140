/*
 * Binds the card that invites a new member to introduce themselves. The create button is tinted
 * with the configured button colour and calls onCreateIntroMessage, and the close button calls
 * onCardDismissed.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.databinding.ItemTimelineNewMemberCardBinding

class IntroduceYourSelfCard(
    val actions: IntroductionCardActions
): ExtraCardViewItem(R.layout.item_timeline_new_member_card) {

    interface IntroductionCardActions {
        fun onCreateIntroMessage()
        fun onCardDismissed()
    }

    override fun bind(view: View) {
        // Reuses the binding on recycled views and creates it only on first bind.
        val binding = DataBindingUtil.findBinding<ItemTimelineNewMemberCardBinding>(view) ?: ItemTimelineNewMemberCardBinding.bind(view)
        changeColor(binding.createWelcomeMessageButton, ColorUtil.getButtonColor())
        binding.createWelcomeMessageButton.setOnClickListener { actions.onCreateIntroMessage() }
        binding.closeBtn.setOnClickListener { actions.onCardDismissed() }
    }
}
