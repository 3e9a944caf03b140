package com.dranotra.mobile.app.module.forms.cells

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerDocumentItemBinding
import com.dranotra.mobile.app.databinding.FormPublishedFilesCellBinding
import com.dranotra.mobile.app.module.documents.cells.getDocumentIcon
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

/**
 * A file question of a submitted form: one row per uploaded file, each opening the file when
 * tapped; a question left unanswered says so.
 */
class FormPublishedFilesCell(
    private val title: String?,
    private val description: String?,
    private val attachments: List<AttachmentViewModel>,
    private val clickedAttachmentItem: (AttachmentViewModel) -> Unit
) : ViewItem(R.layout.form_published_files_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<FormPublishedFilesCellBinding>(view)
            ?: FormPublishedFilesCellBinding.bind(view)

        binding.questionTitle.text = title

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // The rows are rebuilt on every bind, since a recycled view may hold another question's.
        binding.filesContainer.removeAllViews()
        val inflater = LayoutInflater.from(view.context)
        attachments.forEach { attachment ->
            val row = AttachmentComposerDocumentItemBinding.inflate(inflater, binding.filesContainer, false)

            row.title.text = attachment.fileName
            // With no file size the size label is hidden, not left empty.
            attachment.fileSize?.also { size ->
                row.size.visibility = View.VISIBLE
                row.size.text = size
            } ?: run {
                row.size.visibility = View.GONE
            }

            val (icon, background) = getDocumentIcon(attachment.fileType)
            row.icon.setImageResource(icon)
            row.icon.background?.setTintList(ColorStateList.valueOf(ContextCompat.getColor(view.context, background)))

            // Files of a sent form cannot be removed.
            row.closeBtn.visibility = View.GONE
            row.root.setOnClickListener { clickedAttachmentItem(attachment) }

            binding.filesContainer.addView(row.root)
        }

        binding.noAnswerLabel.visibility = if (attachments.isEmpty()) View.VISIBLE else View.GONE
        binding.noAnswerLabel.setText(R.string.form_published_no_answer)
    }
}
