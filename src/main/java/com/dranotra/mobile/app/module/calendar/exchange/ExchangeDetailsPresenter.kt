package com.dranotra.mobile.app.module.calendar.exchange

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.ActivityType
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeMetaData
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.UpdateCalendarWeekPageEvent
import com.dranotra.mobile.app.module.calendar.ExchangeActivityViewModel
import com.dranotra.mobile.app.module.calendar.cells.BasicDateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.BasicInfoCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActionButtonsCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActivityCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeChangeStatusCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeDetailsFooterCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeStatusCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCellWithActions
import com.dranotra.mobile.app.module.calendar.cells.ResponseStatusCell
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

class ExchangeDetailsPresenter(
        private val exchangeId: String,
        private val networkId: String? = null,
        internal val calendarDataManager: CalendarDataManager,
        private val userDataManager: UserDataManager,
        private val analytics: OTAnalytics,
        internal val eventBus: FaBus,
        internal val subscribeOn: Scheduler = Schedulers.newThread(),
        internal val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ExchangeDetailsMVPInterfaces.Presenter {

    internal var view: ExchangeDetailsMVPInterfaces.View? = null
    internal var disposeBag = CompositeDisposable()
    internal lateinit var exchange: Exchange
    private lateinit var exchangeResponseDetails: ExchangeResponseDetails
    private var hasMoreActivities = true
    private var isFetchingActivities = false
    private var cursor: String? = "true"

    enum class ExchangeResponseStatus(val value: String) {
        ACCEPT("accept"),
        DECLINE("decline"),
        APPROVED("approved"),
        REJECTED("rejected")
    }

    enum class TakeoverReviewAction(val value: String) {
        APPROVE("approve"),
        REJECT("reject")
    }

    override fun attachView(view: ExchangeDetailsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun shouldShowMenu(): Boolean {
        return ::exchange.isInitialized && (
                (exchange.user.id == userDataManager.currentUser.id || calendarDataManager.canUserReviewTakeoverRequestsForExchange(exchange))
                        && !exchange.isApproved
                )
    }

    override fun created() {
        cursor = null
        fetchBasicInfo()
        analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Exchange)
    }

    override fun resumed() {
        analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Exchange)
    }

    override fun listScrolledToBottom() {
        fetchActivityFeed(false)
    }

    private fun fetchBasicInfo() {
        view?.startLoading()
        disposeBag.add(
                calendarDataManager
                        .fetchExchange(exchangeId, networkId)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({
                            view?.stopLoading()
                            exchange = it
                            exchangeResponseDetails = ExchangeResponseDetails(exchange.approvedUser, exchange.responses
                                    ?: arrayListOf())
                            setupBasicInfo()
                            view?.addListLoader()
                            fetchActivityFeed()
                            view?.refreshMenu()
                        }) {
                            view?.stopLoading()
                            view?.showErrorDialog(
                                    R.string.error_title_text,
                                    R.string.exchange_fetch_error_body,
                                    withClosePageAction = true)
                        }
        )
    }

    private fun fetchActivityFeed(initialLoad: Boolean = true) {
        if (!hasMoreActivities || isFetchingActivities) return
        isFetchingActivities = true

        disposeBag.add(
                calendarDataManager
                        .fetchActivityFeed(exchange.network.id, exchange.id, cursor)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({
                            view?.removeListLoader()
                            if (initialLoad) {
                                setupExchangeActionCells()
                                setupExchangeReviewList()
                                view?.showInputBar()
                            }
                            handleActivityResponse(it.data)
                            isFetchingActivities = false
                            cursor = it.meta.pagination?.nextCursor
                            hasMoreActivities = !it.meta.pagination?.nextCursor.isNullOrEmpty()
                            if (hasMoreActivities) {
                                view?.addListLoader()
                            }
                        }) {
                            isFetchingActivities = false
                            if (initialLoad) {
                                setupExchangeActionCells()
                                setupExchangeReviewList()
                                view?.showInputBar()
                            }
                            view?.showErrorDialog(
                                    R.string.error_title_text,
                                    R.string.exchange_fetch_activity_feed_error_body)
                        }
        )
    }

    private fun setupBasicInfo() {
        val exchangeBasicCellInfo = mutableListOf<ViewItem>()
        val networkName = exchange.network.name
        val functionNames = exchange.functions?.joinToString { it.name }
        val notesText = exchange.description

        exchangeBasicCellInfo.add(createExchangeStatusCell())

        val isBasicInfoOnly = networkName.isNullOrEmpty()
                && functionNames.isNullOrEmpty()
                && notesText.isNullOrEmpty()
        exchangeBasicCellInfo.addAll(arrayOf(
                ExchangeUserCell(
                        exchange.user.profileImageUrl,
                        exchange.user.fullName,
                        exchange.user.initials,
                        action = {
                            view?.navigateToProfile(exchange.user.id)
                        }),
                BasicDateTimeCell(
                        exchange.startTime,
                        exchange.endTime,
                        isBasicInfoOnly
                )))

        networkName?.takeIf { it.isNotEmpty() }?.let {
            exchangeBasicCellInfo.add(BasicInfoCell(R.drawable.ic_community_filled, it,
                    functionNames.isNullOrEmpty() && notesText.isNullOrEmpty()
            ))
        }
        functionNames?.takeIf { it.isNotEmpty() }?.let {
            exchangeBasicCellInfo.add(BasicInfoCell(R.drawable.ic_functions_filled, it, notesText.isNullOrEmpty()))
        }
        notesText?.takeIf { it.isNotEmpty() }?.let {
            exchangeBasicCellInfo.add(BasicInfoCell(R.drawable.ic_chat_bubble_fill, it, true))
        }

        createResponseStatusCell()?.let {
            exchangeBasicCellInfo.add(it)
        }

        exchangeBasicCellInfo.add(createExchangeFooterCell())

        if (exchange.isApproved) {
            exchangeResponseDetails.approvedUser?.let {
                exchangeBasicCellInfo.add(createUserCellWithActions(
                        it,
                        R.string.exchange_response_status_approved,
                        backgroundTint = R.color.system_green,
                        textTint = R.color.system_green,
                        backgroundAlpha = 0.1f,
                        withFullDivider = true
                ))
            }
        }
        view?.setupBasicInfoList(exchangeBasicCellInfo)
    }

    /**
     * Set up exchange action cell based on exchange status, users involved, and the user role.
     *
     * Cases where exchange response cell should NOT be shown:
     *      * Exchange is not open or pending
     *      * Current user has been rejected @see [Exchange.userHasBeenRejected]
     *      * Current user takeover has been approved by manager @see [Exchange.userHasBeenApproved]
     *      * Current user is the one who created the exchange @see [Exchange.user]
     */
    private fun setupExchangeActionCells() {
        if (!exchange.isOpen && !exchange.isPending) return
        if (exchange.userHasBeenApproved() || exchange.userHasBeenRejected()) return
        if (exchange.user.id != userDataManager.currentUser.id) {

            if (!exchange.userHasAccepted()
                    && !exchange.userHasDeclined()
                    && (exchange.isOpen || exchange.isPending)) {
                view?.updateExchangeActionCell(createExchangeButtonCell())
            } else {
                updateExchangeActionCell()
            }
        }
    }

    private fun setupExchangeReviewList() {
        // Only the users with eligible function on the network can view and take any action in the review process.
        if (!calendarDataManager.canUserReviewTakeoverRequestsForExchange(exchange)) return

        if (!exchange.isPending && !exchange.isOpen) return

        // Do not show pending users once a user has been approved
        if (exchangeResponseDetails.approvedUser != null) return

        val pendingUsers = exchangeResponseDetails.responses
                .filter { it.response && it.isApproved() == null }.map { it.user }
        val exchangeUserCells = mutableListOf<ViewItem>()
        pendingUsers.forEachIndexed { index, user ->
            exchangeUserCells.add(
                    createUserCellWithActions(user, R.string.exchange_response_status_pending,
                            withFullDivider = index == pendingUsers.size - 1,
                            buttonClickActions = object : ExchangeUserCellWithActions.ButtonActions {
                                override fun onApproveClicked() {
                                    reviewTakeoverRequest(TakeoverReviewAction.APPROVE, user, true)
                                }

                                override fun onRejectClicked() {
                                    reviewTakeoverRequest(
                                            TakeoverReviewAction.REJECT,
                                            user,
                                            index == pendingUsers.size - 1)
                                }
                            }
                    )
            )
        }
        view?.setupExchangeReviewList(exchangeUserCells)
    }

    private fun handleActivityResponse(activities: List<ExchangeActivity>) {
        if (activities.isEmpty()) return
        val mappedActivities = activities.map { createActivityCell(createActivityViewModel(it)) }

        view?.addActivities(mappedActivities)
    }

    private fun exchangeSubmitRequest(responseStatus: ExchangeResponseStatus) {
        view?.startLoadingDialog()
        disposeBag.add(
                calendarDataManager
                        .submitExchangeAction(
                                exchange.network.id,
                                exchange.id,
                                responseStatus.value,
                                userDataManager.currentUser.id)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({ updatedExchange ->
                            view?.stopLoadingDialog()
                            // Update local copy
                            this.exchange.exchangeStatus = updatedExchange.exchangeStatus
                            this.exchange.responseStatus = updatedExchange.responseStatus
                            this.exchange.acceptCount = updatedExchange.acceptCount
                            this.exchange.declineCount = updatedExchange.declineCount
                            updatedExchange.responses?.let { exchangeResponseDetails.responses = it }

                            updateExchangeStatus()
                            updateExchangeFooter()
                            updateResponseStatus()
                            updateExchangeActionCell()
                            updateExchangeReviewList()
                            view?.addActivity(createActivityCell(createResponseActivityViewModel(responseStatus)))
                            eventBus.post(UpdateCalendarWeekPageEvent())
                        }) {
                            view?.showErrorDialog(
                                    R.string.error_title_text,
                                    R.string.exchange_response_status_change_error_body)
                            view?.stopLoadingDialog()
                        }
        )
    }

    override fun sendComment(message: String) {
        view?.startLoadingDialog()
        disposeBag.add(
                calendarDataManager
                        .postComment(exchange.network.id, exchange.id, message)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({ comment ->
                            view?.stopLoadingDialog()
                            view?.clearInput()
                            view?.addActivity(createActivityCell(createCommentActivityViewModel(comment)))
                        }) {
                            view?.stopLoadingDialog()
                            view?.showErrorDialog(
                                    R.string.error_title_text,
                                    R.string.exchange_send_comment_error_body)
                        }
        )
    }

    override fun overflowMenuClicked() {
        if (shouldShowMenu()) {
            val deleteActionLabel = R.string.calendar_action_sheet_delete_action
            ActionSheetDialog().apply {
                setUpDialog(
                        titleRes = R.string.calendar_action_sheet_title,
                        optionsWithLogoAndColor = linkedMapOf(
                            deleteActionLabel to Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
                        ),
                        listener = object : ActionSheetDialog.DialogActions {
                            override fun onActionSelected(key: Int) {
                                when (key) {
                                    // Deletes the exchange once the user confirms, then leaves the page.
                                    deleteActionLabel -> this@ExchangeDetailsPresenter.view?.showDialogWithAction(R.string.delete_exchange_dialog_title,
                                            R.string.delete_exchange_dialog_body, DeleteExchangeAction(this@ExchangeDetailsPresenter))
                                }
                            }
                        }
                )
                this@ExchangeDetailsPresenter.view?.showActionSheet(this)
            }
        }
    }

    private fun reviewTakeoverRequest(action: TakeoverReviewAction, user: User, withFullDivider: Boolean) {
        view?.startLoadingDialog()
        disposeBag.add(
                calendarDataManager
                        .submitExchangeTakeoverReview(exchange.network.id, exchange.id, action.value, user.id)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({ updatedExchange ->
                            view?.stopLoadingDialog()
                            // Update local copy
                            this.exchange.exchangeStatus = updatedExchange.exchangeStatus
                            this.exchange.responseStatus = updatedExchange.responseStatus

                            updateExchangeStatus()
                            handleTakeoverActionResponse(action, user, withFullDivider)
                            // Refresh the menu when an exchange is approved.
                            eventBus.post(UpdateCalendarWeekPageEvent())
                            view?.refreshMenu()
                        }) {
                            view?.stopLoadingDialog()
                            view?.showErrorDialog(
                                    R.string.error_title_text,
                                    R.string.exchange_review_takeover_request_error_body)
                        }
        )
    }

    /**
     * Handle UI changes based on the takeover review action selection
     */
    private fun handleTakeoverActionResponse(action: TakeoverReviewAction,
                                             user: User,
                                             withFullDivider: Boolean) {
        when (action) {
            TakeoverReviewAction.REJECT -> {
                view?.updateExchangeUserCell(
                        user.id,
                        createUserCellWithActions(
                                user,
                                R.string.exchange_response_status_rejected,
                                backgroundTint = R.color.system_red,
                                textTint = R.color.system_red,
                                backgroundAlpha = 0.1f,
                                withFullDivider = withFullDivider
                        )
                )

                view?.addActivity(createActivityCell(createActivityViewModel(ExchangeActivity(
                        "",
                        ActivityType.REJECTED,
                        userDataManager.currentUser,
                        null,
                        ExchangeMetaData(rejectedUser = user),
                        Date()
                ))))

                eventBus.post(UpdateCalendarWeekPageEvent())

                // Remove action cells if user was the one who got rejected.
                if (user.id == userDataManager.currentUser.id) {
                    view?.removeExchangeActionCells()

                    // Update user response status
                    updateResponseStatus()
                }
            }

            TakeoverReviewAction.APPROVE -> {
                view?.updateExchangeUserCell(
                        user.id,
                        createUserCellWithActions(
                                user,
                                R.string.exchange_response_status_approved,
                                backgroundTint = R.color.system_green,
                                textTint = R.color.system_green,
                                backgroundAlpha = 0.1f,
                                withFullDivider = withFullDivider
                        )
                )
                view?.removeAllOtherExchangeUsers(user.id)

                view?.addActivity(createActivityCell(createActivityViewModel(ExchangeActivity(
                        "",
                        ActivityType.APPROVED,
                        userDataManager.currentUser,
                        null,
                        ExchangeMetaData(approvedUser = user),
                        Date()
                ))))

                view?.removeExchangeActionCells()

                // Update the response cell if the current user's takeover has been approved,
                // otherwise remove it if the current user has not been approved.
                if (exchange.userHasBeenApproved()
                        && user.id == userDataManager.currentUser.id) {
                    updateResponseStatus()
                }

                else if (!exchange.userHasBeenApproved()) {
                    view?.removeResponseStatusCell()
                }
            }
        }
    }

    private fun createExchangeFooterCell(): ExchangeDetailsFooterCell {
        return ExchangeDetailsFooterCell(
                exchange.acceptCount,
                exchange.declineCount,
                action = {
                    view?.navigateToResponsesPage(exchange.id, exchange.network.id, exchangeResponseDetails)
                })
    }

    private fun createExchangeStatusCell(): ExchangeStatusCell {
        var iconRes = R.drawable.ic_calendar_refresh
        var statusDescRes = R.string.exchange_state_open
        var iconTintColor = R.color.ot_cyan

        if (exchange.isOpen) {
            // Do nothing
        } else if (exchange.isPending) {
            statusDescRes = R.string.exchange_state_pending
            iconTintColor = R.color.ot_orange
        } else if (exchange.isApproved) {
            iconRes = R.drawable.ic_calendar_filled
            statusDescRes = R.string.exchange_state_approved
            iconTintColor = R.color.ot_green
        } else if (exchange.isExpired) {
            iconRes = R.drawable.ic_time
            statusDescRes = R.string.exchange_state_expired
            iconTintColor = R.color.system_red
        }
        return ExchangeStatusCell(iconRes, statusDescRes, iconTintColor)
    }

    /**
     * Creates a cell that indicates accepted, approved, declined or rejected, or nothing,
     * based on the user response status.
     */
    private fun createResponseStatusCell(): ResponseStatusCell? {
        if (exchange.isExpired) return null

        val statusDescRes: Int
        val color: Int
        when {
            exchange.userHasAccepted() -> {
                statusDescRes = R.string.exchange_response_status_accept
                color = R.color.system_green
            }
            exchange.userHasBeenApproved() -> {
                statusDescRes = R.string.exchange_response_status_approved
                color = R.color.system_green
            }
            exchange.userHasDeclined() -> {
                statusDescRes = R.string.exchange_response_status_decline
                color = R.color.system_red
            }
            exchange.userHasBeenRejected() -> {
                statusDescRes = R.string.exchange_response_status_rejected
                color = R.color.system_red
            }
            else -> return null
        }
        return ResponseStatusCell(color, statusDescRes)
    }

    private fun createExchangeButtonCell() =
            ExchangeActionButtonsCell(object : ExchangeActionButtonsCell.ExchangeButtonActions {
                override fun acceptClicked() {
                    exchangeSubmitRequest(ExchangeResponseStatus.ACCEPT)
                }

                override fun declineClicked() {
                    exchangeSubmitRequest(ExchangeResponseStatus.DECLINE)
                }
            })

    private fun createExchangeChangeStatusCell(): ExchangeChangeStatusCell? {
        val statusDescRes: Int = when {
            exchange.userHasAccepted() -> R.string.exchange_change_status_decline
            exchange.userHasDeclined() -> R.string.exchange_change_status_accept
            else -> return null
        }

        return ExchangeChangeStatusCell(statusDescRes, action = {
            when {
                exchange.userHasAccepted() -> exchangeSubmitRequest(ExchangeResponseStatus.DECLINE)
                exchange.userHasDeclined() -> exchangeSubmitRequest(ExchangeResponseStatus.ACCEPT)
            }
        })
    }

    private fun createUserCellWithActions(
        user: User,
        description: Int,
        backgroundTint: Int? = null,
        textTint: Int? = null,
        backgroundAlpha: Float? = null,
        withFullDivider: Boolean,
        buttonClickActions: ExchangeUserCellWithActions.ButtonActions? = null
    ) = ExchangeUserCellWithActions(
        user.id,
        user.profileImageUrl,
        user.fullName,
        description,
        user.initials,
        backgroundTint,
        backgroundAlpha,
        textTint,
        withFullDivider,
        buttonClickActions
    ) {
        view?.navigateToProfile(user.id)
    }

    private fun createActivityCell(activityViewModel: ExchangeActivityViewModel) =
            ExchangeActivityCell(activityViewModel, object : ExchangeActivityCell.ActivityActions {
                override fun didClickProfile(userId: String) {
                    view?.navigateToProfile(userId)
                }
            })

    /**
     * Generate a view model for the given comment.
     */
    private fun createCommentActivityViewModel(exchangeComment: ExchangeComment) =
            ExchangeActivityViewModel(
                    activityType = ActivityType.COMMENT,
                    activityUser = exchangeComment.user,
                    exchangeComment = exchangeComment,
                    exchangeCreatedAt = exchangeComment.createdAt
            )

    /**
     * Generate a view model for the given user response status changes.
     */
    private fun createResponseActivityViewModel(response: ExchangeResponseStatus): ExchangeActivityViewModel {
        return ExchangeActivityViewModel(
                activityType = if (response == ExchangeResponseStatus.ACCEPT) ActivityType.ACCEPTED else ActivityType.DECLINED,
                activityUser = userDataManager.currentUser,
                exchangeCreatedAt = Date()
        )
    }

    /**
     * Generate a view model for the exchange activity.
     */
    private fun createActivityViewModel(activity: ExchangeActivity): ExchangeActivityViewModel {
        val networks = userDataManager.currentNetworks
        val functions = userDataManager.currentFunctions

        return ExchangeActivityViewModel(
                activityType = activity.activity_type,
                functions = functions,
                networks = networks,
                exchangeCreatedIn = activity.metaData?.createdIn,
                activityUser = activity.user,
                exchangeComment = activity.source,
                exchangeMeta = activity.metaData,
                exchangeCreatedAt = activity.createdAt)
    }

    private fun updateExchangeFooter() {
        view?.updateExchangeFooterCell(createExchangeFooterCell())
    }

    private fun updateExchangeStatus() {
        view?.updateExchangeStatusCell(createExchangeStatusCell())
    }

    private fun updateResponseStatus() = createResponseStatusCell()?.run {
        view?.updateResponseStatusCell(this)
    }

    private fun updateExchangeActionCell() = createExchangeChangeStatusCell()?.let {
        view?.updateExchangeActionCell(it)
    }

    private fun updateExchangeReviewList() {
        // Only the users with eligible function on the network can view and take any action in the review process.
        if (!calendarDataManager.canUserReviewTakeoverRequestsForExchange(exchange)) return

        if (exchange.userHasAccepted()) {
            view?.addExchangeUser(
                    createUserCellWithActions(
                            userDataManager.currentUser,
                            R.string.exchange_response_status_pending,
                            withFullDivider = false,
                            buttonClickActions = object : ExchangeUserCellWithActions.ButtonActions {
                                override fun onApproveClicked() {
                                    reviewTakeoverRequest(TakeoverReviewAction.APPROVE, userDataManager.currentUser, false)
                                }

                                override fun onRejectClicked() {
                                    reviewTakeoverRequest(TakeoverReviewAction.REJECT, userDataManager.currentUser, false)
                                }
                            }
                    )
            )
        } else if (exchange.userHasDeclined()) {
            view?.removeExchangeUser(userDataManager.currentUser.id)
        }
    }
}
