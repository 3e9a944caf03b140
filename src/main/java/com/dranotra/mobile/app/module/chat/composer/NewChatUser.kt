package com.dranotra.mobile.app.module.chat.composer

import com.dranotra.mobile.app.data.model.user.User
import java.io.Serializable

/**
 * A colleague in the user lists of the new-chat, group-chat and forwarding screens, with the list
 * state the presenters keep for the colleague.
 *
 * @param isSelected picked for the group or the forward
 * @param isMyNetwork a member of the current network (shown in the first section) rather than only
 * of the organisation
 * @param isInitial part of the first load; clearing a search shows only these users again
 * @param wasSelected already a participant of the group, so the colleague can't be picked again
 * @param isFiltered shown in the list now: a search or a section filter sets it
 */
class NewChatUser(
    val user: User,
    var isSelected: Boolean = false,
    var isMyNetwork: Boolean = false,
    val isInitial: Boolean = false,
    wasSelected: Boolean = false,
    var isFiltered: Boolean = true
) : Serializable {

    /**
     * Fixed at construction; toggleIsSelected and deselectItem change only isSelected and never
     * look at this flag.
     */
    val isAllreadyInGroup: Boolean = wasSelected

    /**
     * Flips only the selection state; isFiltered and the other flags stay as they are.
     */
    fun toggleIsSelected() {
        isSelected = !isSelected
    }

    fun deselectItem() {
        isSelected = false
    }
}
