/*
 * Renders one detail row of an access request with an icon, a title resource and body text. The
 * last row swaps the partial divider for a full one. When an action is given, the row shows a
 * chevron and becomes clickable.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AccessRequestDetailsCellBinding

class AccessRequestDetailsCell(
    @DrawableRes val iconRes: Int,
    @StringRes val title: Int,
    val body: String,
    val lastItem: Boolean = false,
    val action: (() -> Unit)? = null
) : ViewItem(R.layout.access_request_details_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AccessRequestDetailsCellBinding>(view) ?: AccessRequestDetailsCellBinding.bind(view)

        binding.icon.setImageResource(iconRes)
        binding.titleLabel.setText(title)
        binding.bodyLabel.text = body

        // Exactly one of the two dividers is visible for any value of lastItem.
        binding.partialDivider.visibility = if (lastItem) View.GONE else View.VISIBLE
        binding.fullDivider.visibility = if (lastItem) View.VISIBLE else View.GONE

        // Both branches set the chevron and the listener, so a reused view never keeps the click
        // handler of an earlier cell. A null action clears the listener.
        action?.let { callback ->
            binding.chevron.visibility = View.VISIBLE

            binding.rootView.setOnClickListener {
                callback()
            }
        } ?: run {
            binding.chevron.visibility = View.GONE
            binding.rootView.setOnClickListener(null)
        }
    }
}
