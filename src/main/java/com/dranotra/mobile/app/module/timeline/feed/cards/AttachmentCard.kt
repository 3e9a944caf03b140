/*
 * Renders one file attachment row in the timeline and sends taps on it back to an
 * AttachmentActions receiver. bind reuses or creates the view binding and wires the menu and body
 * clicks. It takes an icon and tint for the file type from getDocumentIcon, and builds a subtitle
 * from getFormattedDate plus the optional file size. The isFirstItem and isLastItem flags, fixed
 * at construction, choose which divider and margin views show, so consecutive cards look like one
 * grouped list.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.Context
import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateDifference
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemTimelineFileAttachemntBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.feed.TimeBreakDown

import java.util.Date

import kotlin.math.round

class AttachmentCard(
    private val attachmentViewModel: AttachmentViewModel,
    private val attachmentInterface: AttachmentActions,
    private val isFirstItem: Boolean = false,
    private val isLastItem: Boolean = false
) : FeedCardViewItem(null, R.layout.item_timeline_file_attachemnt) {

    /**
     * Callbacks the card raises. The card only passes along the view model or the file URL, plus
     * the type for document-like files; the receiver decides what happens.
     */
    interface AttachmentActions {
        fun didClickMenuButton(attachmentViewModel: AttachmentViewModel)
        fun didClickAttachmentImage(imageUrl: String)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentAudio(audioUrl: String)
        fun didClickAttachmentDocument(documentUrl: String, fileType: FileType)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
    }

    override fun bind(view: View) {
        // findBinding returns the binding already attached when a recycled view is bound again;
        // bind creates one on first use.
        val binding = DataBindingUtil.findBinding<ItemTimelineFileAttachemntBinding>(view)
            ?: ItemTimelineFileAttachemntBinding.bind(view)

        binding.apply {
            // The menu button receives the whole view model rather than just the URL, so the
            // receiver can use any of its fields.
            fileMenu.setOnClickListener {
                attachmentInterface.didClickMenuButton(attachmentViewModel)
            }

            messageContainer.setOnClickListener {
                // Image, video and audio each get their own callback. The four document-like types
                // share one callback and pass their type along, so the receiver can tell them
                // apart.
                when (attachmentViewModel.fileType) {
                    FileType.Image -> {
                        attachmentInterface.didClickAttachmentImage(attachmentViewModel.fileUrl)
                    }
                    FileType.Video -> {
                        attachmentInterface.didClickAttachmentVideo(attachmentViewModel.fileUrl)
                    }
                    FileType.Audio -> {
                        attachmentInterface.didClickAttachmentAudio(attachmentViewModel.fileUrl)
                    }
                    FileType.Document -> {
                        attachmentInterface.didClickAttachmentDocument(
                            attachmentViewModel.fileUrl,
                            attachmentViewModel.fileType
                        )
                    }
                    FileType.Presentation -> {
                        attachmentInterface.didClickAttachmentDocument(
                            attachmentViewModel.fileUrl,
                            attachmentViewModel.fileType
                        )
                    }
                    FileType.Spreadsheet -> {
                        attachmentInterface.didClickAttachmentDocument(
                            attachmentViewModel.fileUrl,
                            attachmentViewModel.fileType
                        )
                    }
                    FileType.Pdf -> {
                        attachmentInterface.didClickAttachmentDocument(
                            attachmentViewModel.fileUrl,
                            attachmentViewModel.fileType
                        )
                    }
                    // Unknown and any value not listed above both fall back to the unknown-file
                    // callback.
                    FileType.Unknown -> {
                        attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
                    }
                    else -> {
                        attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
                    }
                }
            }

            // first is the drawable resource and second is the color resource used to tint the
            // icon background.
            val resolvedAttachmentIcon = getDocumentIcon(attachmentViewModel.fileType)
            fileIcon.setImageResource(resolvedAttachmentIcon.first)
            // SRC_IN keeps the background's shape and alpha but replaces its colors with the
            // resolved tint, for example the PDF background color for a Pdf file.
            fileIcon.background.setColorFilter(
                ContextCompat.getColor(view.context, resolvedAttachmentIcon.second),
                PorterDuff.Mode.SRC_IN
            )

            fileName.text = attachmentViewModel.fileName

            // Date
            val dateString = getFormattedDate(
                attachmentViewModel.date,
                attachmentViewModel.createdAtBreakDown,
                view.context
            )

            // AttachmentSize / Date
            val fileSize = attachmentViewModel.fileSize
            // With a size, the text reads as the date, a bullet, then the size; without one, it is
            // only the date. An empty date still leaves a leading bullet when a size is present.
            if (fileSize != null) {
                fileDescription.text = String.format("%s • %s", dateString, fileSize)
            } else {
                fileDescription.text = dateString
            }

            // Every branch sets all four views because a recycled view keeps whatever visibility
            // the previous card left. A card that is both first and last gets the first-item
            // layout, since that check runs first. Middle items show only the interrupted divider,
            // and the last item closes the group with the full divider and bottom margin.
            if (isFirstItem) {
                interruptedDivider.visibility = View.VISIBLE
                fullDivider.visibility = View.GONE
                topMargin.visibility = View.VISIBLE
                bottomMargin.visibility = View.GONE
            } else if (isLastItem) {
                interruptedDivider.visibility = View.GONE
                fullDivider.visibility = View.VISIBLE
                topMargin.visibility = View.GONE
                bottomMargin.visibility = View.VISIBLE
            } else {
                interruptedDivider.visibility = View.VISIBLE
                fullDivider.visibility = View.GONE
                topMargin.visibility = View.GONE
                bottomMargin.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the formatted string for the card's createdAt date. Dates less than a day old
     * are shown relative to now, older ones through the timeline date formatters.
     * If no data is given, it will return an empty string.
     */
    private fun getFormattedDate(date: Date?, breakDown: TimeBreakDown?, context: Context): String {
        return if (breakDown != null && date != null) {
            when {
                // Branches are checked in order, so each one only sees ages that the earlier
                // checks let through. For example, 45 minutes fails the first check and lands in
                // the minutes branch.
                breakDown.minutesAgo < 1 -> {
                    context.getString(R.string.just_now)
                }
                breakDown.hoursAgo < 1 -> {
                    // Rounded to the nearest whole minute: 1.3 gives the singular string, while
                    // 2.7 becomes 3 through the plural format.
                    val minutesAgo = round(breakDown.minutesAgo).toInt()
                    if (minutesAgo == 1) {
                        context.getString(R.string.minutes_ago_single)
                    } else {
                        context.getString(R.string.minutes_ago_multiple, minutesAgo)
                    }
                }
                breakDown.daysAgo < 1 -> {
                    // For example, 4.2 hours ago rounds to 4.
                    val hoursAgo = round(breakDown.hoursAgo).toInt()
                    context.getString(R.string.hours_ago, hoursAgo)
                }
                // Dates from one to seven days old use the recent formatter and older ones the
                // distant formatter. Both receive the localized "at" word that joins date and
                // time.
                breakDown.daysAgo < 7 -> {
                    val timesIsAt = context.getString(R.string.time_at)
                    DateHelper.recentTimelineDateFormatter(date, timesIsAt)
                }
                else -> {
                    val timesIsAt = context.getString(R.string.time_at)
                    DateHelper.distantTimelineDateFormatter(date, timesIsAt)
                }
            }
        } else if (date != null) {
            // Without a breakdown, the text comes from comparing the date with the current time.
            DateDifference.getDateDifferenceAsString(date, Date())
        } else {
            // With no date at all, the result is empty whatever the breakdown holds.
            return ""
        }
    }

    /**
     * Returns the drawable resource and background color resource for a certain fileType.
     */
    private fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {

        // Set defaults as unknown type (they might be overwritten)
        var drawableId = R.drawable.ic_document_unknown
        var backgroundColor = R.color.document_unknown_background

        // If fileType is null, return just the unknown style
        if (fileType == null) {
            return Pair(drawableId, backgroundColor)
        }

        // Only the seven named types replace the defaults; Unknown and any other value fall into
        // the empty else and keep the unknown style.
        when (fileType) {
            FileType.Image -> {
                drawableId = R.drawable.ic_document_photo
                backgroundColor = R.color.document_image_background
            }
            FileType.Video -> {
                drawableId = R.drawable.ic_document_video
                backgroundColor = R.color.document_video_background
            }
            FileType.Audio -> {
                drawableId = R.drawable.ic_document_audio
                backgroundColor = R.color.document_audio_background
            }
            FileType.Document -> {
                drawableId = R.drawable.ic_document_doc
                backgroundColor = R.color.document_doc_background
            }
            FileType.Presentation -> {
                drawableId = R.drawable.ic_document_presentation
                backgroundColor = R.color.document_presentation_background
            }
            FileType.Spreadsheet -> {
                drawableId = R.drawable.ic_document_xls
                backgroundColor = R.color.document_spreadsheet_background
            }
            FileType.Pdf -> {
                drawableId = R.drawable.ic_document_pdf
                backgroundColor = R.color.document_pdf_background
            }
            else -> {
            }
        }

        return Pair(drawableId, backgroundColor)
    }
}
