/*
 * Renders a form question that collects file attachments, listing each one as a DocumentItem in a
 * nested list below an upload button. The attachments list belongs to the cell and is kept in step
 * with the adapter: bind rebuilds the adapter from it, addAttachment appends to both, and each
 * item's remove handler deletes from both before reporting the id. Picking files happens
 * elsewhere, because the button only calls onUploadClicked and the caller then passes the result
 * to addAttachment. showUploadButton and showError change views only once a binding exists.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.tintDrawables
import com.dranotra.mobile.app.databinding.FormFileUploadCellBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentItem

class FormFileUploadCell(
    val id: String,
    private val title: String,
    private val description: String? = null,
    private val attachments: MutableList<AttachmentViewModel> = mutableListOf(),
    private val multiUpload: Boolean,
    private val isRequired: Boolean = false,
    private var showError: Boolean = false,
    private val onAttachmentRemoved: (String) -> Unit,
    private val onUploadClicked: () -> Unit
) : RequiredViewItem(R.layout.form_file_upload_cell){
    /**
     * Null until bind, so addAttachment and removals before then change only the list.
     */
    private var binding: FormFileUploadCellBinding? = null
    /**
     * Lives as long as the cell, so bind attaches it again to whichever view it receives.
     */
    private val adapter = BasicRecyclerAdapter<DocumentItem>()

    override fun bind(view: View) {
        val binding: FormFileUploadCellBinding = DataBindingUtil.findBinding(view) ?: FormFileUploadCellBinding.bind(view)
        this.binding = binding

        with(binding) {
            questionTitle.text =
                if(isRequired) {
                    SpannedString(SpannableStringBuilder().apply {
                        append(title)

                        val color = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red))

                        val length = length
                        append(" *")
                        setSpan(color, length, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    })
                } else title

            if(!description.isNullOrEmpty()) {
                questionDescription.visibility = View.VISIBLE
                questionDescription.text = description
            } else {
                questionDescription.visibility = View.GONE
            }

            // Setting itemAnimator to null makes adds and removals appear at once, without item
            // animations.
            with(attachmentList) {
                layoutManager = LinearLayoutManager(view.context)
                adapter = this@FormFileUploadCell.adapter
                itemAnimator = null
            }

            // Rebuilds the visible items from attachments, which addAttachment can change while no
            // view is bound.
            adapter.replaceItems(attachments.map { createDocumentItem(it) })

            uploadFileButton.setOnClickListener {
                onUploadClicked.invoke()
            }

            showUploadButton()
            showError(showError)
        }
    }

    /**
     * Removal updates the list first so that showUploadButton sees the new count, then updates the
     * adapter, then passes the attachment id to the caller.
     */
    private fun createDocumentItem(attachmentViewModel: AttachmentViewModel) =
        DocumentItem(attachmentViewModel) {
            attachments.remove(attachmentViewModel)
            adapter.removeDocument(attachmentViewModel)
            showUploadButton()
            onAttachmentRemoved.invoke(attachmentViewModel.id)
        }

    override fun isRequired() = isRequired
    /**
     * Incomplete while no attachment is held.
     */
    override fun isNotCompleted() = attachments.isEmpty()

    /**
     * Stores the flag for the next bind, then switches the dashed button background, its text
     * colour and its drawables between red for an error and grey otherwise.
     */
    override fun showError(showError: Boolean) {
        this.showError = showError
        binding?.let { binding ->
            binding.run {
                if (showError) {
                    questionErrorLabel.visibility = View.VISIBLE
                    uploadFileButton.background =
                        AppCompatResources.getDrawable(uploadFileButton.context, R.drawable.dash_stroke_rounded_corners_background_ripple_error)

                    uploadFileButtonText.setTextColor(
                        ContextCompat.getColor(
                            uploadFileButtonText.context, R.color.ot_red
                        )
                    )

                    uploadFileButtonText.tintDrawables(
                        ContextCompat.getColor(
                            uploadFileButtonText.context, R.color.ot_red
                        )
                    )
                } else {
                    questionErrorLabel.visibility = View.GONE
                    uploadFileButton.background =
                        AppCompatResources.getDrawable(uploadFileButton.context, R.drawable.dash_stroke_rounded_corners_background_ripple)

                    uploadFileButtonText.setTextColor(
                        ContextCompat.getColor(
                            uploadFileButtonText.context, R.color.gray
                        )
                    )

                    uploadFileButtonText.tintDrawables(
                        ContextCompat.getColor(
                            uploadFileButtonText.context, R.color.gray
                        )
                    )
                }

            }
        }
    }


    /**
     * A new attachment clears any error because the question now has an answer, and the button is
     * refreshed for the new count.
     */
    fun addAttachment(attachmentViewModel: AttachmentViewModel) {
        attachments.add(attachmentViewModel)
        adapter.addAll(mutableListOf(createDocumentItem(attachmentViewModel)))

        showError(false)
        showUploadButton()
    }

    /**
     * Example: single upload with one file hides the button, while multi upload with two files
     * keeps it, uses the label for more files and sets a top margin of 8; with no files the margin
     * is 16 and the plain upload label is shown.
     */
    private fun showUploadButton() {
        binding?.run {
            uploadFileButton.visibility = if(!multiUpload && attachments.isNotEmpty()) View.GONE else View.VISIBLE
            (uploadFileButton.layoutParams as LinearLayout.LayoutParams).topMargin = if(attachments.isEmpty()) 16 else 8
            uploadFileButtonText.setText(
                if(attachments.isNotEmpty()) R.string.form_upload_more_files_label
                else R.string.form_upload_file_label
            )
        }
    }
}
