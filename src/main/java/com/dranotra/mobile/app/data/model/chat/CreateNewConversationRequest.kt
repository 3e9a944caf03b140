/*
 * Request body with a type string, participant ID list and optional name.
 */
package com.dranotra.mobile.app.data.model.chat

data class CreateNewConversationRequest(
    val type: String,
    val participant_ids: List<String>,
    val name: String?
)
