/*
 * Renders a read-only form row: an icon, a hint, a value or placeholder, an optional chevron and
 * one of two dividers, and sends taps on the whole row to a caller-supplied action. bind reuses
 * the binding already attached to a recycled view or creates one, then sets each of these
 * properties on every call, so a reused row keeps nothing from the item it showed before. When
 * text is present, the hint sits above the value. When text is null, the hint itself becomes a
 * gray placeholder in the label. A mandatory field gets a red " *" after the hint in both cases.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NonEditableFormCellBinding

/**
 * Open so other cells can extend it. hintRes is resolved at bind time, and a null text selects the
 * placeholder layout.
 */
open class NonEditableCell  (
    private val iconRes:Int,
    private val hintRes:Int,
    private val text: String? = null,
    private val withChevron:Boolean = true,
    private val withLongDivider: Boolean = false,
    private val mandatoryField:Boolean = false,
    private val action: () -> Unit
) : ViewItem(R.layout.non_editable_form_cell) {

    override fun bind(view: View) {
        // findBinding returns the binding of a view bound before, so a recycled row does not get a
        // second binding.
        val binder = DataBindingUtil.findBinding<NonEditableFormCellBinding>(view) ?: NonEditableFormCellBinding.bind(view)

        binder.rootView.setOnClickListener {
            action()
        }

        binder.icon.setImageResource(iconRes)

        // Only null selects the placeholder branch. An empty string still counts as a value, so
        // the hint shows above an empty label.
        text?.let {
            with(binder.hint) {
                this.visibility = View.VISIBLE
               if(mandatoryField) {
                   val spannableStringBuilder = SpannableStringBuilder()
                   spannableStringBuilder.append(view.context.getString(hintRes))

                   val red = ContextCompat.getColor(view.context, R.color.system_red)
                   val fcsRed = ForegroundColorSpan(red)
                   // Example: for the hint "Name" (length 4), the start is 4 and appending " *"
                   // makes the length 6, so the span covers indices 4 to 6 and only the space and
                   // asterisk turn red.
                   val requiredMarkStart = spannableStringBuilder.length
                   val requiredMarkEnd = spannableStringBuilder.append(" *").length
                   spannableStringBuilder.setSpan(fcsRed, requiredMarkStart, requiredMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                   // Copies the builder into immutable text for the TextView.
                   this.text = SpannedString(spannableStringBuilder)
               } else {
                   setText(hintRes)
               }
            }

            binder.textLabel.text = text
            // The color is set on every bind because a recycled label may still hold the gray
            // placeholder color.
            binder.textLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
        } ?: kotlin.run {
            // The hint is hidden because its text moves into the label as the placeholder.
            binder.hint.visibility = View.GONE
            with(binder.textLabel) {
                this.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
                if(mandatoryField) {
                    val spannableStringBuilder = SpannableStringBuilder()
                    spannableStringBuilder.append(view.context.getString(hintRes))

                    val red = ContextCompat.getColor(view.context, R.color.system_red)
                    val fcsRed = ForegroundColorSpan(red)
                    val requiredMarkStart = spannableStringBuilder.length
                    val requiredMarkEnd = spannableStringBuilder.append(" *").length
                    spannableStringBuilder.setSpan(fcsRed, requiredMarkStart, requiredMarkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    this.text = SpannedString(spannableStringBuilder)
                } else {
                    setText(hintRes)
                }
            }
        }

        // chevron
        with(binder.chevron) {
            this.visibility = if(withChevron) View.VISIBLE else View.GONE
        }

        // dividers
        with(binder) {
            // Exactly one of the two dividers is visible at any time.
            shortDivider.visibility = if(withLongDivider) View.GONE else View.VISIBLE
            longDivider.visibility = if(withLongDivider) View.VISIBLE else View.GONE
        }

    }
}
