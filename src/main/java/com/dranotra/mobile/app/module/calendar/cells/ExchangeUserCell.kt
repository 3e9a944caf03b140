/*
 * Binds a compact user row inside event details. A tap on the container runs the given action, and
 * the name and avatar are filled from the constructor values each time bind runs.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ExchangeUserCellBinding

class ExchangeUserCell(private val profilePicture: String?, private val name: String,
                    private val initials: String, private val action: () -> Unit) : EventDetailsCell(R.layout.exchange_user_cell) {

    override fun bind(view: View) {
        // Reuses an attached binding when present and otherwise creates one.
        val bind = DataBindingUtil.findBinding<ExchangeUserCellBinding>(view) ?: ExchangeUserCellBinding.bind(view)

        bind.containerView.setOnClickListener {action.invoke()}
        bind.nameLabel.text = name
        AvatarImageLoaderView.showAvatar(bind.profilePicture, initials, profilePicture)
    }

}
