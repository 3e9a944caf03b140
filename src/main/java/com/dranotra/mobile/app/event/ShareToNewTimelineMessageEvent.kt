package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity

/**
 * A message was posted from the share screen to the group teamId (of type teamType) in the given
 * organisation; the timeline adds cardItem when it shows that group.
 */
class ShareToNewTimelineMessageEvent(
    val teamId: String,
    val teamType: ParentType,
    val organisationId: String,
    val cardItem: AttachmentComposerActivity.NewTimelineData,
)
