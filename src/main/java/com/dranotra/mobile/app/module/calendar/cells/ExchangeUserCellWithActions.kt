/*
 * Binds a user row that can carry approve and reject buttons. bind fills the name, a description
 * string and the avatar, then applies styling from the optional constructor values. Each of the
 * background tint and alpha, the text colors and the divider style falls back to a fixed default.
 * Taps on the row go to cellClickAction, and taps on the two buttons go to the ButtonActions
 * implementation.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ExchangeUserCellWithActionsBinding

/**
 * userId is public while the other fields are private, so code holding the cell can read which
 * user it shows.
 */
class ExchangeUserCellWithActions(val userId: String, private val profilePicture: String?, private val name: String,
                                  @StringRes private val descriptionRes: Int,
                                  private val initials: String,
                                  @ColorRes private val backgroundTintRes: Int?,
                                  private val backgroundTintAlpha: Float?,
                                  @ColorRes private val textTintRes: Int? = null,
                                  private val fullDivider: Boolean = false,
                                  private val buttonClickActions: ButtonActions? = null,
    private val cellClickAction: () -> Unit
) : EventDetailsCell(R.layout.exchange_user_cell_with_actions) {

    override fun bind(view: View) {
        val bind = DataBindingUtil.findBinding<ExchangeUserCellWithActionsBinding>(view) ?: ExchangeUserCellWithActionsBinding.bind(view)

        bind.containerView.setOnClickListener { cellClickAction.invoke() }
        bind.nameLabel.text = name
        bind.descriptionLabel.text = view.context.getText(descriptionRes)
        // The description is always made visible, since descriptionRes is a non-null parameter
        // that every instance must supply.
        bind.descriptionLabel.visibility = View.VISIBLE
        AvatarImageLoaderView.showAvatar(bind.profilePicture, initials, profilePicture)

        //Set Background
        val backgroundTint = backgroundTintRes ?: R.color.broken_white
        // With neither tint nor alpha given, the background is broken_white at alpha 1f. Passing
        // only 0.5f keeps broken_white but hands 0.5f to ColorUtil.
        val backgroundTintAlpha = backgroundTintAlpha ?: 1f //100%
        bind.userCellContainer.backgroundTintList =
            ColorStateList.valueOf(
                ColorUtil.getColorWithAlpha(
                    backgroundTintAlpha,
                    ContextCompat.getColor(view.context, backgroundTint)
                )
            )

        //Set Custom Text Color
        if (textTintRes != null) {
            // A custom tint colors both labels alike, while the else branch gives the name
            // dark_gray_6 and the description gray.
            bind.nameLabel.setTextColor(ContextCompat.getColor(view.context, textTintRes))
            bind.descriptionLabel.setTextColor(ContextCompat.getColor(view.context, textTintRes))
        } else {
            bind.nameLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            bind.descriptionLabel.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
        }

        // Exactly one of the two dividers is shown, and the full one is chosen only when
        // fullDivider is true.
        if (fullDivider) {
            bind.partialDivider.visibility = View.GONE
            bind.fullDivider.visibility = View.VISIBLE
        } else {
            bind.partialDivider.visibility = View.VISIBLE
            bind.fullDivider.visibility = View.GONE
        }

        // A null ButtonActions hides the whole button container. A non-null one wires approve and
        // reject to its two methods.
        if (buttonClickActions != null) {
            bind.actionButtonsContainer.visibility = View.VISIBLE

            bind.buttonApprove.setOnClickListener {
                buttonClickActions.onApproveClicked()
            }
            bind.buttonReject.setOnClickListener {
                buttonClickActions.onRejectClicked()
            }
        } else {
            bind.actionButtonsContainer.visibility = View.GONE
        }
    }

    /**
     * Callback pair that the caller implements to react to the approve and reject buttons. It
     * takes effect only when passed as buttonClickActions.
     */
    interface ButtonActions {
        fun onApproveClicked()

        fun onRejectClicked()
    }
}
