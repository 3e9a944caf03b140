package com.dranotra.mobile.app.module.timeline.polls

import com.dranotra.mobile.app.data.model.chat.PollObject
import java.io.Serializable

/**
 * The poll of a timeline message: its question ([value]) and options with their vote counts. A
 * vote is applied locally first (resetVoteCount, then votedOption) and sent afterwards.
 */
class PollViewModel(
    val id: String,
    val value: String?,
    val options: List<PollOptionViewModel>
) : Serializable {

    /**
     * Shares are set at construction, so a poll is shown with its percentages right away.
     */
    init {
        updatePercentages()
    }

    /**
     * Takes the user's current vote back, so a changed vote is not counted twice. Options that
     * cannot be voted on stay as they are.
     */
    fun resetVoteCount() {
        // Only VOTED options are touched; NOTVOTABLE options keep their state.
        options.filter { it.pollOptionState == PollOptionViewModel.PollOptionState.VOTED }.forEach {
            // coerceAtLeast(0) keeps a count at zero when it did not include the user's vote.
            it.voteCount = (it.voteCount - 1).coerceAtLeast(0)
            it.pollOptionState = PollOptionViewModel.PollOptionState.VOTABLE
        }
        updatePercentages()
    }

    /**
     * Counts the user's vote for [option] (matched by id) and shows the results of every option.
     */
    fun votedOption(option: PollOptionViewModel) {
        options.forEach {
            if (it.id == option.id) {
                // Matching is by id; when no option matches, no count changes, yet results are
                // still revealed.
                it.voteCount += 1
                it.pollOptionState = PollOptionViewModel.PollOptionState.VOTED
            }
            // Set on every option, not only the voted one.
            it.canSeePollObjectResults = true
        }
        updatePercentages()
    }

    private fun updatePercentages() {
        val total = options.sumOf { it.voteCount }
        options.forEach {
            // Counts 1 and 3 give 25 and 75; when all counts are zero every share is 0, with no
            // division by zero.
            it.percentageCount = if (total > 0) it.voteCount * 100f / total else 0f
        }
    }

    companion object {
        /**
         * The poll of a message as the server sent it. [canVote] is false for a message that is
         * not published yet; [canSeeResults] lets the user open the voters of each option.
         */
        fun from(poll: PollObject, canVote: Boolean, canSeeResults: Boolean): PollViewModel {
            // One voted option is enough to show the results of every option.
            val hasVoted = poll.options.any { it.hasVoted }
            val options = poll.options.map {
                // An option that carries no poll id of its own gets the poll's id.
                PollOptionViewModel(
                    id = it.id,
                    pollId = it.pollId.ifEmpty { poll.id },
                    value = it.value,
                    voteCount = it.voteCount,
                    pollOptionState = when {
                        // Checked before hasVoted, so an option of an unpublished message is
                        // NOTVOTABLE even when it carries the user's vote.
                        !canVote -> PollOptionViewModel.PollOptionState.NOTVOTABLE
                        it.hasVoted -> PollOptionViewModel.PollOptionState.VOTED
                        else -> PollOptionViewModel.PollOptionState.VOTABLE
                    },
                    canSeePollResults = canSeeResults,
                    canSeePollObjectResults = canSeeResults || hasVoted
                )
            }
            return PollViewModel(poll.id, poll.value, options)
        }
    }
}
