package com.dranotra.mobile.app.module.notification

import android.graphics.Typeface
import android.view.View
import androidx.databinding.DataBindingUtil
import com.daimajia.swipe.SwipeLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.util.DateDifference
import com.dranotra.mobile.app.databinding.NotificationCellBinding
import java.util.Date

/**
 * One entry of the notification centre: who caused it (avatar), its text and age, and an unread
 * dot. A tap opens the object ([onClick] gets the source id and the type); swiping the row
 * sideways reveals buttons to toggle read and to delete, and the more button opens the same
 * actions in a sheet. The list finds a row again by [id].
 */
class NotificationItemCell(
    val id: String,
    private val sourceId: String,
    private val text: String,
    private val createdAt: Date,
    private val parentType: String?,
    val type: String,
    var read: Boolean,
    private val imageUrl: String?,
    private val initials: String,
    private val onClick: (id: String, type: String) -> Unit,
    private val onStartSwiping: () -> Unit,
    private val onToggleRead: (read: Boolean) -> Unit,
    private val onDelete: () -> Unit,
    private val onMoreClicked: () -> Unit
) : ViewItem(R.layout.notification_cell) {

    /**
     * The layout last bound to this cell, so closeSwipe reaches the row on screen.
     */
    private var swipeLayout: SwipeLayout? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<NotificationCellBinding>(view)
            ?: NotificationCellBinding.bind(view)

        swipeLayout = binding.swipeLayout
        // A recycled view may still be swiped open from another row, so it starts closed.
        binding.swipeLayout.close(false)

        AvatarImageLoaderView.showAvatar(binding.avatar, initials, imageUrl)
        binding.text.text = text
        // Unread entries are bold and get the dot.
        binding.text.setTypeface(null, if (read) Typeface.NORMAL else Typeface.BOLD)
        binding.date.text = DateDifference.getDateDifferenceAsString(createdAt, Date())
        // INVISIBLE keeps the dot's space, so the text does not shift when read changes.
        binding.unreadIndicator.visibility = if (read) View.INVISIBLE else View.VISIBLE
        binding.unreadIndicator.background?.setTint(ColorUtil.mainColor)

        binding.readToggleIcon.setImageResource(if (read) R.drawable.ic_mark_as_unread else R.drawable.ic_mark_as_read)
        binding.readToggleLabel.setText(if (read) R.string.notification_mark_as_unread_long else R.string.notification_mark_as_read_long)
        binding.deleteLabel.setText(R.string.notification_delete_long)

        // Passes sourceId, not the row id, together with the type.
        binding.contentContainer.setOnClickListener { onClick(sourceId, type) }
        binding.moreButton.setOnClickListener { onMoreClicked() }
        binding.readToggleButton.setOnClickListener {
            // Closes the row first, then asks for the opposite of the current read state.
            binding.swipeLayout.close(true)
            // read is not flipped here; the new state arrives through an updated or replaced row.
            onToggleRead(!read)
        }
        binding.deleteButton.setOnClickListener {
            binding.swipeLayout.close(true)
            onDelete()
        }
        // A new listener list per bind would pile up on recycled rows, so the listener is added
        // once per view and reads the cell the view shows now from its tag.
        binding.swipeLayout.tag = this
        // The extra tag under R.id.swipe_layout marks that the listener is already on this view.
        if (binding.swipeLayout.getTag(R.id.swipe_layout) == null) {
            binding.swipeLayout.setTag(R.id.swipe_layout, true)
            binding.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
                override fun onStartOpen(layout: SwipeLayout) {
                    (layout.tag as? NotificationItemCell)?.onStartSwiping()
                }

                override fun onOpen(layout: SwipeLayout) {}
                override fun onStartClose(layout: SwipeLayout) {}
                override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}
                override fun onClose(layout: SwipeLayout) {}
                override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
            })
        }
    }

    /** Closes the row's swipe actions, as when another row starts to be swiped. */
    fun closeSwipe() {
        swipeLayout?.close(true)
    }

    /** Shows the entry as read, as after "mark all as read". */
    fun markAsRead() {
        // Only the flag; the row shows it once it is bound again.
        read = true
    }
}
