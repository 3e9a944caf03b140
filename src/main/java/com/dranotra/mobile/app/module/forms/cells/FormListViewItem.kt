/*
 * Draws one entry of a form list: a tinted circle behind the form's icon, the form name, and a tap
 * that runs action. The icon loads through Glide with a 200 ms crossfade and falls back to a
 * broken-image drawable when loading fails.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FormListViewItemBinding
import com.dranotra.mobile.app.module.forms.FormListViewModel

class FormListViewItem(private val formViewModel: FormListViewModel, val action: () -> Unit) :
    ViewItem(R.layout.form_list_view_item) {

    override fun bind(view: View) {
        val binding: FormListViewItemBinding = DataBindingUtil.findBinding(view) ?: FormListViewItemBinding.bind(view)

        with(binding) {
            // Color.parseColor throws IllegalArgumentException unless color is a string it
            // accepts, such as #RRGGBB or a supported colour name, so bind fails on any other
            // value.
            iconBackground.backgroundTintList = ColorStateList.valueOf(Color.parseColor(formViewModel.color))
            Glide.with(view.context)
                .load(formViewModel.icon)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .error(R.drawable.broken_image_placeholder)
                .into(icon)

            itemTitle.text = formViewModel.name

            itemContainer.setOnClickListener {
                action.invoke()
            }
        }
    }
}
