/*
 * Request body holding string lists to add and to remove.
 */
package com.dranotra.mobile.app.data.model.chat

data class AddOrRemoveUserRequest(
    val add: List<String>,
    val remove: List<String>
)
