package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A poll of a timeline post, and the reply of a vote: the question ([value]) and its options with
 * their vote counts and whether the current user voted for them.
 */
data class PollObject(
    @SerializedName("id") val id: String = "",
    @SerializedName("value") val value: String? = null,
    @SerializedName("options") val options: List<PollOption> = emptyList()
) : Serializable {

    /**
     * One choice of the poll; its id is what a vote sends in optionIds. The defaults spare callers
     * null checks on a partial option.
     */
    data class PollOption(
        @SerializedName("id") val id: String = "",
        @SerializedName("poll_id") val pollId: String = "",
        @SerializedName("value") val value: String? = null,
        @SerializedName("vote_count") val voteCount: Int = 0,
        @SerializedName("has_voted") val hasVoted: Boolean = false
    ) : Serializable
}
