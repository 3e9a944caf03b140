/*
 * Binds one mention suggestion row: it loads the icon with Glide, calls action on a row tap, and,
 * when a query is given, highlights the first case-insensitive match of the query inside the name.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerMentionItemBinding

class MentionViewItem(val name: String, val iconUrl: String, val query: String? = null, val action: () -> Unit) : ViewItem(R.layout.attachment_composer_mention_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerMentionItemBinding>(view) ?: AttachmentComposerMentionItemBinding.bind(view)

        binding.rootView.setOnClickListener { action.invoke() }
        Glide.with(view.context).load(iconUrl).into(binding.icon)

        if(query != null) {
            val str = SpannableStringBuilder(name)
            val startPos = name.indexOf(query, 0, ignoreCase = true)
            // Example: name "Anna Berg" with query "be" gives startPos 5 and endPos 7; with no
            // match startPos is -1 and the check below fails, so the plain name is shown.
            val endPos = startPos + query.length

            if (startPos >= 0 && endPos <= name.length) {
                val spanColor = ForegroundColorSpan(ContextCompat.getColor(binding.title.context, R.color.fa_textcolor_black))
                // Only the matched range keeps the fa_textcolor_black span; the rest of the title
                // takes the lighter fa_textcolor_black_50 color.
                binding.title.setTextColor(ContextCompat.getColor(binding.title.context, R.color.fa_textcolor_black_50))

                str.setSpan(spanColor, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.title.text = str
            } else {
                binding.title.text = name
            }
        } else {
            binding.title.text = name
        }
    }
}
