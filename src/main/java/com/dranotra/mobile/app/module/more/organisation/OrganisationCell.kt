/*
 * Renders one row of the organisation list, showing the organisation's name plus either its remote
 * icon or a tinted circle holding the name's initials when there is no icon URL. A row is
 * clickable and passes its data to the actions callback only when it is not the selected
 * organisation. The selected row shows its name in bold. Because bind runs on recycled views, each
 * branch sets both visibilities, the click state and the typeface explicitly, so nothing is left
 * over from an earlier row.
 */
package com.dranotra.mobile.app.module.more.organisation

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.OrganisationCellBinding

class OrganisationCell(
    private val organisationCellData: OrganisationCellData,
    private val organisationCellActions: OrganisationCellActions
) : ViewItem(R.layout.organisation_cell) {

    data class OrganisationCellData(
        val id: String,
        val name: String,
        val imgUrl: String? = null,
        val selected: Boolean
    )

    interface OrganisationCellActions {
        fun itemTapped(organisationCellData: OrganisationCellData)
    }

    /**
     * Reuses the binding already attached to a recycled view and creates one only on the first
     * bind.
     */
    override fun bind(view: View) {
        val binding: OrganisationCellBinding =
            DataBindingUtil.findBinding(view) ?: OrganisationCellBinding.bind(view)

        // The empty listener replaces any listener left from an earlier bind of this view, so
        // tapping the current organisation does nothing.
        if (organisationCellData.selected) {
            view.isClickable = false
            view.setOnClickListener { }
        } else {
            view.isClickable = true
            view.setOnClickListener { organisationCellActions.itemTapped(organisationCellData) }
        }

        binding.channelName.text = organisationCellData.name
        // isNullOrEmpty treats both null and an empty URL as "no icon" and falls through to the
        // initials circle.
        if(! organisationCellData.imgUrl.isNullOrEmpty()) {
            binding.channelProfileImage.visibility = View.VISIBLE
            binding.channelTextIconWrapper.visibility = View.GONE
            // The URL is wrapped in GlideSignedUrl before loading, cross-fades over 200 ms and is
            // cropped to a circle.
            Glide.with(view.context).load(GlideSignedUrl(organisationCellData.imgUrl))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions.circleCropTransform())
                .into(binding.channelProfileImage)
        } else {
            binding.channelProfileImage.visibility = View.GONE
            binding.channelTextIconWrapper.visibility = View.VISIBLE

            // The circle is tinted with the main colour at 0.1 alpha, and the initials use the
            // full main colour.
            binding.channelNameBackground.backgroundTintList =  ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1f))
            binding.channelNameInitials.setTextColor(ColorUtil.mainColor)

            // Initials from the first and last word of the name
            val parts = organisationCellData.name.split(" ").filter { it.isNotEmpty() }
            // "Jane Ann Doe" gives "JD" and " Acme " gives "A". A blank name leaves no parts and
            // gives "". Empty words are filtered out first, so [0] always finds a character.
            val initials = when {
                parts.size > 1 -> parts[0][0].toString() + parts[parts.size - 1][0].toString()
                parts.size == 1 -> "${parts[0][0]}"
                else -> ""
            }

            binding.channelNameInitials.text = initials
        }

        binding.channelName.setTypeface(null, if (organisationCellData.selected) Typeface.BOLD else Typeface.NORMAL)
        // The row's data is stored on the view's tag.
        view.tag = organisationCellData
    }
}
