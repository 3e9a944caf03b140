/*
 * Shows a titled row with a time label. The cell keeps its latest binding so updateTime can change
 * the label in place without rebinding the list.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationTimeCellBinding

class NotificationTimeCell(@StringRes val textRes: Int,
                           var selectedTime: String,
                           val action: (() -> Unit)) : ViewItem(R.layout.notification_time_cell) {

    /**
     * Holds the binding from the latest bind; it stays null before the first bind.
     */
    private var binding: NotificationTimeCellBinding? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<NotificationTimeCellBinding>(view) ?:
            NotificationTimeCellBinding.bind(view)
        this.binding = binding

        binding.itemTitle.setText(textRes)
        binding.itemContainer.setOnClickListener { action() }
        binding.timeLabel.text = selectedTime
    }

    fun updateTime(newTime: String) {
        selectedTime = newTime
        // Before any bind this only stores the value, and the next bind shows it through
        // selectedTime.
        binding?.timeLabel?.text = newTime
    }

}
