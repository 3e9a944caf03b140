/*
 * Abstract base for add-exchange form rows that share one layout: an icon, a label, an optional
 * chevron and a divider. bind first decides clickability from whether action is null. Several
 * optional text sources are then checked in turn, and each non-null one overwrites the label and
 * its colors. As a result, placeholderRes shows only when all later sources are null.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.util.TypedValue
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AddExchangeGenericCellBinding

abstract class GenericCell(@DrawableRes private val iconRes: Int,
                           @StringRes private val placeholderRes: Int? = null,
                           var text: String? = null,
                           @StringRes private var textRes: Int? = null,
                           private val noOfUsers: Int? = null,
                           private val usersTextRes: Int? = null,
                           private val withFullDivider: Boolean = false,
                           private val action: (() -> Unit)?) : ViewItem(R.layout.add_exchange_generic_cell) {

    /**
     * Reassigned on every bind, so it always refers to the view bound most recently.
     */
    private lateinit var binding: AddExchangeGenericCellBinding

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding<AddExchangeGenericCellBinding>(view) ?: AddExchangeGenericCellBinding.bind(view)

        // A clickable row shows the chevron and the theme's selectableItemBackground. The else
        // branch clears the listener and the background, so a view that was clickable before stops
        // reacting.
        if (action != null) {
            binding.genericCellContainer.setOnClickListener( {action.invoke()} )
            binding.chevron.visibility = View.VISIBLE
            val outValue =  TypedValue();
            view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            binding.genericCellContainer.setBackgroundResource(outValue.resourceId);
        }
        else {
            binding.genericCellContainer.setOnClickListener(null)
            binding.chevron.visibility = View.GONE
            binding.genericCellContainer.background = null
        }

        binding.icon.setImageResource(iconRes)

        // Checks run in the order placeholderRes, text, textRes, noOfUsers. For example, with
        // placeholderRes and text both set, text and its darker colors win. Placeholder styling
        // uses gray text and a light_gray_3 icon.
        if (placeholderRes != null) {
            binding.label.text = view.context.getString(placeholderRes)
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.light_gray_3))
        }
        if (text != null) {
            binding.label.text = text
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }
        if (textRes != null) {
            // textRes is a var, so Kotlin cannot smart-cast it after the null check and needs the
            // non-null assertion.
            binding.label.text = view.context.getString(textRes!!)
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }

        if (noOfUsers != null) {
            // Any count other than 1 picks the plural string, so 0 and 3 read plural and only 1
            // uses the singular placeholder. The count is then formatted into the chosen string.
            val usersPlaceholderRes: Int = if (noOfUsers != 1) R.string.add_exchange_pmt_users_placeholder_plural
                else R.string.add_exchange_pmt_users_placeholder
            binding.label.text = String.format(view.context.getString(usersPlaceholderRes), noOfUsers)
            binding.label.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.icon.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }

        // Both dividers are set in each branch, so a view bound earlier never keeps the other
        // divider visible.
        if (withFullDivider) {
            binding.partialDivider.visibility = View.GONE
            binding.fullDivider.visibility = View.VISIBLE
        } else {
            binding.partialDivider.visibility = View.VISIBLE
            binding.fullDivider.visibility = View.GONE
        }
    }

}
