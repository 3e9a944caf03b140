package com.dranotra.mobile.app.module.timeline.polls

import java.io.Serializable

/**
 * One option row of a poll. On a posted poll it is [PollOptionState.VOTABLE], or
 * [PollOptionState.VOTED] when it carries the user's vote, or [PollOptionState.NOTVOTABLE] when
 * the poll cannot be voted on (a scheduled post); while a poll is written it is
 * [PollOptionState.EDITING], and [obligated] options (the first two) cannot be deleted.
 *
 * The fields are @JvmField because PollListAdapter (Java) reads them as fields.
 */
class PollOptionViewModel(
    @JvmField val id: String = "",
    @JvmField val pollId: String = "",
    @JvmField var value: String? = null,
    @JvmField var voteCount: Int = 0,
    @JvmField var pollOptionState: PollOptionState = PollOptionState.VOTABLE,
    /** The user may open the list of voters of this option. */
    @JvmField var canSeePollResults: Boolean = false,
    /** The results row of the option is shown (votes and the link to the voters). */
    @JvmField var canSeePollObjectResults: Boolean = false,
    @JvmField var obligated: Boolean = false,
    @JvmField var isLast: Boolean = false
) : Serializable {

    /**
     * Share of all votes of the poll, 0 to 100; kept up to date by PollViewModel.
     */
    @JvmField
    var percentageCount: Float = 0f

    /**
     * The class is Serializable and enums serialize by name, so renaming a constant breaks reading
     * back a stored option.
     */
    enum class PollOptionState {
        EDITING,
        VOTABLE,
        VOTED,
        NOTVOTABLE
    }
}
