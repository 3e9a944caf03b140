package com.dranotra.mobile.app.module.timeline.feed.cards

import androidx.annotation.LayoutRes

/**
 * An extra card the server suggests above the feed (an event, a survey, a pulse survey, the
 * introduction card). Extra cards are found in the list by their class, so they carry no id.
 */
abstract class ExtraCardViewItem(
    @LayoutRes layoutId: Int
) : CardViewItem(null, layoutId)
