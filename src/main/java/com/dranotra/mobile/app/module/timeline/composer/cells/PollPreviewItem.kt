/*
 * Shows a poll held by a PollComposerViewModel as a preview card and sends every user choice back
 * through PollPreviewActions, which owns the poll. bind fills in the question, adds one AnswerItem
 * row per answer, and wires both the card and the menu button. The menu is built anew on each tap.
 * Its options are keyed by string resource ids, which onActionSelected matches to edit or delete.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerPollPreviewAnswerItemBinding
import com.dranotra.mobile.app.databinding.AttachmentComposerPollPreviewItemBinding
import com.dranotra.mobile.app.module.timeline.composer.PollComposerViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * The poll attached in the composer: its question and answers, with a menu to edit or remove it.
 * Tapping the card edits the poll too.
 */
class PollPreviewItem(
    private val pollViewModel: PollComposerViewModel,
    private val actions: PollPreviewActions
) : ViewItem(R.layout.attachment_composer_poll_preview_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerPollPreviewItemBinding>(view)
            ?: AttachmentComposerPollPreviewItemBinding.bind(view)

        binding.question.text = pollViewModel.question

        // A new adapter is made on every bind, so a recycled view never shows an earlier poll's
        // answers; each bind redraws all answer rows.
        val adapter = BasicRecyclerAdapter<AnswerItem>()
        binding.answerList.layoutManager = LinearLayoutManager(view.context)
        binding.answerList.adapter = adapter
        adapter.replaceItems(pollViewModel.answers.map { AnswerItem(it.text) })

        binding.cardView.setOnClickListener { actions.editPoll(pollViewModel) }
        binding.menuButton.setOnClickListener { actions.showDialog(createMenu()) }
    }

    private fun createMenu(): ActionSheetDialog {
        val dialog = ActionSheetDialog()
        // The linked map keeps its insertion order, edit before remove. The string ids also serve
        // as the keys that onActionSelected matches.
        dialog.setUpDialog(
            optionsWithLogo = linkedMapOf(
                R.string.poll_preview_edit_action to R.drawable.ic_edit_outline,
                R.string.new_timeline_composer_action_remove_poll to R.drawable.ic_delete_outline
            ),
            listener = object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.poll_preview_edit_action -> actions.editPoll(pollViewModel)
                        // Plain this would be the anonymous listener here, so the label is needed
                        // for the composer to receive the preview row itself.
                        R.string.new_timeline_composer_action_remove_poll -> actions.deletePoll(this@PollPreviewItem)
                    }
                }
            }
        )
        return dialog
    }

    /** One answer of the previewed poll. */
    private class AnswerItem(private val text: String) : ViewItem(R.layout.attachment_composer_poll_preview_answer_item) {
        override fun bind(view: View) {
            val binding = DataBindingUtil.findBinding<AttachmentComposerPollPreviewAnswerItemBinding>(view)
                ?: AttachmentComposerPollPreviewAnswerItemBinding.bind(view)
            binding.answer.text = text
        }
    }
}
