/*
 * A header row that shows its title resource, reusing the data binding already attached to a
 * recycled view.
 */
package com.dranotra.mobile.app.module.notification

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationHearderBinding

/**
 * Date group header of the notification centre ("Recent", "Older").
 */
class NotificationHeaderCell(
    @StringRes val titleRes: Int
) : ViewItem(R.layout.notification_hearder) {

    override fun bind(view: View) {
        // A recycled view keeps its binding, so it is looked up first, and a new binding is made
        // only for a view that has none.
        val binding = DataBindingUtil.findBinding<NotificationHearderBinding>(view)
            ?: NotificationHearderBinding.bind(view)
        binding.title.setText(titleRes)
    }
}
