package com.dranotra.mobile.app.module.more.access_requests.cells

import android.text.TextUtils
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.databinding.NonEditableFormCellBinding

/**
 * A [NonEditableCell] of the invite form that knows which field it shows, so the form can find,
 * replace or remove the row of one field (for example the onboarding expiry date).
 *
 * @param isLast last row of its group: drawn with the full-width divider
 * @param forceLasAppearance drawn with the full-width divider although rows follow
 * @param singleLine value cut to one line with an ellipsis
 */
class TypedNonEditableCell(
    val type: Type,
    @DrawableRes iconRes: Int,
    @StringRes hintRes: Int,
    text: String? = null,
    isLast: Boolean = false,
    forceLasAppearance: Boolean = false,
    private val singleLine: Boolean = false,
    onClick: () -> Unit
) : NonEditableCell(
    iconRes,
    hintRes,
    text,
    withLongDivider = isLast || forceLasAppearance,
    // The community is required for an invite, like e-mail and name.
    mandatoryField = type == Type.Network,
    action = onClick
) {

    /**
     * The fields of the invite form that are picked rather than typed.
     */
    enum class Type {
        /**
         * Rows are found by type and only the first match is replaced or removed, so each type
         * should appear at most once in the form.
         */
        Network,
        Functions,
        Dos,
        Phone,
        Birthdate,
        Language,
        OnboardingExp
    }

    override fun bind(view: View) {
        // super.bind runs first, so the line settings below are the last ones applied to
        // textLabel.
        super.bind(view)

        val binder = DataBindingUtil.findBinding<NonEditableFormCellBinding>(view) ?: NonEditableFormCellBinding.bind(view)
        // Set both ways, since a recycled row may come from a cell with the other setting.
        if (singleLine) {
            binder.textLabel.maxLines = 1
            binder.textLabel.ellipsize = TextUtils.TruncateAt.END
        } else {
            // Int.MAX_VALUE lifts the line limit, which undoes the single-line setting of a
            // recycled row.
            binder.textLabel.maxLines = Int.MAX_VALUE
            binder.textLabel.ellipsize = null
        }
    }
}
