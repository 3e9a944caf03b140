package com.dranotra.mobile.app.module.timeline.composer

import java.io.Serializable

/**
 * One answer of a poll being written in the composer.
 */
data class PollComposerAnswerViewModel(
    val text: String
) : Serializable
