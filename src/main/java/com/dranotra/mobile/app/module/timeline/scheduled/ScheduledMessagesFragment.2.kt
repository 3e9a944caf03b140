package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem

/**
 * Swaps the first card whose id matches and redraws only that row. Does nothing when no card
 * matches or when the replacement is not a CardViewItem; every existing item must be a
 * CardViewItem or the cast throws.
 */
fun BasicRecyclerAdapter<ViewItem>.replaceCard(id: String, card: ViewItem) {
    var index = -1
    val arraySize = this.items.size
    for (i in 0 until arraySize) {
        if (card is CardViewItem && (this.items[i] as CardViewItem).id == id) {
            index = i
            break
        }
    }
    if (index == -1) return
    this.items[index] = card
    this.notifyItemChanged(index)
}

/**
 * Removes only the first card with a matching id; items of other types are skipped, and an unknown
 * id leaves the list untouched.
 */
fun BasicRecyclerAdapter<ViewItem>.removeCard(id: String) {
    var index = -1
    this.items.forEachIndexed { i, viewItem ->
        if (index == -1 && viewItem is CardViewItem && viewItem.id == id) {
            index = i
            return@forEachIndexed
        }
    }
    if (index == -1) return
    this.remove(this.items.get(index))
}
