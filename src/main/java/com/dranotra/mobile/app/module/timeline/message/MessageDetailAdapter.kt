package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.NewMemberMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

// The detail screen's list: the message card first, then the comments (and a loader while they
// load). These keep the card and the comments apart when either changes.

/**
 * Replaces the message card (the first message card in the list) by [viewItem], or puts it on
 * top when there is none yet.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateTimelineCard(viewItem: ViewItem) {
    // A NewMemberMessage counts as the message card too, so it is replaced instead of a second
    // card being put on top.
    val index = items.indexOfFirst { it is TimelineCardViewItem || it is NewMemberMessage }
    if (index == -1) {
        // Inserted at position 0 so the card stays above the comments and any loader.
        insertAll(listOf(viewItem), 0)
    } else {
        // Replaced in place, so the row keeps its position and only that row is rebound.
        items[index] = viewItem
        notifyItemChanged(index)
    }
}

/**
 * Removes every comment, keeping the message card and any loader.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removeAllComments() {
    val comments = items.filterIsInstance<CommentViewItem>()
    // The removal is skipped when there are no comment rows.
    if (comments.isNotEmpty()) removeAll(comments)
}

/**
 * Replaces the row of comment [commentId] by [viewItem]; an unknown comment changes nothing.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateComment(commentId: String, viewItem: ViewItem) {
    // Only the first row with this id is replaced.
    val index = commentIndex(commentId)
    if (index == -1) return
    items[index] = viewItem
    notifyItemChanged(index)
}

/**
 * Position of comment [commentId] in the list, or -1.
 */
internal fun BasicRecyclerAdapter<ViewItem>.commentIndex(commentId: String): Int =
    items.indexOfFirst { it is CommentViewItem && it.commentId == commentId }
