package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Single
import java.io.File

/**
 * Data of the profile screen. A user is fetched with its scopes, which tell whether the user is an
 * admin. The functions and communities of a user are looked up by the ids the user carries among
 * those of the current organisation; the own profile falls back to the functions the user is a
 * member of and the user's communities.
 */
class ProfileInteractor(
    private val userDataManager: UserDataManager,
    private val chatDataManager: ChatDataManager
) : ProfileVIPInterfaces.Interactor {

    /**
     * This is false when no user is signed in, because a missing id never equals a given userId.
     */
    override fun isCurrentUser(userId: String): Boolean = userDataManager.currentUser?.id == userId

    /**
     * firstOrError takes only the first value the manager emits and fails the Single if the stream
     * completes without one.
     */
    override fun fetchUser(userId: String): Single<User> =
        userDataManager.fetchUser(userId, true).firstOrError()

    /**
     * This is the same request as fetchUser, with the same true flag.
     */
    override fun refreshUser(userId: String): Single<User> =
        userDataManager.fetchUser(userId, true).firstOrError()

    override fun uploadProfilePicture(file: File): Single<User> =
        userDataManager.updateProfilePicture(file).firstOrError()

    override fun fetchCurrentOrganisationId(): String? = userDataManager.currentOrganisation?.id

    /**
     * A user without scopes counts as no admin.
     */
    override fun isUserAdmin(user: User): Boolean = user.scopes?.isAdmin == true

    override fun getCurrentUser(): User = userDataManager.currentUser

    override fun hasChatEnabled(): Boolean = userDataManager.hasChatEnabled()

    override fun createConversation(user: User): Single<ConversationObject> =
        chatDataManager.createConversationForUser(userDataManager.currentOrganisation.id, user).firstOrError()

    /**
     * The ids the user carries win even when the list is empty. The own-profile fallback applies
     * only when they are null, and anyone else without ids gets an empty list.
     */
    override fun getFunctions(user: User): List<Function> {
        val functions = userDataManager.currentFunctions
        val ids = user.functionIds
        return when {
            ids != null -> functions.filter { ids.contains(it.id) }
            isCurrentUser(user.id) -> functions.filter { it.isMember }
            else -> emptyList()
        }
    }

    override fun getNetworks(user: User): List<Network> {
        val networks = userDataManager.currentNetworks
        val ids = user.networkIds
        return when {
            ids != null -> networks.filter { ids.contains(it.id) }
            // Without ids, the own profile shows every current network unfiltered. Functions, by
            // contrast, are narrowed to those the user is a member of.
            isCurrentUser(user.id) -> networks
            else -> emptyList()
        }
    }
}
