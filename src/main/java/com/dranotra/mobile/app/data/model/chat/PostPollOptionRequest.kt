package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of POST /v2/networks/{net}/polls/{poll}/vote: the ids of the options the user votes for.
 */
data class PostPollOptionRequest(
    @SerializedName("option_ids") var optionIds: List<String> = emptyList()
) : Serializable
