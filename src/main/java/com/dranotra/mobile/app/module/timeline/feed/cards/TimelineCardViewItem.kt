package com.dranotra.mobile.app.module.timeline.feed.cards

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel

/**
 * A feed card that shows one timeline message. Its id is the message id at creation. [data] is
 * replaceable, so the list can swap in a fresh copy of the message (for instance after it was
 * edited in the detail screen) and redraw the same card; [actions] receives every tap on it.
 */
abstract class TimelineCardViewItem(
    @LayoutRes layoutId: Int,
    var data: TimelineViewModel,
    val model: Model,
    val actions: MessageCardActions
) : FeedCardViewItem(data.messageId, layoutId)
