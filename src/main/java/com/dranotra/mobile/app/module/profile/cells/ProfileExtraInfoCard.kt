/*
 * Binds an information card with an icon, title, body and up to two buttons, all given as resource
 * ids. An id of 0 means absent: a missing tint falls back to the main color, and a missing button
 * text hides that button. Button taps go to the optional ProfileExtraInfoActions, and with none
 * set the taps do nothing.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.graphics.PorterDuff
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ProfileExtraInfoCellBinding

class ProfileExtraInfoCard(
  @DrawableRes val iconRes: Int,
  @ColorRes val iconTintRes: Int = 0,
  @StringRes val titleRes: Int,
  @StringRes val bodyRes: Int,
  @StringRes val mainButtonTextRes: Int = 0,
  @StringRes val skipButtonTextRes: Int = 0,
  val actions: ProfileExtraInfoActions? = null
) : ViewItem(R.layout.profile_extra_info_cell) {

  override fun bind(view: View) {
    val binding = DataBindingUtil.findBinding<ProfileExtraInfoCellBinding>(view)
        ?: ProfileExtraInfoCellBinding.bind(view)

    binding.icon.setImageResource(iconRes)
    // SRC_IN paints the chosen color wherever the background drawable is opaque, so the shape
    // stays and only its color changes.
    binding.iconBackground.background.setColorFilter(
        if (iconTintRes == 0) {
          ColorUtil.getMainColor()
        } else {
          ContextCompat.getColor(view.context, iconTintRes)
        },
        PorterDuff.Mode.SRC_IN
    )
    binding.title.setText(titleRes)
    binding.body.setText(bodyRes)

    // With both texts 0 the whole button row is hidden; otherwise each button is shown or hidden
    // on its own, so a card may have just one.
    if (mainButtonTextRes == 0 && skipButtonTextRes == 0) {
      binding.buttonContainer.visibility = View.GONE
    } else {
      binding.buttonContainer.visibility = View.VISIBLE

      if (mainButtonTextRes != 0) {
        binding.buttonMain.visibility = View.VISIBLE
        binding.buttonMain.setText(mainButtonTextRes)
        binding.buttonMain.setOnClickListener { actions?.onMainButtonClicked() }
      } else {
        binding.buttonMain.visibility = View.GONE
      }

      if (skipButtonTextRes != 0) {
        binding.buttonSkip.visibility = View.VISIBLE
        binding.buttonSkip.setText(skipButtonTextRes)
        binding.buttonSkip.setOnClickListener { actions?.onSkipButtonClicked() }
      } else {
        binding.buttonSkip.visibility = View.GONE
      }
    }
  }
}
