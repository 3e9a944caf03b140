/*
 * Describes one dial-code row in the chooser list, holding a flag image URL, two labels, the dial
 * code and a click callback, and fills a row view with them when bound. The flag is loaded
 * asynchronously with a short cross-fade and rounded corners.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import android.view.View
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.DialCodeCellBinding

class DialCodeCell(
    val flagIcon: String?,
    val title: String,
    val subtitle: String,
    val dialCode: String,
    val action: () -> Unit,
) : ViewItem(R.layout.dial_code_cell) {

    override fun bind(view: View) {

        // A reused row view already carries a binding, so one is created only the first time a
        // view is seen.
        val binding = DataBindingUtil.findBinding<DialCodeCellBinding>(view) ?: DialCodeCellBinding.bind(view)

        // The icon visibility is set in both branches because a reused view may still show a flag
        // from the item it held before.
        flagIcon?.let {
            binding.icon.isVisible = true

            Glide.with(view.context)
                .load(flagIcon)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(RoundedCorners(ScreenUtils.dpToPx(4f, view.context))))
                .into(binding.icon)

        } ?: run {
            binding.icon.isVisible = false
        }

        binding.title.text = title
        binding.subtitle.text = subtitle
        binding.dialCode.text = dialCode


        // The listener is replaced on every bind, so a reused row runs only the action of the item
        // it now shows.
        binding.rowContainer.setOnClickListener {
            action.invoke()
        }
    }
}
