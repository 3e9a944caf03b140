/*
 * Success callback that ends the activity's loading state and pushes an event details screen built
 * from the received event.
 */
package com.dranotra.mobile.app.module.main

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment

internal class WarpToEventSuccessHandler constructor(
    private val activity: MainActivity
) : (Event) -> Unit {

    override fun invoke(event: Event) {
        // Loading is stopped before the push, so the indicator is cleared even if building or
        // pushing the screen throws.
        activity.stopLoading()
        activity.fragNavController.pushFragment(
            EventDetailsFragment.newInstance(
                EventViewModel(event)
            )
        )
        activity.overridePendingTransition(
            R.anim.enter_slide_up,
            R.anim.remain_anim
        )
    }
}
