/*
 * Binds a change-password row, painting its text in the main color and calling the given action
 * when that text is tapped.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ChangePasswordRowItemBinding

class ChangePasswordCell(val action: () -> Unit) : ViewItem(R.layout.change_password_row_item) {

  override fun bind(view: View) {
    // Reuses a binding already attached to the view and creates one only when none exists.
    val binding = DataBindingUtil.findBinding<ChangePasswordRowItemBinding>(view)
        ?: ChangePasswordRowItemBinding.bind(view)

    binding.changePasswordText.setTextColor(ColorUtil.getMainColor())
    binding.changePasswordText.setOnClickListener {
      action()
    }
  }
}
