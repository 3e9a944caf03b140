/*
 * Renders a notification status row as a list cell. bind takes the binding already attached to the
 * view, or makes one, and sends row taps to the supplied action. It shows the title resource, and
 * a subtitle made of the subtitle resource followed by the date as DateHelper formats it with the
 * time_at string.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets.cells

import android.annotation.SuppressLint
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.NotificationStautsViewItemBinding
import java.util.Date

class NotificationStatusCell(
    private val titleRes: Int,
    private val subtitleRes: Int,
    private val date: Date,
    private val action: () -> Unit
) : ViewItem(R.layout.notification_stauts_view_item) {

    @SuppressLint("SetTextI18n")
    override fun bind(view: View) {
        // A recycled view keeps its binding, so a binding is created only the first time this view
        // is bound.
        val binding = DataBindingUtil.findBinding<NotificationStautsViewItemBinding>(view) ?: NotificationStautsViewItemBinding.bind(view)

        binding.rootView.setOnClickListener { action() }
        binding.titleLabel.setText(titleRes)

        binding.subtitleLabel.text = String.format("%s %s",
            view.context.getString(subtitleRes),
            DateHelper.recentTimelineDateFormatter(date, view.context.getString(R.string.time_at))
        )
    }
}
