/*
 * Shows one settings row with a title taken from a string resource and a language name, and calls
 * action on every tap of the row container. bind reuses a data binding already attached to a
 * recycled view before creating a new one.
 */
package com.dranotra.mobile.app.module.settings.language.cells

import android.view.View

import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.LanguageSettingsRowBinding

class LanguageSettingsCell(
    @StringRes
    private val titleRes: Int,
    private val language: String,
    private val action: () -> Unit,
) : ViewItem(R.layout.language_settings_row) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<LanguageSettingsRowBinding>(view) ?: LanguageSettingsRowBinding.bind(view)

        binding.title.setText(view.resources.getString(titleRes))
        binding.language.setText(language)

        binding.container.setOnClickListener { action.invoke() }
    }
}
