/*
 * Lists file attachments as bound rows. Each row shows the file name, highlighted against the
 * search query when one is given. Its open button passes the item's file type and URL to
 * clickAction. Its icon and tinted background are chosen by getDocumentIcon from the file type.
 * Rows hold no listeners or resources to release, so recycle does nothing.
 */
package com.dranotra.mobile.app.module.timeline.common

import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BindingRecyclerViewAdapter
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemFileAttachmentBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

class FileAttachmentListAdapter(
	val searchQuery: String? = null,
	val clickAction: (fileType: FileType, url: String) -> Unit
) : BindingRecyclerViewAdapter<AttachmentViewModel, ItemFileAttachmentBinding>(R.layout.item_file_attachment) {

	override fun recycle(binding: ItemFileAttachmentBinding) {
	}

	override fun bind(binding: ItemFileAttachmentBinding, item: AttachmentViewModel, position: Int) {
		// With a null file name this bind does not set the name view.
		item.fileName?.let { fileName ->
			searchQuery?.let {
				// Only with a non-null query does the name pass through
				// highlightSpannableFromText; otherwise it is shown as plain text.
				binding.weekName.text = TextHelper.highlightSpannableFromText(fileName, it)
			} ?: run {
				binding.weekName.text = fileName
			}
		}

		binding.openShiftButton.setOnClickListener { clickAction(item.fileType, item.fileUrl) }
		binding.openShiftButton.setTextColor(ColorUtil.getButtonColor())

		// The pair's first value is the drawable and its second is the color resource.
		getDocumentIcon(item.fileType).let { (drawableRes, colorRes) ->
			binding.fileIcon.setImageResource(drawableRes)
			// SRC_IN paints the resolved color wherever the background drawable is opaque, so the
			// badge keeps its shape but takes the file type's color.
			binding.fileIcon.background.setColorFilter(
				ContextCompat.getColor(binding.fileIcon.context, colorRes),
				PorterDuff.Mode.SRC_IN
			)
		}
	}

	/**
	 * Maps a file type to an icon and background color, for example Pdf to ic_document_pdf on
	 * document_pdf_background. Null, and any type without a branch below, falls back to the
	 * unknown icon and color.
	 */
	private fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
		var iconRes = R.drawable.ic_document_unknown
		var colorRes = R.color.document_unknown_background

		if (fileType == null) {
			return Pair(R.drawable.ic_document_unknown, R.color.document_unknown_background)
		}

		when (fileType) {
			FileType.Image -> {
				iconRes = R.drawable.ic_document_photo
				colorRes = R.color.document_image_background
			}
			FileType.Video -> {
				iconRes = R.drawable.ic_document_video
				colorRes = R.color.document_video_background
			}
			FileType.Audio -> {
				iconRes = R.drawable.ic_document_audio
				colorRes = R.color.document_audio_background
			}
			FileType.Document -> {
				iconRes = R.drawable.ic_document_doc
				colorRes = R.color.document_doc_background
			}
			FileType.Presentation -> {
				iconRes = R.drawable.ic_document_presentation
				colorRes = R.color.document_presentation_background
			}
			FileType.Spreadsheet -> {
				iconRes = R.drawable.ic_document_xls
				colorRes = R.color.document_spreadsheet_background
			}
			FileType.Pdf -> {
				iconRes = R.drawable.ic_document_pdf
				colorRes = R.color.document_pdf_background
			}
			else -> {}
		}

		return Pair(iconRes, colorRes)
	}

}
