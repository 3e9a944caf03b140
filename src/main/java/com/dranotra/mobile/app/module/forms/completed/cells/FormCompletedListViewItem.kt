/*
 * Binds one completed-form row from a FormCompletedListViewModel into its data-binding layout, and
 * wires the two callbacks to taps on the row and on the overflow button. Every view is set on each
 * bind, so a reused view keeps nothing from an earlier item.
 */
package com.dranotra.mobile.app.module.forms.completed.cells

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.FormCompletedListViewItemBinding
import com.dranotra.mobile.app.module.forms.FormCompletedListViewModel

class FormCompletedListViewItem(val viewModel: FormCompletedListViewModel,
                                val onClick: () -> Unit,
                                val onOverflowMenuClicked: () -> Unit) : ViewItem(R.layout.form_completed_list_view_item) {

    override fun bind(view: View) {
        // Reuses a binding already attached to the view, and creates one only for a view not yet
        // bound.
        val binding = DataBindingUtil.findBinding<FormCompletedListViewItemBinding>(view)
                ?: FormCompletedListViewItemBinding.bind(view)

        binding.rootView.setOnClickListener { onClick() }

        // The container gets the form colour at alpha 0.1 and the icon gets the same colour at
        // full strength; parseColor throws if formColor is not a valid colour string.
        binding.imageContainer.backgroundTintList = ColorStateList.valueOf(ColorUtil.getColorWithAlpha(0.1F, Color.parseColor(viewModel.formColor)))

        Glide.with(view.context)
                .load(viewModel.icon)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .error(R.drawable.broken_image_placeholder)
                .into(binding.iconForeground)

        binding.iconForeground.imageTintList = ColorStateList.valueOf(Color.parseColor(viewModel.formColor))

        binding.title.text = viewModel.name
        // With a number, the format string gets the number and the date as its two arguments;
        // otherwise only the date is shown.
        binding.subText.text = if (viewModel.number != null) {
            String.format(view.context.getString(R.string.form_completed_cell_subtitle_format), viewModel.number,
                    DateHelper.formatDate(view.context, viewModel.date))
        } else {
            DateHelper.formatDate(view.context, viewModel.date)
        }

        // Status shows only when both its colour and its text are non-null.
        if (viewModel.statusColor != null && viewModel.statusString != null) {
            binding.status.visibility = View.VISIBLE
            binding.status.setTextColor(Color.parseColor(viewModel.statusColor))
            binding.status.text = viewModel.statusString
        } else {
            binding.status.visibility = View.GONE
        }

        binding.overflowMenu.visibility = if(viewModel.withOverflowMenu) View.VISIBLE else View.GONE
        binding.overflowMenu.setOnClickListener {
            onOverflowMenuClicked()
        }
    }
}
