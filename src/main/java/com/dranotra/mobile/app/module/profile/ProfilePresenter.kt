/*
 * Drives a profile screen for the user identified by userId, for either the signed-in user or
 * someone else. Lifecycle calls (attachView, created, resumed, detachView) register it on the
 * event bus, log analytics and start the socket subscription and the user fetch. Each loaded or
 * updated User goes through handleResponse, which builds an ordered list of ViewItem cells and
 * hands it to the view, with click lambdas that call back into the view. For the signed-in user, a
 * queue of prompt cards asks for a missing phone, date of birth or bio, and skipping one advances
 * the queue. Every Rx request is collected in one CompositeDisposable that detachView clears.
 */
package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketClient
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.dranotra.mobile.app.module.profile.cells.ChangePasswordCell
import com.dranotra.mobile.app.module.profile.cells.HeaderItemCell
import com.dranotra.mobile.app.module.profile.cells.ProfileExtraInfoActions
import com.dranotra.mobile.app.module.profile.cells.ProfileExtraInfoCard
import com.dranotra.mobile.app.module.profile.cells.ProfileItemCell
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class ProfilePresenter(
    private val interactor: ProfileVIPInterfaces.Interactor,
    private val userId: String,
    private val commonStore: CommonStore,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val fromCalendar: Boolean,
    private val socketClient: SocketClient,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ProfileVIPInterfaces.Presenter {

    /**
     * Nullable so that Rx callbacks and cell actions firing after detachView reach no view; every
     * use goes through a safe call.
     */
    private var view: ProfileVIPInterfaces.View? = null
    /**
     * Holds every request started by fetchProfile, refresh, sendPicture and startChatFromGroup, so
     * detachView can cancel them all at once.
     */
    private var disposeBag = CompositeDisposable()

    /**
     * Assigned only in handleResponse; checkProfileUpdated reads it, which is reached only through
     * a skip handler on a card built after this assignment.
     */
    private lateinit var user: User

    /**
     * Queue of prompt cards for the signed-in user; index 0 is the card on screen, and
     * createIntroductionCards replaces the whole list on each rebuild.
     */
    private var introductionCards = ArrayList<ViewItem>()
    /**
     * Set by any skip button and never reset here; checkProfileUpdated uses it to decide whether
     * to broadcast the profile.
     */
    private var introCardsSkipped = false

    override fun attachView(view: ProfileVIPInterfaces.View) {
        this.view = view
        // Registering makes the two @Subscribe onEvent methods receive bus events; detachView must
        // unregister to undo this.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
        // clear() disposes the pending requests but leaves the bag usable, so requests added after
        // a later attachView are still tracked.
        disposeBag.clear()
        // Leave the viewed user's public channel unless it is the current user
        if (!interactor.isCurrentUser(userId)) {
            socketClient.unsubscribeFromPublicChannel(userId)
        }
    }

    /**
     * Logs the view once, as a birthday calendar event when opened from the calendar and as a
     * profile view otherwise, then starts the first load.
     */
    override fun created() {
        if (fromCalendar) {
            analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Birthday)
        } else {
            analytics.logViewUserProfile()
        }

        fetchProfile()
    }

    /**
     * Repeats the same analytics as created on every resume, but does not reload; new data arrives
     * through refresh or bus events.
     */
    override fun resumed() {
        if (fromCalendar) {
            analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Birthday)
        } else {
            analytics.logViewUserProfile()
        }
    }

    fun fetchProfile() {
        // Listen on the viewed user's public channel unless it is the current user
        if (!interactor.isCurrentUser(userId)) {
            socketClient.subscribeToPublicChannel(userId)
        }

        // The matching stopLoading runs in both the success and error callbacks, so the spinner
        // goes away whatever the outcome.
        view?.startLoading()
        // fetchUser runs on a new thread and its result is delivered on the Android main thread,
        // so handleResponse and the view are only touched from the UI thread.
        val request = interactor
            .fetchUser(userId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                view?.stopLoading()
                handleResponse(user)
            }, { error ->
                FACrashLogger.logException(error)
                view?.stopLoading()
                handleError()
            })

        disposeBag.add(request)
    }

    /**
     * Same result handling as fetchProfile but calls refreshUser, and starts no spinner or socket
     * subscription of its own.
     */
    override fun refresh() {
        val request = interactor
            .refreshUser(userId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                view?.stopLoading()
                handleResponse(user)
            }, { error ->
                FACrashLogger.logException(error)
                view?.stopLoading()
                handleError()
            })

        disposeBag.add(request)
    }

    /**
     * Entry point from the gallery picker opened by the header's imageEdit action.
     */
    override fun pictureSelected(file: File) {
        sendPicture(file)
    }

    private fun sendPicture(file: File) {
        // Integer division gives whole kilobytes, so any file under 1024 bytes, including an empty
        // one, yields 0 and is rejected below; a 2048-byte file gives 2 and is uploaded.
        val length: Int = (file.length() / 1024).toString().toInt()

        if (length < 1) {
            handleUploadImageError()
            return
        }

        view?.startLoadingDialog()

        val request = interactor
            .uploadProfilePicture(file)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ user ->
                view?.stopLoadingDialog()
                eventBus.post(UpdateProfileEvent(user))
                handleResponse(user)
            }, {
                view?.stopLoadingDialog()
                handleUploadImageError()
            })

        disposeBag.add(request)
    }

    /**
     * Rebuilds the whole cell list from scratch on each call: the header first, then either the
     * self cells or the other-user cells, and replaces what the view shows.
     */
    private fun handleResponse(user: User) {
        this.user = user

        val viewItems = ArrayList<ViewItem>()

        val organisationID = interactor.fetchCurrentOrganisationId()
        val isAdmin = interactor.isUserAdmin(user)
        // Compares the presenter's userId, not the received user, so the self or other layout is
        // fixed by which profile was opened.
        val isCurrentUser = interactor.isCurrentUser(userId)

        viewItems.add(createHeaderCell(user, isAdmin, isCurrentUser))

        if (isCurrentUser) {
            // Privacy labels come from the signed-in user's membership; a missing membership or
            // privacy gives null ids, which createCellsForSelf turns into 0.
            val privacy = interactor.getCurrentUser().membership?.privacy
            val phoneNumberSettingsResId = privacy?.showPhoneNumber?.nameId
            val dateOfBirthSettingResId = privacy?.showDob?.nameId
            viewItems.addAll(
                createCellsForSelf(user, organisationID, phoneNumberSettingsResId, dateOfBirthSettingResId)
            )
        } else {
            viewItems.addAll(createCellsForOther(user))
        }

        view?.setDetails(viewItems)
    }

    private fun handleError() {
        view?.showLoadError()
    }

    private fun handleUploadImageError() {
        view?.showUploadErrorDialog()
    }

    private fun createHeaderCell(user: User, isAdmin: Boolean, isSelf: Boolean): ViewItem {
        // The congratulate option needs both the profile user to accept chats and chat to be
        // enabled, so either being false turns it off.
        val congratulatable: Boolean = user.canChat && interactor.hasChatEnabled()

        return HeaderItemCell(
            user.getFullName(),
            user.initials,
            user.profileImageUrl,
            isAdmin,
            isSelf,
            user.phone.number,
            congratulatable,
            user.statistics.likesCount,
            user.statistics.messageCount,
            user.membership?.status?.emoji,
            user.membership?.status?.text,
            object : HeaderItemCell.HeaderViewActions {
                // The header actions capture this user, so a later handleResponse must build a new
                // header for actions to see new data.
                override fun imageOpen() {
                    view?.openProfilePicture(user.profileImageUrl)
                }

                override fun imageEdit() {
                    view?.openGalleryPicker()
                }

                override fun chatPressed() {
                    view?.startChat(user)
                }

                override fun callPressed() {
                    // A null dial code is dropped, so dialCode "+1" and number "5550100" dial
                    // "+15550100", while a missing dial code dials "5550100" alone.
                    val formattedNumber = (user.phone.dialCode ?: "") + user.phone.number
                    view?.startCall(formattedNumber)
                }
            }
        )
    }

    /**
     * Creates or opens a conversation with the given user off the main thread and asks the view to
     * open it by its id; a failure goes to handleConversationError.
     */
    override fun startChatFromGroup(user: User) {
        val request = interactor
            .createConversation(user)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ conversation ->
                view?.startChatFromGroup(conversation.id)
            }, {
                handleConversationError()
            })

        disposeBag.add(request)
    }

    private fun handleConversationError() {
    }

    /**
     * Builds the signed-in user's rows in a fixed order: optional birthday banner, optional first
     * prompt card, then email, bio, name, functions, networks, phone, birth date and the
     * change-password row; bio, name, phone and birth date open their settings screens.
     */
    private fun createCellsForSelf(user: User, organisationID: String?, phoneNumberSettingsResId: Int?, dateOfBirthSettingsResId: Int?): List<ViewItem> {
        val viewItems = ArrayList<ViewItem>()

        // The comparison with true turns a null date of birth into no banner, and the banner
        // appears only when the day and month match today.
        if (user.dateOfBirth?.let { DateHelper.isTodayNoYear(it) } == true) {
            val todaysBirthdayItem = ProfileExtraInfoCard(
                    R.drawable.ic_cake_filled,
                    R.color.fa_orange,
                    R.string.user_profile_prompt_own_birthday_title,
                    R.string.user_profile_prompt_own_birthday_description
            )
            viewItems.add(todaysBirthdayItem)
        }

        // Rebuilds the prompt queue on every render, so a field filled in or skipped since the
        // last load is no longer prompted for.
        createIntroductionCards(user)

        // Only the head of the queue is shown; cycleThroughIntroductionCards swaps in the next one
        // when it is skipped.
        if (!introductionCards.isEmpty()) {
            val productIntroCard = introductionCards[0]
            viewItems.add(productIntroCard)
        }

        val emailItem = ProfileItemCell(
                R.drawable.ic_mail_filled,
                R.string.label_email,
                0,
                0,
                user.email
        )

        viewItems.add(emailItem)

        val bioItem = ProfileItemCell(
                R.drawable.ic_user_circle_filled,
                R.string.account_change_bio_title,
                R.string.user_profile_bio_placeholder,
                0,
                user.bio,
                actions = {
                    view?.openBioSettings()
                }
        )

        viewItems.add(bioItem)

        val nameItem = ProfileItemCell(
                R.drawable.ic_profile_filled,
                R.string.fullName,
                0,
                0,
                user.fullName,
                actions = {
                    view?.openNameSettings()
                }
        )

        viewItems.add(nameItem)

        val functionString: String = let {
            // Names are joined with joinToString's default ", ", so functions Sales and Support
            // show as "Sales, Support", and an empty list shows "-".
            interactor.getFunctions(user).joinToString(transform = { it.name }).ifEmpty { "-" }
        }

        val functionsItem = ProfileItemCell(
                R.drawable.ic_functions_filled,
                R.string.user_profile_functions,
                0,
                0,
                functionString
        )

        viewItems.add(functionsItem)

        val networkString: String = let {
            interactor.getNetworks(user).joinToString(transform = { it.name }).ifEmpty { "-" }
        }

        val networksItem = ProfileItemCell(
                R.drawable.ic_community_filled,
                R.string.user_profile_networks,
                0,
                0,
                networkString
        )

        viewItems.add(networksItem)

        // Shows "-" only when there is no number; a number without a dial code is shown on its
        // own.
        val phoneText = if (user.phone.number != null) (user.phone.dialCode ?: "") + user.phone.number else "-"

        // The fourth argument is the privacy setting label for the phone, 0 when none is known.
        val phoneItem = ProfileItemCell(
                R.drawable.ic_phone_filled,
                R.string.label_phone_number,
                R.string.user_profile_empty_field_placeholder,
                phoneNumberSettingsResId ?: 0,
                phoneText,
                actions = {
                    view?.openPhoneSettings()
                }
        )

        viewItems.add(phoneItem)

        // A null date of birth passes null as the value, while the empty-field placeholder
        // resource is given alongside it.
        val dateOfBirthItem = ProfileItemCell(
                R.drawable.ic_calendar_filled,
                R.string.registrationDateOfBirthHint,
                R.string.user_profile_empty_field_placeholder,
                dateOfBirthSettingsResId ?: 0,
                user.dateOfBirth?.let { DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_FORMAT) },
                actions = {
                    view?.openBirthdaySettings()
                }
        )

        viewItems.add(dateOfBirthItem)

        val changePasswordItem = ChangePasswordCell {
            view?.openPasswordSettings()
        }

        viewItems.add(changePasswordItem)

        return viewItems
    }

    /**
     * Rows for another user are read-only and have no actions; only the birthday banner can carry
     * a button.
     */
    private fun createCellsForOther(user: User): List<ViewItem> {
        val viewItems = ArrayList<ViewItem>()

        // Same today check as for self, but the banner text addresses the other user and offers to
        // congratulate.
        if (user.dateOfBirth?.let { DateHelper.isTodayNoYear(it) } == true) {
            val todaysBirthdayItem = ProfileExtraInfoCard(
                    R.drawable.ic_cake_filled,
                    R.color.fa_orange,
                    R.string.user_profile_prompt_other_birthday_title,
                    R.string.user_profile_prompt_other_birthday_description,
                    if (user.canChat) R.string.user_profile_prompt_congratulate else 0,
                    0,
                    if (user.canChat) object : ProfileExtraInfoActions {
                        override fun onMainButtonClicked() {
                            view?.startChat(user)
                        }
                    } else null
            )
            viewItems.add(todaysBirthdayItem)
        }

        val bioItem = ProfileItemCell(
                R.drawable.ic_user_circle_filled,
                R.string.account_change_bio_title,
                0,
                0,
                user.bio ?: "-"
        )
        viewItems.add(bioItem)

        val functionString: String = let {
            interactor.getFunctions(user).joinToString(transform = { it.name }).ifEmpty { "-" }
        }
        val functionsItem = ProfileItemCell(
                R.drawable.ic_functions_filled,
                R.string.user_profile_functions,
                0,
                0,
                functionString
        )

        viewItems.add(functionsItem)

        val networkString: String = let {
            interactor.getNetworks(user).joinToString(transform = { it.name }).ifEmpty { "-" }
        }

        val networksItem = ProfileItemCell(
                R.drawable.ic_community_filled,
                R.string.user_profile_networks,
                0,
                0,
                networkString
        )

        viewItems.add(networksItem)

        val dateOfBirth = user.dateOfBirth
        // The birthday row is left out entirely when the date of birth is unknown, rather than
        // showing a placeholder.
        if (dateOfBirth != null) {
            val birthday = DateHelper.getFormattedDate(dateOfBirth, DateHelper.DATE_MONTH_FORMAT)

            val birthdayCard = ProfileItemCell(
                    R.drawable.ic_calendar_filled,
                    R.string.user_profile_birthday,
                    0,
                    0,
                    birthday
            )
            viewItems.add(birthdayCard)
        }

        return viewItems
    }

    /**
     * Queues one prompt, in the order phone, date of birth, bio, for each field that is empty and
     * whose skip flag is not stored in commonStore; with phone and bio missing and date of birth
     * set, the queue is [phone, bio].
     */
    private fun createIntroductionCards(currentUser: User) {
        introductionCards = ArrayList()

        // A field counts as filled if it has a value or if its prompt was skipped before, so a
        // skipped prompt never returns even though the field stays empty.
        val isProfilePhoneFilled = currentUser.phone.number != null || commonStore.isProfileIntoPhoneSkipped()
        val isProfileDobFilled = currentUser.dateOfBirth != null || commonStore.isProfileIntoDobSkipped()
        val isProfileBioFilled = currentUser.bio != null || commonStore.isProfileIntoBioSkipped()

        if (!isProfilePhoneFilled) {
            val profileIntroCard = ProfileExtraInfoCard(
                    R.drawable.ic_phone_filled,
                    0,
                    R.string.user_profile_prompt_phone_title,
                    R.string.user_profile_prompt_phone_description,
                    R.string.user_profile_prompt_add_phone,
                    R.string.user_profile_prompt_skip,
                    object : ProfileExtraInfoActions {
                        override fun onMainButtonClicked() {
                            view?.openPhoneSettings()
                        }

                        override fun onSkipButtonClicked() {
                            // The skip is stored in commonStore before advancing, so the next
                            // rebuild of the queue leaves this card out as well.
                            commonStore.setProfileIntoPhoneSkipped(true)
                            introCardsSkipped = true
                            cycleThroughIntroductionCards()
                        }
                    }
            )
            introductionCards.add(profileIntroCard)
        }

        if (!isProfileDobFilled) {
            val profileIntroCard = ProfileExtraInfoCard(
                    R.drawable.ic_calendar_filled,
                    0,
                    R.string.user_profile_prompt_dob_title,
                    R.string.user_profile_prompt_dob_description,
                    R.string.user_profile_prompt_add_dob,
                    R.string.user_profile_prompt_skip,
                    object : ProfileExtraInfoActions {
                        override fun onMainButtonClicked() {
                            view?.openBirthdaySettings()
                        }

                        override fun onSkipButtonClicked() {
                            commonStore.setProfileIntoDobSkipped(true)
                            introCardsSkipped = true
                            cycleThroughIntroductionCards()
                        }
                    }
            )
            introductionCards.add(profileIntroCard)
        }

        if (!isProfileBioFilled) {
            val profileIntroCard = ProfileExtraInfoCard(
                    R.drawable.ic_user_circle_filled,
                    0,
                    R.string.user_profile_prompt_bio_title,
                    R.string.user_profile_prompt_bio_description,
                    R.string.user_profile_prompt_add_bio,
                    R.string.user_profile_prompt_skip,
                    object : ProfileExtraInfoActions {
                        override fun onMainButtonClicked() {
                            view?.openBioSettings()
                        }

                        override fun onSkipButtonClicked() {
                            commonStore.setProfileIntoBioSkipped(true)
                            introCardsSkipped = true
                            cycleThroughIntroductionCards()
                        }
                    }
            )
            introductionCards.add(profileIntroCard)
        }
    }

    /**
     * Drops the head card and shows the next, or removes the prompt slot when none are left; from
     * [phone, bio], one skip shows bio and a second removes the card.
     */
    private fun cycleThroughIntroductionCards() {
        // Guards against a skip arriving after the queue is already empty, where removeAt(0) would
        // throw.
        if (!introductionCards.isEmpty()) {
            introductionCards.removeAt(0)
            if (!introductionCards.isEmpty()) {
                view?.replaceIntroductionCard(introductionCards[0])
            } else {
                view?.removeIntroductionCard()
            }
        }
    }

    /**
     * Broadcasts the current user only after at least one prompt was skipped, so other subscribers
     * to UpdateProfileEvent can react.
     */
    override fun checkProfileUpdated() {
        if (introCardsSkipped) {
            eventBus.post(UpdateProfileEvent(user))
        }
    }

    /**
     * Rebuilds the screen from any UpdateProfileEvent, including the ones posted by sendPicture
     * and checkProfileUpdated.
     */
    @Subscribe
    fun onEvent(event: UpdateProfileEvent) {
        handleResponse(event.user)
    }

    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        // Status events for other users are ignored; a matching one updates only the status in
        // place without rebuilding the list.
        if (event.userId == userId) {
            view?.updateUserStatus(event.userStatus)
        }
    }
}
