/*
 * Drives the group chat info screen. It builds the list of rows (group settings, admins, members,
 * leave footer) from the stored conversation. It turns taps on those rows into navigation, action
 * sheets, alerts or group requests sent through ChatDataManager. attachView registers on the event
 * bus and sets the view; detachView undoes both and cancels pending requests, and every view call
 * here is null-safe. Each request runs on subscribeOn and delivers on observeOn. Admin and member
 * changes made from the action sheet update the cached sections in place. Name, description and
 * add-member flows set shouldRefreshPage so resumed() rebuilds everything. A ChatSearchEvent can
 * make resumed() close the page instead.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatSearchEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Date

/**
 * Schedulers default to a new thread for the work and the Android main thread for results. Callers
 * can pass other schedulers.
 */
class GroupChatInfoPresenter(
    model: Model,
    val conversationId: String,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : GroupChatInfoMVPInterfaces.Presenter {

    /**
     * Set by attachView and cleared by detachView. While it is null, callbacks that arrive late do
     * nothing.
     */
    var view: GroupChatInfoMVPInterfaces.View? = null
    /**
     * Kept from the last created() so admin changes can add or remove a single cell without
     * rebuilding the list. Each rebuild replaces it.
     */
    private var adminsSection: UserListSectionViewItem? = null
    private var membersSection: UserListSectionViewItem? = null
    /**
     * Set only through onEvent from a ChatSearchEvent, and checked first in resumed().
     */
    private var shouldReturnToConversation: Boolean = false
    /**
     * Set before opening screens that change the name, the description or the members. resumed()
     * then rebuilds the list once and clears it.
     */
    var shouldRefreshPage: Boolean = false

    /**
     * Holds every request subscription. detachView clears it, which disposes them but leaves the
     * bag usable for a later attach.
     */
    val disposeBag = CompositeDisposable()
    val userDataManager: UserDataManager = model.userDataManager
    val chatDataManager: ChatDataManager = model.chatDataManager

    /**
     * Read during construction. isAdmin below depends on it being set first, since Kotlin runs
     * property initialisers in declaration order.
     */
    val currentUser: User = userDataManager.getCurrentUser()
    /**
     * Looked up once at construction. created() reads the stored conversation again, because a
     * refresh elsewhere (a socket event, the chat list) may have replaced the stored object.
     */
    val conversation: ConversationObject? = chatDataManager.getConversationById(conversationId)
    /**
     * Inner class, so the handlers call this presenter's view and request methods directly. A key
     * not listed in the when is ignored.
     */
    private inner class CreateUserDialogActions(val presenter: GroupChatInfoPresenter, val user: User) :
        ActionSheetDialog.DialogActions {
        override fun onActionSelected(key: Int) {
            when (key) {
                R.string.chat_quick_action_info_button -> {
                    view?.didClickUser(user.id)
                }
                R.string.chat_group_admin_action_alert_remove_admin_button, R.string.chat_group_admin_action_alert_add_admin_button -> {
                    // The chosen button decides the action. The keys are the labels of the
                    // actions map: info, admin toggle, remove.
                    if (key == R.string.chat_group_admin_action_alert_remove_admin_button) {
                        removeUserAdmin(user.id)
                    } else {
                        addUserAdmin(user)
                    }
                }
                R.string.delete_profile_from_group -> {
                    removeUserFromGroup(user)
                }
            }
        }
    }

    val networkClient: ApiService = model.networkClient
    /**
     * Computed once at construction, so later admin changes do not update it. The admin-only rows
     * and actions keep the rights the user had when the page opened. A missing conversation gives
     * false.
     */
    val isAdmin = chatDataManager.getConversationById(conversationId)?.adminIds?.contains(currentUser.id)?: false

    val eventBus: FaBus = model.eventBus
    val analytics: OTAnalytics = model.analytics

    /**
     * Registers on the bus before setting the view, so a ChatSearchEvent posted from here on
     * reaches onEvent.
     */
    override fun attachView(view: GroupChatInfoMVPInterfaces.View) {
        eventBus.register(this)
        this.view = view
    }

    override fun detachView() {
        eventBus.unregister(this)
        this.view = null
        disposeBag.clear()
    }

    /**
     * Re-reads the stored conversation and falls back to the one from construction; if both are
     * null, nothing is shown. Admins are the participants whose id is in adminIds, so an admin
     * appears in both the admin and member sections. Rows go in the order settings, admins,
     * members, footer, and the two section fields are replaced.
     */
    override fun created() {
        val conversation = chatDataManager.getConversationById(conversationId) ?: conversation
        if (conversation != null) {
            val relatedUsers = chatDataManager.getRelatedUsers()

            val users = conversation.participatingUsers(relatedUsers)

            val admins = users.filter { conversation.adminIds.contains(it.id) }

            val viewList = mutableListOf(
                createGroupSettingsView(conversation),
                createAdminsSectionView(admins),
                createUsersSectionView(users),
                createFooterView(currentUser.fullName, conversation.createdAt)
            )

            view?.showItems(viewList)
        }
    }

    /**
     * Closing for a search result wins over refreshing and skips the analytics call. The flag is
     * cleared after created(), so a rebuild runs once per change; analytics is logged on every
     * other resume.
     */
    override fun resumed() {
        if (shouldReturnToConversation) {
            view?.closePage()
            return
        }

        if (shouldRefreshPage) {
            created()
            shouldRefreshPage = false
        }
        analytics.logViewGroupChatDetails()
    }

    /**
     * Size is floored to whole kilobytes: 1023 bytes gives 0 and is rejected, while 1024 bytes
     * gives 1 and is uploaded. On success the list is rebuilt through created() from the stored
     * conversation.
     */
    override fun uploadGroupPhoto(file: File) {
        // Files below one kilobyte are rejected
        if ((file.length() / 1024).toString().toInt() < 1) {
            view?.showUploadImageError()
            return
        }

        view?.startLoading()
        val disposable = chatDataManager.uploadGroupChatPhoto(
            userDataManager.getCurrentOrganisation().id,
            conversationId,
            file
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoading()
                view?.setResultCallback()
                created()
            }, {
                view?.stopLoading()
                view?.showUploadImageError()
            }
            )
        disposeBag.add(disposable)
    }

    /**
     * Notifications show as on only when isMuted is exactly false, so a null isMuted shows as off.
     * Name and description taps set shouldRefreshPage before leaving, so the edited values appear
     * on return.
     */
    private fun createGroupSettingsView(conversationObject: ConversationObject): ViewItem {
        return GroupSettingsViewItem(
            isAdmin,
            conversationObject.groupImage,
            conversationObject.name,
            conversationObject.groupDescription,
            conversationObject.isMuted == false,
            object : GroupSettingsViewItem.GroupSettingsActions {
                override fun onGalleryRequested() {
                    view?.didClickGalleryPicker()
                }

                override fun onCoverClicked() {
                    view?.didClickCoverPhoto(
                        AttachmentFile(conversationObject.groupImage, fileType = AttachmentFile.AttachmentFileType.PHOTO)
                    )
                }

                override fun onGroupNameClicked() {
                    shouldRefreshPage = true
                    view?.didClickChangeName(conversationId)
                }

                override fun onGroupDescriptionClicked() {
                    shouldRefreshPage = true
                    view?.didClickChangeDescription(conversationId)
                }

                override fun onNotificationsStateSwitched() {
                    // A null isMuted makes the switch do nothing. The local flag is flipped before
                    // the request is sent, and on failure the error is only logged.
                    conversationObject.isMuted?.let { isMuted ->
                        conversationObject.isMuted = !isMuted
                        muteConversation(!isMuted)
                    }
                }

                override fun onSearchClicked() {
                    // Uses the conversation read at construction, not the one passed in. A null
                    // image or name becomes an empty string.
                    if (conversation != null) {
                        val groupImage = conversation.groupImage ?: ""
                        val name = conversation.name ?: ""
                        view?.openChatSearch(conversation.id, groupImage, name)
                    }
                }
            })
    }

    /**
     * Stores the section so addUserAdmin and the remove calls can change it in place.
     */
    private fun createAdminsSectionView(users: List<User>): ViewItem =
        UserListSectionViewItem(
            R.string.chat_group_admins_title,
            users.map { createUserViewItem(it) }
        ).also {
            adminsSection = it
        }

    private fun createUsersSectionView(users: List<User>): ViewItem {
        val userItems: MutableList<ViewItem> = users.map { createUserViewItem(it) }.toMutableList()

        // Only admins get the add-colleagues row, placed first, above the users. Tapping it marks
        // the page for refresh and sets the result before opening the picker.
        if (isAdmin) {
            val addNewUserAction = AddNewColleaguesViewItem {
                shouldRefreshPage = true
                view?.setResultCallback()
                view?.didClickAddNewUser(conversationId)
            }
            userItems.add(0, addNewUserAction)
        }

        val membersItem = UserListSectionViewItem(
            R.string.group_chat_number_members,
            userItems.toList(),
            true
        )

        membersSection = membersItem
        return membersItem
    }

    /**
     * Tapping a row opens an action sheet only when the current user is an admin and the row
     * belongs to someone else; otherwise it opens the profile. Whether the sheet offers add or
     * remove admin depends on the adminIds of the conversation read at construction, captured when
     * the row is built.
     */
    private fun createUserViewItem(user: User): UserViewItem {
        val conversationAdminIds = conversation?.adminIds
        return UserViewItem(
            user.id,
            user.fullName,
            user.initials,
            user.profileImageUrl
        ) {
            if (isAdmin && user.id != currentUser.id) {
                val actionSheetDialog = ActionSheetDialog()

                // mutableMapOf keeps insertion order, so the buttons show as info, then add or
                // remove admin, then remove from group. The handler tells the buttons apart by
                // their labels.
                val actions = mutableMapOf<Int, Pair<Int, Int?>>(
                    R.string.chat_quick_action_info_button to (R.drawable.ic_info_outline to null)
                )

                if (conversationAdminIds != null && conversationAdminIds.contains(user.id)) {
                    actions[R.string.chat_group_admin_action_alert_remove_admin_button] =
                        R.drawable.ic_remove_admin_outline to R.color.fa_text_color_red
                } else {
                    actions[R.string.chat_group_admin_action_alert_add_admin_button] =
                        R.drawable.ic_add_admin_outline to null
                }

                actions[R.string.delete_profile_from_group] = R.drawable.ic_remove_outline to R.color.fa_text_color_red

                actionSheetDialog.setUpDialog(
                    title = user.fullName,
                    optionsWithLogoAndColor = actions,
                    listener = CreateUserDialogActions(this, user))

                view?.showBottomSheetDialog(actionSheetDialog)
            } else {
                view?.didClickUser(user.id)
            }
        }
    }

    /**
     * The footer gets the current user's name and the conversation's creation date.
     */
    private fun createFooterView(fullName: String, createdAt: Date): ViewItem =
        LeaveGroupChatViewItem(fullName, createdAt) {
            // A sole admin gets a separate warning before leaving
            val r = if (isAdmin && !(chatDataManager.getConversationById(conversationId)?.adminIds?.size?: 0 > 1)) {
                R.string.chat_group_leave_description_admin
            } else {
                R.string.confirm_leave_user_alert_message
            }
            // The group name is the alert's first argument; a null name gives an empty string.
            val description = conversation?.name ?: ""
            view?.showAlert(
                description,
                R.string.confirm_leave_user_alert_title,
                r,
                R.string.confirm_leave_user_alert_positive_button,
                R.string.annuleren
            ) {
                leaveGroup()
            }
        }

    /**
     * Each request method shows the loader and stops it on both outcomes. It sets the result on
     * success and only logs failures. Here success appends a new cell to the admin section.
     */
    internal fun addUserAdmin(user: User) {
        view?.startLoading()
        val disposable = chatDataManager.addAdminFromConversation(
            conversationId,
            userDataManager.getCurrentOrganisation().id,
            mutableListOf(user.id)
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoading()
                view?.setResultCallback()
                adminsSection?.addUserCell(createUserViewItem(user))
            }, {
                view?.stopLoading()
                    FACrashLogger.logException(it)
            })
        disposeBag.add(disposable)
    }

    /**
     * Success removes only the admin cell; the user stays in the members section.
     */
    internal fun removeUserAdmin(userId: String) {
        view?.startLoading()
        val disposable = chatDataManager.removeAdminFromConversation(
            conversationId,
            userDataManager.getCurrentOrganisation().id,
            mutableListOf(userId)
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoading()
                view?.setResultCallback()
                adminsSection?.removeCell(userId)
            }, {
                view?.stopLoading()
                FACrashLogger.logException(it)
            })
        disposeBag.add(disposable)
    }

    /**
     * Success removes the user from both sections, since admins are listed in each.
     */
    internal fun removeUserFromGroup(user: User) {
        view?.startLoading()
        val disposable = chatDataManager.removeUserFromConversation(
            conversationId,
            userDataManager.getCurrentOrganisation().id,
            user
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoading()
                view?.setResultCallback()
                adminsSection?.removeCell(user.id)
                membersSection?.removeCell(user.id)
            }, {
                view?.stopLoading()
                FACrashLogger.logException(it)
            })
        disposeBag.add(disposable)
    }

    /**
     * Success closes the page right after setting the result. A failure leaves the page open and
     * only logs the error.
     */
    internal fun leaveGroup() {
        view?.startLoading()
        val disposable = chatDataManager.leaveGroup(
            conversationId,
            userDataManager.getCurrentOrganisation().id,
            currentUser
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoading()
                view?.setResultCallback()
                view?.closePage()
            }, {
                view?.stopLoading()
                FACrashLogger.logException(it)
            })
        disposeBag.add(disposable)
    }

    /**
     * No loader is shown for this request, and success does nothing further.
     */
    private fun muteConversation(shouldBeMuted: Boolean) {
        val disposable = chatDataManager.muteGroupsConversation(
            conversationId,
            userDataManager.getCurrentOrganisation().id,
        shouldBeMuted
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
            }, {
                FACrashLogger.logException(it)
            })
        disposeBag.add(disposable)
    }

    /**
     * Otto calls this for ChatSearchEvent only while the presenter is registered, between
     * attachView and detachView. The value is stored and only acted on at the next resumed().
     */
    @Subscribe
    fun onEvent(event: ChatSearchEvent) {
        this.shouldReturnToConversation = event.shouldReturnToConversation
    }
}
