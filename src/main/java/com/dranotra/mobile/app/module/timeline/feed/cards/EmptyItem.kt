package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemTimelineEmptyItemBinding

/**
 * Placeholder shown in place of an empty list: an illustration (a background with a foreground
 * picture on top), a title and a description. Without arguments it shows the empty-timeline
 * state.
 */
class EmptyItem(
    @StringRes val title: Int = R.string.empty_timeline_title,
    @StringRes val description: Int = R.string.empty_timeline_description,
    @DrawableRes val backgroundImage: Int = R.drawable.empty_timeline_background,
    @DrawableRes val foregroundImage: Int = R.drawable.empty_feed_foregrond
) : CardViewItem(null, R.layout.item_timeline_empty_item) {

    override fun bind(view: View) {
        // A recycled view keeps its binding, so it is bound only the first time.
        val binding = DataBindingUtil.findBinding<ItemTimelineEmptyItemBinding>(view)
            ?: ItemTimelineEmptyItemBinding.bind(view)
        // All four are set on every bind because a recycled view may still show another
        // EmptyItem's resources.
        binding.backgroundImage.setImageResource(backgroundImage)
        binding.foregroundImage.setImageResource(foregroundImage)
        binding.title.setText(title)
        binding.description.setText(description)
    }
}
