package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerChipListItemBinding

/**
 * The row of chips above the composer's text field: when the message is posted (schedule), who
 * may comment, and where it goes (group). The composer changes the chips through the update
 * functions, which redraw the bound row.
 */
class ChipListItem : ViewItem(R.layout.attachment_composer_chip_list_item) {

    /**
     * The initializer sets the backing field directly, so this setter never runs before the
     * adapter below exists.
     */
    var items: List<ChipItem> = emptyList()
        set(value) {
            // Setting the list redraws the adapter at once, even before the row is bound or
            // without a new bind.
            field = value
            adapter.replaceItems(value)
        }

    private val adapter = BasicRecyclerAdapter<ChipItem>()

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerChipListItemBinding>(view)
            ?: AttachmentComposerChipListItemBinding.bind(view)
        // Attached only once per view, so a rebind of the same view keeps its layout manager and
        // adapter and only refreshes the items.
        if (binding.chipList.adapter !== adapter) {
            binding.chipList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            binding.chipList.adapter = adapter
        }
        adapter.replaceItems(items)
    }

    /**
     * Shows the chosen publish time ("Mon 3 Jun at 09:00") on the schedule chip, themed, with a
     * cross that clears it.
     */
    fun updateScheduleChip(scheduleTitle: String) {
        updateChip(ChipItem.ChipType.SCHEDULE) {
            // The title is plain text here, not a resource, because the caller formats the chosen
            // time.
            it.updateItem(
                title = scheduleTitle,
                startIconRes = R.drawable.ic_time,
                endIconRes = R.drawable.ic_close_black_24dp,
                themed = true
            )
        }
    }

    /** Puts the schedule chip back to "post now". */
    fun resetScheduleChip() {
        // Back to a resource title, the dropdown arrow and the unthemed look, matching the initial
        // chip.
        updateChip(ChipItem.ChipType.SCHEDULE) {
            it.updateItem(
                titleRes = R.string.new_timeline_composer_schedule_message_direct,
                startIconRes = R.drawable.ic_time,
                endIconRes = R.drawable.ic_arrow_drop_down_black_24dp,
                themed = false
            )
        }
    }

    /** Shows whether comments will be allowed. */
    fun updateCommentChip(canComment: Boolean) {
        // The comment chip is themed only while comments are allowed.
        updateChip(ChipItem.ChipType.COMMENT) {
            it.updateItem(
                titleRes = if (canComment) R.string.new_timeline_composer_comments_enabled else R.string.new_timeline_composer_comments_disabled,
                startIconRes = if (canComment) R.drawable.ic_chat_outline else R.drawable.ic_chat_off_outline,
                endIconRes = R.drawable.ic_arrow_drop_down_black_24dp,
                themed = canComment
            )
        }
    }

    /** Shows the name of the group the message goes to. */
    fun updateGroupChip(groupName: String) {
        updateChip(ChipItem.ChipType.GROUP) {
            // 0 is Android's null resource id, so the group chip gets no start icon.
            it.updateItem(
                title = groupName,
                startIconRes = 0,
                endIconRes = R.drawable.ic_arrow_drop_down_black_24dp,
                themed = true
            )
        }
    }

    private fun updateChip(type: ChipItem.ChipType, change: (ChipItem) -> Unit) {
        // Does nothing when no chip of that type is in items, for example before items are set.
        val chip = items.firstOrNull { it.type == type } ?: return
        // The chip is changed in place, so the same instance stays in items and is then handed to
        // adapter.update.
        change(chip)
        adapter.update(chip)
    }
}
