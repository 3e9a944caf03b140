/*
 * Holds the icon, title and click action for one row of the help list and binds them onto the
 * help_link_row layout. Both the icon and the title are tinted with the link color from ColorUtil.
 */
package com.dranotra.mobile.app.module.app_intro.help

import android.graphics.PorterDuff
import android.view.View
import androidx.annotation.DrawableRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.HelpLinkRowBinding

class HelpLink(
        @DrawableRes val icon: Int,
        val title: String,
        val action: () -> Unit
) : ViewItem(R.layout.help_link_row) {

    private lateinit var binding: HelpLinkRowBinding

    override fun bind(view: View) {
        // The binding is replaced on each bind, so it always refers to the view bound most
        // recently.
        this.binding = HelpLinkRowBinding.bind(view) ?: return

        binding.linkIcon.setColorFilter(ColorUtil.getLinkColor(), PorterDuff.Mode.SRC_IN)
        binding.linkTitle.setTextColor(ColorUtil.getLinkColor())
        binding.linkIcon.setImageResource(icon)
        binding.linkTitle.text = title
        // The listener is set again on every bind, so a recycled row view runs this item's action
        // and not the previous one's.
        binding.linkContainer.setOnClickListener { action() }
    }
}
