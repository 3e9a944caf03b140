package com.dranotra.mobile.app.module.timeline.feed.cards

import androidx.annotation.LayoutRes

/**
 * A card of the onboarding or academy flow shown above the feed (welcome, next course). They
 * share one slot in the list, so the timeline replaces or removes them as a group; [id] is the
 * course id where there is one.
 */
abstract class OnboardingCardViewItem(
    id: String?,
    @LayoutRes layoutId: Int
) : CardViewItem(id, layoutId)
