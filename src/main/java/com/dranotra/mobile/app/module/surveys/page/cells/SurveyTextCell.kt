/*
 * Shows a survey's text block as Markdown-styled text whose links can be tapped. Each bind reuses
 * or creates the view's data binding, converts the text through TextHelper and opens a tapped link
 * in a Custom Tab tinted with the main color.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SurveyTextCellBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import me.saket.bettermovementmethod.BetterLinkMovementMethod

class SurveyTextCell(private val text: String) : ViewItem(R.layout.survey_text_cell) {

    override fun bind(view: View) {
        // A view that was already bound (a recycled row) keeps its binding; otherwise one is
        // created.
        val binding: SurveyTextCellBinding = DataBindingUtil.findBinding(view)
            ?: SurveyTextCellBinding.bind(view)

        val spannableText = TextHelper.applyMarkdownToString(text, view.context) { url ->
            val validatedUrl = TextHelper.validateURL(url)
            // When validateURL returns null the tap does nothing.
            validatedUrl?.let {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(ColorUtil.getMainColor())
                builder.build().launchUrl(view.context, Uri.parse(it))
            }
        }

        // Without this movement method the link spans would not react to taps.
        binding.textComponent.movementMethod = BetterLinkMovementMethod.getInstance()
        binding.textComponent.text = spannableText
        binding.textComponent.setLinkTextColor(ColorUtil.getLinkColor())
    }

}
