package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import io.reactivex.Single
import java.io.File

/**
 * Contract of a user's profile: the header with picture, status and actions, the introduction
 * cards that ask the user to complete the own profile, and the profile's fields (which open their
 * settings on the own profile).
 */
class ProfileVIPInterfaces {

    /**
     * The screen as the presenter drives it.
     */
    interface View {
        fun startLoading()

        fun stopLoading()

        fun startLoadingDialog()

        fun stopLoadingDialog()

        /**
         * Replaces all rows of the profile list.
         */
        fun setDetails(views: List<ViewItem>)

        fun showLoadError()

        fun showUploadErrorDialog()

        /**
         * The URL of the picture to show full size.
         */
        fun openProfilePicture(profileImageUrl: String)

        fun openGalleryPicker()

        fun startChat(user: User)

        /** Opens the chat of the conversation made from a group with the user. */
        fun startChatFromGroup(conversationId: String)

        fun startCall(phoneNumber: String)

        fun openBioSettings()

        fun openNameSettings()

        fun openPhoneSettings()

        fun openBirthdaySettings()

        fun openPasswordSettings()

        /** Shows the next introduction card in place of the one skipped. */
        fun replaceIntroductionCard(viewItem: ViewItem)

        /**
         * Removes the introduction card shown now.
         */
        fun removeIntroductionCard()

        /**
         * A null status clears the status shown in the header.
         */
        fun updateUserStatus(userStatus: UserStatus?)
    }

    interface Presenter {
        /**
         * Until attachView the presenter has no screen to update.
         */
        fun attachView(view: View)

        fun detachView()

        /**
         * Called once when the screen is created, before resumed.
         */
        fun created()

        fun resumed()

        /** Fetches the user again, as on pull to refresh. */
        fun refresh()

        /** The user picked a new profile picture. */
        fun pictureSelected(file: File)

        /** Makes (or finds) the conversation with the user before opening it. */
        fun startChatFromGroup(user: User)

        /** Broadcasts the profile again when introduction cards were skipped meanwhile. */
        fun checkProfileUpdated()
    }

    /**
     * Data access for the presenter. The Single methods complete after one value.
     */
    interface Interactor {
        fun isCurrentUser(userId: String): Boolean

        fun fetchUser(userId: String): Single<User>

        /** Fetches the user from the server again. */
        fun refreshUser(userId: String): Single<User>

        fun uploadProfilePicture(file: File): Single<User>

        /**
         * Null when no organisation is current.
         */
        fun fetchCurrentOrganisationId(): String?

        /** Whether the user is an admin of the current organisation. */
        fun isUserAdmin(user: User): Boolean

        /**
         * Non-null, so it is only meaningful while a user is signed in.
         */
        fun getCurrentUser(): User

        fun hasChatEnabled(): Boolean

        fun createConversation(user: User): Single<ConversationObject>

        /** The functions of the user in the current organisation. */
        fun getFunctions(user: User): List<Function>

        /** The communities of the user in the current organisation. */
        fun getNetworks(user: User): List<Network>
    }
}
