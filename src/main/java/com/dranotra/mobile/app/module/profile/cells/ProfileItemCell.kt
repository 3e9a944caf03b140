/*
 * Binds a profile detail row with an icon, a title, a body value or placeholder, an optional
 * privacy hint and a divider style. Resource ids of 0 mean absent. A row can be tapped, and shows
 * a chevron, only when an action is given.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ProfileRowItemBinding

class ProfileItemCell(
  @DrawableRes val icon: Int,
  @StringRes val title: Int,
  @StringRes val placeholder: Int = 0,
  @StringRes val privacy: Int = 0,
  val body: String? = null,
  val lastItem: Boolean = false,
  val actions: (() -> Unit)? = null
) : ViewItem(R.layout.profile_row_item) {

  override fun bind(view: View) {
    val binding = DataBindingUtil.findBinding<ProfileRowItemBinding>(view)
        ?: ProfileRowItemBinding.bind(view)

    binding.icon.setImageResource(icon)
    binding.title.setText(title)

    // The placeholder is drawn first and overwritten by a non-empty body, so body wins when both
    // are given; with neither, the body is cleared.
    if (placeholder != 0) {
      binding.body.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray2))
      binding.body.setText(placeholder)
    } else {
      binding.body.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
      binding.body.text = null
    }

    if (!body.isNullOrEmpty()) {
      binding.body.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
      binding.body.text = body
    }

    // A nonzero privacy id shows the hint text, and 0 hides it.
    if (privacy != 0) {
      binding.hint.visibility = View.VISIBLE
      binding.hint.setText(privacy)
    } else {
      binding.hint.visibility = View.GONE
    }

    // The last row gets the full-width divider instead of the partial one.
    binding.partialDivider.visibility = if (lastItem) View.GONE else View.VISIBLE
    binding.fullDivider.visibility = if (lastItem) View.VISIBLE else View.GONE

    if (actions != null) {
      binding.chevron.visibility = View.VISIBLE
      view.setOnClickListener {
        actions.invoke()
      }
    } else {
      binding.chevron.visibility = View.GONE
      // Clearing the listener keeps a listener set by an earlier bind of the same view from
      // staying active.
      view.setOnClickListener(null)
    }
  }
}
