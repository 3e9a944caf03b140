/*
 * Renders one selectable language row in a list: bind fills the row's views from the Language and
 * wires the click, and select switches the radio-button icon. The cell keeps its own selection
 * flag and a reference to the last bound radio icon. That lets select restyle the row in place
 * after bind, while a call before any bind only records the flag for the next bind. The click
 * handler reads the flag at tap time, so a row currently marked selected ignores taps.
 */
package com.dranotra.mobile.app.module.settings.language.cells

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.databinding.LanguageRowBinding

/**
 * View cell for languages
 * @param lang pass the language
 * @param selected pass if the language is selected
 * @param showDivider showing divider
 * @param action post click action
 */
class LanguageCell(
    val lang: Language,
    private var selected: Boolean = false,
    private val showDivider: Boolean,
    private val action: ((Language) -> Unit)? = null,
) : ViewItem(R.layout.language_row) {

    /**
     * Radio icon from the most recent bind; while it is null, select only stores the flag.
     */
    private var icon: ImageView? = null

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only when none
        // exists.
        val binding = DataBindingUtil.findBinding<LanguageRowBinding>(view) ?: LanguageRowBinding.bind(view)

        // Bind
        binding.title.setText(lang.name)
        binding.subtitle.setText(lang.name_eng)

        // An empty icon URL hides the image view instead of showing the placeholder; otherwise the
        // placeholder also stands in when loading fails.
        if (lang.icon.isNotEmpty()) {
            Glide.with(view.context).load(lang.icon)
                .placeholder(R.drawable.rounded_corners_image_placeholder_4dp)
                .error(R.drawable.rounded_corners_image_placeholder_4dp)
                .apply(RequestOptions().transform(RoundedCorners(12)))
                .into(binding.icon)
            binding.icon.visibility = View.VISIBLE
        } else {
            binding.icon.visibility = View.GONE
        }

        // Without an action the listener is cleared, so a recycled view does not keep a click
        // handler from an earlier cell.
        if (action != null) {
            binding.rowContainer.setOnClickListener {
                if (!selected) {
                    action.invoke(lang)
                }
            }
        } else {
            binding.rowContainer.setOnClickListener(null)
        }

        icon = binding.selectedIcon
        select(selected)
        // INVISIBLE rather than GONE keeps the divider's space, so rows have the same height
        // either way.
        binding.divider.visibility = if (showDivider) View.VISIBLE else View.INVISIBLE

        // Disabled languages are only dimmed to 0.3 alpha; the click listener above still works
        // for them.
        binding.rowContainer.alpha = if (lang.isEnabled) 1f else 0.3f
    }

    fun isSelected() = selected

    /**
     * Stores the flag and, if a view has been bound, shows the filled icon tinted with the main
     * color or the empty icon tinted light gray.
     */
    fun select(selected: Boolean) {
        this.selected = selected

        icon?.let {
            if (selected) {
                it.imageTintList = ColorStateList.valueOf(ColorUtil.mainColor)
                it.setImageResource(R.drawable.ic_radio_button_filled)
            } else {
                it.imageTintList = ContextCompat.getColorStateList(it.context, R.color.light_gray)
                it.setImageResource(R.drawable.ic_radio_button_empty)
            }
        }
    }
}
