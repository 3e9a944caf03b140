/*
 * A tappable list row that shows a title from a string resource, a group label and an icon, and
 * runs the supplied action when its container is tapped. bind reuses a binding already attached to
 * the view or creates one, so a recycled row view can be rebound for another item.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.GenericChangeGroupCellBinding

open class GenericChangeGroupCell(
    @StringRes val title: Int,
    @DrawableRes val iconRes: Int? = null,
    val iconUrl: String? = null,
    val group: String,
    val action: () -> Unit
) : ViewItem(R.layout.generic_change_group_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<com.dranotra.mobile.app.databinding.GenericChangeGroupCellBinding>(view) ?: GenericChangeGroupCellBinding.bind(view)

        binding.title.text = view.context.getString(title)

        // The resource icon is applied first; when iconUrl is also set, Glide then loads that URL
        // into the same image view.
        iconRes?.let {
            binding.icon.setImageResource(iconRes)
        }

        if (iconUrl != null) {
            // The remote image is cropped to fill the view and fades in over 200 milliseconds.
            Glide.with(view.context)
                .load(iconUrl)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.icon)
        }

        binding.label.text = group
        // The listener is replaced on each bind, so a recycled view runs only the action of the
        // item it currently shows.
        binding.genericCellContainer.setOnClickListener {
            action()
        }
    }
}
