/*
 * Binds the more_item_logout_cell row, reusing a binding already on the view, and runs the given
 * action when the title, not the whole row, is tapped.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreItemLogoutCellBinding

class LogoutCell(private val action: () -> Unit) : ViewItem(R.layout.more_item_logout_cell) {

    override fun bind(view: View) {

        val layout = DataBindingUtil.findBinding<MoreItemLogoutCellBinding>(view)
                ?: MoreItemLogoutCellBinding.bind(view)

        layout.title.setOnClickListener {
            action.invoke()
        }
    }
}
