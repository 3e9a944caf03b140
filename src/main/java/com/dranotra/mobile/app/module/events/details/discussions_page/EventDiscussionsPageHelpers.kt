package com.dranotra.mobile.app.module.events.details.discussions_page

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard

// Row updates of the event's discussion list: the card to post a message (when the user may post)
// on top, then the messages from new to old, or the empty placeholder.

internal fun BasicRecyclerAdapter<ViewItem>.removeEmptyItemPlaceholder() {
    // Walks backwards so that a removal never shifts an index not yet visited, and each
    // notifyItemRemoved names the position as it is at that moment.
    for (index in items.indices.reversed()) {
        if (items[index] is EmptyItem) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}

/**
 * Puts the message on top of the messages, below the card to post one.
 */
internal fun BasicRecyclerAdapter<ViewItem>.prependMessage(message: CardViewItem) {
    // The card to post a message only ever sits first, so the new message goes at 1 behind it, or
    // at 0 when it is absent.
    val index = if (items.firstOrNull() is ShareWithColleaguesCard) 1 else 0
    items.add(index, message)
    notifyItemInserted(index)
}

/**
 * Removes the card of this upload; the upload model is matched by identity.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removeUploadCard(model: UploadModel) {
    // Matched by identity, not equals, so the exact instance handed to the card is found, however
    // its fields compare.
    val index = items.indexOfFirst { it is UploadingMessageCard && it.uploadModel === model }
    // The card is already gone, so there is nothing to remove or notify.
    if (index == -1) return

    items.removeAt(index)
    notifyItemRemoved(index)
}

/**
 * Redraws the card of this upload with its progress.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateUploadCard(model: UploadModel) {
    val index = items.indexOfFirst { it is UploadingMessageCard && it.uploadModel === model }
    if (index == -1) return

    // The card holds the same model instance whose progress changed, so a redraw is enough and the
    // item is not replaced.
    notifyItemChanged(index)
}
