package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.res.ColorStateList
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemTimelinePlaceholderCardBinding

/**
 * Spinner row appended to a list while its next page loads. Presenters keep one instance and hand
 * the same one to show and hide, so the list can find it again by identity.
 */
class LoadingCard : CardViewItem(null, R.layout.item_timeline_placeholder_card) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelinePlaceholderCardBinding>(view)
            ?: ItemTimelinePlaceholderCardBinding.bind(view)
        // The main colour is read again on every bind, so a recycled spinner picks up the current
        // colour.
        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
    }
}
