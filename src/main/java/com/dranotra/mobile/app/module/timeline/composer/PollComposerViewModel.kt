package com.dranotra.mobile.app.module.timeline.composer

import java.io.Serializable

/**
 * A poll being written in the composer: the question and its answers in order. It travels to and
 * from the poll editor, hence Serializable.
 */
data class PollComposerViewModel(
    val question: String,
    val answers: List<PollComposerAnswerViewModel>
) : Serializable
