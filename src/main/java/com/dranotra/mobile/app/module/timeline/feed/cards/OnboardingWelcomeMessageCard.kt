/*
 * Binds the onboarding welcome card, which has no identifier, so null goes to
 * OnboardingCardViewItem. The button runs the supplied action, and the title is built from the
 * current organisation scope and user held by model.userDataManager.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.databinding.ItemOnboardingWelcomeBinding

class OnboardingWelcomeMessageCard(
    val model: Model,
    val action: () -> Unit
) :
    OnboardingCardViewItem(null, R.layout.item_onboarding_welcome) {

    override fun bind(view: View) {
        val binding: ItemOnboardingWelcomeBinding =
            DataBindingUtil.findBinding(view)
                ?: ItemOnboardingWelcomeBinding.bind(view)

        binding.welcomeButton.setOnClickListener { action() }

        changeColor(binding.welcomeButton, ColorUtil.buttonColor)

        // The title is the welcomeTitlePrefix string, a space, the organisation name, a comma, the
        // user's full name and "!", such as "<prefix> <organisation>, <name>!". It is concatenated
        // directly rather than taken from a formatted resource.
        binding.welcomeTitleTextView.text = model.context.getString(R.string.welcomeTitlePrefix) +
                " " + model.userDataManager.currentOrganisationScope().name + ", " + model.userDataManager.currentUser.fullName + "!"
    }
}
