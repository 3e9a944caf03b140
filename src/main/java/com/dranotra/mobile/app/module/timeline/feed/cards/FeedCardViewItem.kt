package com.dranotra.mobile.app.module.timeline.feed.cards

import androidx.annotation.LayoutRes

/**
 * A card that belongs to the feed itself (a post, an exchange, a file), as opposed to the headers
 * and extra cards around it. The list checks for these to decide whether the empty placeholder is
 * shown, and only feed cards are inserted below the feed header.
 */
abstract class FeedCardViewItem(
    id: String?,
    @LayoutRes layoutId: Int
) : CardViewItem(id, layoutId)
