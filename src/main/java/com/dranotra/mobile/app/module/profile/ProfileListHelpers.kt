package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.module.profile.cells.HeaderItemCell
import com.dranotra.mobile.app.module.profile.cells.ProfileExtraInfoCard

// Row updates of the profile list. The own profile shows at most one introduction card at a time:
// the ProfileExtraInfoCard with a skip button (the birthday card has none).

internal fun replaceIntroductionCard(adapter: BasicRecyclerAdapter<ViewItem>, viewItem: ViewItem) {
    // -1 means no introduction card is on screen, and the list is then left unchanged.
    val index = introductionCardIndex(adapter)
    if (index == -1) return

    // The item is changed before notifying, so the adapter reports the same row the list now
    // holds.
    adapter.items[index] = viewItem
    adapter.notifyItemChanged(index)
}

internal fun removeIntroductionCard(adapter: BasicRecyclerAdapter<ViewItem>) {
    val index = introductionCardIndex(adapter)
    if (index == -1) return

    adapter.items.removeAt(index)
    adapter.notifyItemRemoved(index)
}

/**
 * Shows the new status in the header; a null status hides it.
 */
internal fun updateUserStatus(adapter: BasicRecyclerAdapter<ViewItem>, userStatus: UserStatus?) {
    // Only the first header cell is updated, and without one nothing happens.
    adapter.items.filterIsInstance<HeaderItemCell>().firstOrNull()
        ?.updateStatus(userStatus?.emoji, userStatus?.text)
}

/**
 * A skipButtonTextRes of 0 marks a card without a skip button, which keeps the birthday card out
 * of the match.
 */
private fun introductionCardIndex(adapter: BasicRecyclerAdapter<ViewItem>): Int =
    adapter.items.indexOfFirst { it is ProfileExtraInfoCard && it.skipButtonTextRes != 0 }
