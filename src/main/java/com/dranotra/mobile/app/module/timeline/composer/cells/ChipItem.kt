/*
 * Renders a tinted chip with optional start and end icons and a title that is either a formatted
 * date or plain text, and runs action when the content container is tapped. bind derives one color
 * from themed and applies it to the container tint, the title and both icons. updateItem only
 * rewrites the fields, so the view shows the change after bind runs again.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.AttachmentComposerChipItemBinding
import java.util.Date

/**
 * Chip item shown in the attachment composer
 */
class ChipItem(
    val type: ChipType,
    @DrawableRes private var startIconRes: Int = 0,
    @StringRes var titleRes: Int = 0,
    var title: String? = null,
    @DrawableRes private var endIconRes: Int = 0,
    var themed: Boolean = false,
    private var date: Date? = null,
    val action: () -> Unit,
) : ViewItem(R.layout.attachment_composer_chip_item) {
    override fun bind(view: View) {
        val baseBind = DataBindingUtil.findBinding<AttachmentComposerChipItemBinding>(view)
        val bind = baseBind ?: AttachmentComposerChipItemBinding.bind(view)

        // Themed chips take ColorUtil's main color, others the gray color resource.
        val color = if (themed) {
            ColorUtil.getMainColor()
        }
        else {
            ContextCompat.getColor(view.context, R.color.gray)
        }
        bind.contentContainer.setOnClickListener {
            action()
        }
        bind.contentContainer.backgroundTintList = ColorStateList.valueOf(color)
        bind.title.setTextColor(color)
        // A date takes priority over titleRes and title: the text becomes the day-date-month
        // string, the time_at string and the hour-minute string, joined by single spaces.
        date?.let { date ->
            val dateTxt = DateHelper.getFormattedDate(date, DateHelper.DAY_DATE_MONTH_FORMAT)
            val timeTxt = DateHelper.getFormattedDate(date, DateHelper.HOUR_MINUTE_FORMAT)
            val text = String.format(
                "%s %s %s",
                dateTxt,
                view.context.resources.getString(R.string.time_at),
                timeTxt,
            )
            bind.title.text = text
        } ?: run {
            // The resolved string is written back to title, so a nonzero titleRes replaces any
            // earlier title text.
            title = if (titleRes != 0) view.context.getString(titleRes) else {
                title
            }
            bind.title.text = title
        }
        bind.startIcon.setColorFilter(color)
        // A resource id of 0 hides the icon instead of showing an empty image.
        if (startIconRes == 0) {
            bind.startIcon.visibility = View.GONE
        }
        else {
            bind.startIcon.visibility = View.VISIBLE
            bind.startIcon.setImageResource(startIconRes)
        }

        bind.endIcon.setColorFilter(color)
        if (endIconRes == 0) {
            bind.endIcon.visibility = View.GONE
        }
        else {
            bind.endIcon.visibility = View.VISIBLE
            bind.endIcon.setImageResource(endIconRes)
        }
    }

    enum class ChipType {
        SCHEDULE,
        COMMENT,
        GROUP,
    }

    fun updateItem(
        titleRes: Int = 0,
        title: String? = null,
        startIconRes: Int,
        endIconRes: Int,
        themed: Boolean,
        date: Date? = null,
    ) {
        this.titleRes = titleRes
        this.title = title
        // A start icon of 0 keeps the previous one, so updateItem cannot remove it. An end icon of
        // 0, by contrast, hides the end icon at the next bind.
        if (startIconRes != 0) {
            this.startIconRes = startIconRes
        }
        this.endIconRes = endIconRes
        this.themed = themed
        // Passing null clears the date, so the next bind shows the title instead.
        this.date = date
    }
}
