package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity

/**
 * A scheduled message was published now; the timeline adds cardItem like a new post.
 */
class HandlePostScheduledMessageEvent(val cardItem: AttachmentComposerActivity.NewTimelineData)
