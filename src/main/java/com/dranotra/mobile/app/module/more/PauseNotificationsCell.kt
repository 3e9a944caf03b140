package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreNotificationsCellBinding

/**
 * The "Pause notifications" row below the status row; it reads "On" while notifications are
 * paused and "Off" otherwise, and opens the pause presets.
 */
class PauseNotificationsCell(
    private val pausedNotifications: Boolean,
    private val onClick: () -> Unit
) : ViewItem(R.layout.more_notifications_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreNotificationsCellBinding>(view) ?: MoreNotificationsCellBinding.bind(view)

        // Icon and label both follow the flag on every bind, so a recycled row shows the current
        // state.
        binding.icon.setImageResource(
            if (pausedNotifications) R.drawable.ic_disable_notifications_outline else R.drawable.ic_enable_notifications_outline
        )
        binding.statusLabel.setText(if (pausedNotifications) R.string.on_label else R.string.off_label)

        // Set on every bind, so a recycled row calls this cell's onClick and not the one of the
        // cell it showed before.
        binding.itemContainer.setOnClickListener { onClick() }
    }
}
