package com.dranotra.mobile.app.module.main

import com.dranotra.mobile.app.module.timeline.feed.TimelineFragment
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel

/**
 * A () -> Unit callback that hands the message to the timeline on top. It never switches tabs
 * itself.
 */
internal class WarpToTimeLineMessageAction constructor(
    private val activity: MainActivity,
    private val message: TimelineViewModel
) : () -> Unit {

    override fun invoke() {
        // The message opens only if TimelineFragment is on top. From any other screen the call is
        // silently dropped.
        if (activity.fragNavController.currentFrag is TimelineFragment) {
            (activity.fragNavController.currentFrag as TimelineFragment).openMessage(message)
        }
    }
}
