/*
 * Binds the poll composer's add-answer row, whose button calls action; it holds no input, so the
 * focus methods do nothing, isFocused always returns false and getInputText returns an empty
 * string.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.PollAnswerAddItemBinding

class PollAnswerAddItem(val action: () -> Unit) : PollComposerViewItem(R.layout.poll_answer_add_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<PollAnswerAddItemBinding>(view) ?: PollAnswerAddItemBinding.bind(view)

        binding.answerAddBtn.setOnClickListener { action.invoke() }


    }

    override fun requestFocus() {
    }

    override fun isFocused() = false

    override fun clearFocus() {
    }

    override fun getInputText() = ""
}
