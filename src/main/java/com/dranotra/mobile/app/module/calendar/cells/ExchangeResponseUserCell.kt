/*
 * Builds one tappable user row for an exchange response list. bind gets or creates the layout
 * binding, wires the tap to the supplied action, and fills in the avatar and name. It then
 * switches the divider and bottom spacing depending on whether this row is the last one.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ExchangeResponseUserCellBinding

class ExchangeResponseUserCell(private val profilePicture: String?, private val name: String,
                               private val initials: String, private val lastItem: Boolean = false,
                               private val action: () -> Unit) : ViewItem(R.layout.exchange_response_user_cell) {

    override fun bind(view: View) {
        // findBinding reuses a binding already attached to the view, so the bind call is reached
        // only when none is attached.
        val bind = DataBindingUtil.findBinding<ExchangeResponseUserCellBinding>(view) ?: ExchangeResponseUserCellBinding.bind(view)
        bind.rootView.setOnClickListener { action.invoke() }

        AvatarImageLoaderView.showAvatar(bind.icon, initials, profilePicture)
        bind.title.text = name

        // Each branch sets all three views, so a view bound earlier for another row never keeps
        // stale divider or spacing state.
        if (lastItem) {
            bind.partialDivider.visibility = View.GONE
            bind.fullDivider.visibility = View.VISIBLE
            bind.bottomEmptySpace.visibility = View.VISIBLE
        } else {
            bind.partialDivider.visibility = View.VISIBLE
            bind.fullDivider.visibility = View.GONE
            bind.bottomEmptySpace.visibility = View.GONE
        }
    }
}
