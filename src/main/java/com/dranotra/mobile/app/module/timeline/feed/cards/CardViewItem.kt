package com.dranotra.mobile.app.module.timeline.feed.cards

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Base of every card in a timeline list. [id] identifies the card for replace, remove and
 * contains checks in the list (a message card carries its message id); cards that never need to
 * be found again pass null.
 */
abstract class CardViewItem(
    val id: String?,
    @LayoutRes layoutId: Int
) : ViewItem(layoutId)
