/*
 * Binds one row of the colleagues list: the name label, the avatar built from the picture URL and
 * the initials, and a click listener on the whole container that runs action.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.pmt_colleagues

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.PmtUserCellBinding

/**
 * One colleague of the PMT colleagues page: avatar and full name; tapping runs action.
 */
class PMTUserCell(
    private val profilePicture: String?,
    private val name: String,
    private val initials: String,
    private val action: () -> Unit,
) : ViewItem(R.layout.pmt_user_cell) {

    override fun bind(view: View) {
        // A recycled view already carries its binding, so findBinding reuses it and bind only runs
        // for a view seen for the first time.
        val binding = DataBindingUtil.findBinding<PmtUserCellBinding>(view) ?: PmtUserCellBinding.bind(view)

        binding.nameLabel.text = name
        AvatarImageLoaderView.showAvatar(binding.profilePicture, initials, profilePicture)
        // The listener is replaced on every bind, so a recycled row runs the action of the
        // colleague it now shows.
        binding.containerView.setOnClickListener { action.invoke() }
    }
}
