package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.timeline.composer.PollComposerViewModel

/**
 * The poll of the message being composed was created or edited.
 */
class AttachmentPollUpdateEvent(val pollViewModel: PollComposerViewModel)
