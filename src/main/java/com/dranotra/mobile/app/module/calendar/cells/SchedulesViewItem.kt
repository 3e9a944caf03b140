/*
 * Binds a calendar schedules row whose only behavior is running action when the root view is
 * tapped. It sets no text or images itself.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.CalendarSchedulesCellBinding

class SchedulesViewItem(
        val action: () -> Unit
) : ViewItem(R.layout.calendar_schedules_cell) {

    override fun bind(view: View) {
        val bind = DataBindingUtil.findBinding<CalendarSchedulesCellBinding>(view) ?: CalendarSchedulesCellBinding.bind(view)
        bind.rootView.setOnClickListener {
            action.invoke()
        }
    }
}
