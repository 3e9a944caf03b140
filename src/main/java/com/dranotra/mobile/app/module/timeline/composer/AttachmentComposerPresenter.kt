/*
 * Drives the timeline message composer: it builds the chip row, text input and attachment
 * navigator for the view, keeps the draft state (schedule date, importance, comment permission,
 * target group) and the single attachment set, and turns the draft into a post or an update when
 * send is pressed. Input arrives as view callbacks, picker results and bus events, and each one
 * updates a presenter field and then pushes a fresh view item. Network work goes through the
 * interactor on the injected schedulers, and every subscription is held in one disposable bag that
 * is cleared on detach. Either createLayout overload must run before anything that reads the
 * timeline filter.
 */
package com.dranotra.mobile.app.module.timeline.composer

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.toAttachmentFiles
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.AttachmentPollUpdateEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorCollapsedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorExpandedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorTAG
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipItem
import com.dranotra.mobile.app.module.timeline.composer.cells.ChipListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListActions
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentListItem
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextActions
import com.dranotra.mobile.app.module.timeline.composer.cells.InputTextItem
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PollPreviewItem
import com.dranotra.mobile.app.module.timeline.composer.cells.UrlPreviewViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.linkedin.android.spyglass.mentions.MentionsEditable
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.linkedin.urls.Url
import com.linkedin.urls.detection.UrlDetector
import com.linkedin.urls.detection.UrlDetectorOptions
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

/**
 * Every interactor request subscribes on subscribeOn and delivers on observeOn, so by default the
 * network call runs on a new thread and its result lands on the Android main thread, where the
 * view may be touched. displayWidth is passed through unchanged to each photo grid item.
 */
internal class AttachmentComposerPresenter(
    private val interactor: AttachmentComposerVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val displayWidth: Int,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AttachmentComposerVIPInterfaces.Presenter {

    /**
     * Set only by the editing overload of createLayout, and its presence is the whole test for
     * edit mode in isEditMode and onSendClicked.
     */
    private var timelineViewModel: TimelineViewModel? = null
    /**
     * lateinit: assigned by either createLayout overload and replaced by changeGroup. Mention
     * queries, navigator building and every send path read it, so using them before createLayout
     * throws.
     */
    private lateinit var timelineFilter: TimelineFilter

    /**
     * Switched to WelcomeMessage only by createLayout. Its text form goes into postMessage, and a
     * successful welcome post also sets the welcome flag on the interactor.
     */
    private var messageType: MessageType = MessageType.DefaultMessage
    /**
     * True only when the message being edited already had a publishAt date. It routes send to
     * updateScheduledMessage and keeps the poll button clickable in edit mode.
     */
    private var isEditingScheduledMessage: Boolean = false

    /**
     * Null means publish immediately. The schedule chip clears it and setMessageScheduleDate fills
     * it, and it is passed as publishAt on every path except the plain message update.
     */
    private var scheduleDate: Date? = null
    private var isImportant = false
    /**
     * Changed by the comment chip's action sheet and read when the message is posted or updated.
     */
    internal var canComment = true

    internal var view: AttachmentComposerVIPInterfaces.View? = null

    /**
     * Set when the gallery, document or poll editor is opened so that text changes made meanwhile
     * do not start URL scans; resumed() clears it again.
     */
    private var openedAttachmentItem = false

    /**
     * Cleared (not disposed) on detach, which cancels pending requests while keeping the bag
     * usable if the view is attached again.
     */
    private var disposeBag = CompositeDisposable()

    private var pollViewModel: PollComposerViewModel? = null
    /**
     * Holds the same list that backs the photo grid. It is handed back to the photo picker as the
     * preselection and is read when a grid tile opens the preview.
     */
    private var selectedGalleryItems: ArrayList<GalleryObject>? = null
    private var photoGridViewModel: PhotoGridViewModel? = null
    /**
     * Null means no document list. This is the value containsAttachments and onSendClicked check,
     * and it mirrors documentListItem's own list after each add or remove.
     */
    private var documentViewModels: List<AttachmentViewModel>? = null
    private var documentListItem: DocumentListItem? = null
    private var urlViewModel: UrlPreviewViewModel? = null
    /**
     * The chip list last built by createChipItems. Chip actions update it in place (schedule
     * reset, comment state, group name).
     */
    internal var chipItems: ChipListItem? = null

    /**
     * Original URL strings whose preview fetch failed. scanTextForUrls skips them for the rest of
     * this presenter's life.
     */
    internal val failedUrlsBlacklist = mutableSetOf<String>()
    /**
     * Original URL strings whose preview the user closed. An entry is dropped once that URL no
     * longer appears in the text, so typing it again can bring the preview back.
     */
    private val removedUrlPreviewsBlacklist = mutableSetOf<String>()

    /**
     * Registering on the bus is what lets poll editor results reach onEvent, so they are received
     * only between attachView and detachView.
     */
    override fun attachView(view: AttachmentComposerVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    /**
     * Nulling the view first means any callback still running only hits null-safe view calls;
     * clearing the bag then disposes the requests still in flight.
     */
    override fun detachView() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * New-message layout. A welcome message gets only the comment chip, a welcome placeholder, no
     * attachment navigator and no mention button. An event filter gets the comment chip alone, and
     * any other filter gets schedule, comment and group chips.
     */
    override fun createLayout(timelineFilter: TimelineFilter, isWelcomeMessage: Boolean) {
        this.timelineFilter = timelineFilter
        val filterName = interactor.getFilterName(timelineFilter)

        if (isWelcomeMessage) {
            messageType = MessageType.WelcomeMessage

            val chipItems = mutableListOf<ChipItem>(createCommentChip(
                    R.drawable.ic_chat_outline,
                    R.string.new_timeline_composer_comments_enabled,
                    R.drawable.ic_arrow_drop_down_black_24dp,
                    true
            ))

            view?.setupChips(createChipItems(chipItems))
            view?.setupInputLayout(createInputItem(R.string.new_timeline_composer_text_placeholder_welcome))
            view?.setupMentionsView(showMentionNavigationBtn = false)
        } else {
            // Event timelines get no schedule or group chip, so scheduleDate stays null and the
            // group cannot be changed from here.
            if (timelineFilter.type != TimelineFilter.Type.EVENT) {
                val chipItems = mutableListOf<ChipItem>(
                        createScheduleChip(
                                R.drawable.ic_time,
                                R.string.new_timeline_composer_schedule_message_direct,
                                R.drawable.ic_arrow_drop_down_black_24dp,
                                false
                        ),
                        createCommentChip(
                                R.drawable.ic_chat_outline,
                                R.string.new_timeline_composer_comments_enabled,
                                R.drawable.ic_arrow_drop_down_black_24dp,
                                true
                        ),
                        createGroupChip(filterName)
                )

                view?.setupChips(createChipItems(chipItems))
            } else {
                val chipItems = mutableListOf<ChipItem>(createCommentChip(
                        R.drawable.ic_chat_outline,
                        R.string.new_timeline_composer_comments_enabled,
                        R.drawable.ic_arrow_drop_down_black_24dp,
                        true
                ))

                view?.setupChips(createChipItems(chipItems))
            }

            view?.setupInputLayout(createInputItem())
            // The navigator is built after timelineFilter is assigned because it asks the
            // interactor whether this filter allows marking as important.
            view?.setupAttachmentNavigator(createAttachmentNavigatorItems(isEditMode = false), createAttachmentNavigatorMoreBtn())
            view?.setupMentionsView(showMentionNavigationBtn = true)
        }
    }

    /**
     * Edit layout: the draft state is copied from the existing message, the chips reflect its
     * current values and the input is prefilled with its text and mentioned users. Setting
     * timelineViewModel here switches the presenter into edit mode, which disables URL previews
     * and routes send to an update call.
     */
    override fun createLayout(timelineViewModel: TimelineViewModel, isWelcomeMessage: Boolean) {
        this.timelineViewModel = timelineViewModel
        this.timelineFilter = timelineViewModel.timelineFilter
        isImportant = timelineViewModel.isImportant
        canComment = timelineViewModel.canComment

        // A non-null publishAt marks the message as still scheduled. Only then are the schedule
        // and group chips shown and the poll restored.
        timelineViewModel.publishAt?.let {
            isEditingScheduledMessage = true
            scheduleDate = it
        }

        // Empty strings replace missing user fields so that the mention models always carry
        // non-null names, image and email.
        val mentions = timelineViewModel.relatedUsers.map {
            UserMentionModel(
                    it.id,
                    it.firstName ?: "",
                    it.lastName ?: "",
                    it.profileImageUrl ?: "",
                    it.email ?: ""
            )
        }

        val defaultCommentsIcon = R.drawable.ic_chat_outline
        // Icon and title follow the message's current comment permission: for example canComment =
        // false yields the crossed chat icon and the 'disabled' title.
        val disabledCommentsIcon = if (!timelineViewModel.canComment) {
            R.drawable.ic_chat_off_outline
        } else {
            defaultCommentsIcon
        }

        val enableCommentsString = if (timelineViewModel.canComment) {
            R.string.new_timeline_composer_comments_enabled
        } else {
            R.string.new_timeline_composer_comments_disabled
        }
        // Inside this branch publishAt is known to be non-null, so the schedule chip always gets
        // the close icon, is themed and shows the stored date.
        if (isEditingScheduledMessage) {
            val chips = mutableListOf<ChipItem>()
            chips.add(createScheduleChip(
                    scheduleChipStartIcon = R.drawable.ic_time,
                    scheduleChipTitleRes = R.string.new_timeline_composer_schedule_message_direct,
                    endIconRes = if (timelineViewModel.publishAt != null) {
                        R.drawable.ic_close_black_24dp
                    } else {
                        R.drawable.ic_arrow_drop_down_black_24dp
                    },
                    scheduledChipThemed = timelineViewModel.publishAt != null,
                    scheduledDate = timelineViewModel.publishAt
            ))
            chips.add(createCommentChip(disabledCommentsIcon, enableCommentsString, R.drawable.ic_arrow_drop_down_black_24dp, timelineViewModel.canComment))
            chips.add(createGroupChip(timelineViewModel.createdIn))

            view?.setupChips(createChipItems(chips))

        } else {
            val chips = mutableListOf<ChipItem>()
            chips.add(createCommentChip(disabledCommentsIcon, enableCommentsString, R.drawable.ic_arrow_drop_down_black_24dp, timelineViewModel.canComment))

            view?.setupChips(createChipItems(chips))
        }

        // The welcome placeholder is kept for welcome messages in edit mode too, and the
        // attachment navigator is again left out for them.
        if (isWelcomeMessage) {
            messageType = MessageType.WelcomeMessage
            view?.setupInputLayout(createInputItem(R.string.new_timeline_composer_text_placeholder_welcome, timelineViewModel.message, mentions))
            view?.setupMentionsView(showMentionNavigationBtn = false)
        } else {
            view?.setupInputLayout(createInputItem(message = timelineViewModel.message, mentions = mentions))
            view?.setupAttachmentNavigator(createAttachmentNavigatorItems(isEditMode = true), createAttachmentNavigatorMoreBtn())
            view?.setupMentionsView(showMentionNavigationBtn = true)
        }

        // If editing a message with scheduled due date
        if (isEditingScheduledMessage) {
            // The existing poll is replayed through the same handler the poll editor's bus event
            // uses, so pollViewModel, the preview item and the poll button all end up as if it had
            // just been composed. The !! on each value assumes the question and every option have
            // text.
            timelineViewModel.poll?.let { poll ->
                onEvent(AttachmentPollUpdateEvent(PollComposerViewModel(
                    question = poll.value!!,
                    answers = poll.options.map { PollComposerAnswerViewModel(it.value!!) }
                )))
            }
        }
    }

    /**
     * Called when the composer comes back to the foreground, for example after a picker closes, so
     * URL scanning on text changes can resume.
     */
    override fun resumed() {
        openedAttachmentItem = false
    }

    /**
     * Stores the new list in chipItems as well as returning it, because chip actions later update
     * that stored instance.
     */
    private fun createChipItems(chips: List<ChipItem>): ChipListItem {
        chipItems = ChipListItem().also {
            it.items = chips
        }

        return chipItems!!
    }

    /**
     * The chip's action toggles: with a date set, a tap clears it and resets the chip, falling
     * back to the calendar picker if no chip list exists yet; with no date, a tap opens the
     * calendar picker, whose result comes back through setMessageScheduleDate.
     */
    private fun createScheduleChip(
            @DrawableRes scheduleChipStartIcon: Int,
            @StringRes scheduleChipTitleRes: Int,
            @DrawableRes endIconRes: Int,
            scheduledChipThemed: Boolean,
            scheduledDate: Date? = null
    ): ChipItem {
        return ChipItem(
                type = ChipItem.ChipType.SCHEDULE,
                startIconRes = scheduleChipStartIcon,
                titleRes = scheduleChipTitleRes,
                endIconRes = endIconRes,
                themed = scheduledChipThemed,
                date = scheduledDate,
                action = {
                    if (scheduleDate != null) {
                        scheduleDate = null
                        chipItems?.resetScheduleChip() ?: run {
                            view?.showCalendarPicker()
                        }
                    } else {
                        view?.showCalendarPicker()
                    }
                }
        )
    }

    /**
     * The action builds an action sheet with an enable and a disable option, titled after the
     * current canComment value. A choice updates canComment and the chip, and the comment setting
     * reaches the server only when the message is sent.
     */
    private fun createCommentChip(
            @DrawableRes commentsEnabledIcon: Int,
            @StringRes commentsEnabledTitle: Int,
            @DrawableRes dropdownArrow: Int,
            commentsChipThemed: Boolean
    ): ChipItem {
        return ChipItem(
                type = ChipItem.ChipType.COMMENT,
                startIconRes = commentsEnabledIcon,
                titleRes = commentsEnabledTitle,
                endIconRes = dropdownArrow,
                themed = commentsChipThemed,
                action = {
                    ActionSheetDialog().apply {
                        val actions = mutableMapOf(
                                R.string.message_composer_enable_comments_action to R.drawable.ic_chat_outline,
                                R.string.message_composer_disable_comments_action to R.drawable.ic_chat_off_outline
                        )

                        setUpDialog(
                                titleRes = if (!canComment) {
                                    R.string.message_composer_disable_comments_action
                                } else {
                                    R.string.message_composer_enable_comments_action
                                },
                                optionsWithLogo = actions,
                                listener = object : ActionSheetDialog.DialogActions {
                                    override fun onActionSelected(actionRes: Int) {
                                        // Any option other than enable, including disable, sets
                                        // canComment to false.
                                        canComment = actionRes == R.string.message_composer_enable_comments_action
                                        chipItems?.updateCommentChip(canComment)
                                    }
                                }
                        )
                    }.also {
                        view?.showActionSheet(it)
                    }
                }
        )
    }

    /**
     * Shows the group name as text rather than a resource. Choosing a group in the chooser dialog
     * goes through changeGroup, and dismissing the dialog changes nothing.
     */
    private fun createGroupChip(selectedGroupName: String): ChipItem {
        return ChipItem(
                type = ChipItem.ChipType.GROUP,
                title = selectedGroupName,
                endIconRes = R.drawable.ic_arrow_drop_down_black_24dp,
                themed = true,
                action = {
                    GroupChooserSheetDialog().apply {
                        setTitle(R.string.timeline_composer_group_selection_viewcontroller_title)
                        setActions(object : GroupChooserSheetDialog.FilterActions {
                            override fun success(timelineFilter: TimelineFilter) {
                                changeGroup(timelineFilter, chipItems)
                            }

                            override fun dismissed() {}
                        })
                    }.also {
                        view?.showGroupChooserDialog(it)
                    }
                }
        )
    }

    /**
     * Besides the filter and the chip label, the important button depends on the new group. It is
     * added when allowed; otherwise it is removed, and isImportant is reset with the tag hidden so
     * that a post to this group never carries a flag it cannot hold.
     */
    override fun changeGroup(timelineFilter: TimelineFilter, chipItems: ChipListItem?) {
        this.timelineFilter = timelineFilter
        val newFilterName = interactor.getFilterName(timelineFilter)

        chipItems?.updateGroupChip(newFilterName)

        if (interactor.canMarkAsImportant(timelineFilter)) {
            view?.addAttachmentNavigatorView(createMarkAsImportantNavigationBtn())
        } else {
            view?.removeAttachmentNavigatorView(AttachmentNavigatorTAG.IMPORTANT)
            isImportant = false
            view?.showImportantTag(false)
        }
    }

    /**
     * All text callbacks route to the view or to this presenter. The item starts with the current
     * isImportant value, and hint, message and mentions stay null for a blank new-message field.
     */
    private fun createInputItem(@StringRes hint: Int? = null, message: String? = null, mentions: List<UserMentionModel>? = null): InputTextItem {
        return InputTextItem(isImportant, hint, message, mentions, object : InputTextActions {

            override fun onFieldFocused() {
                view?.onFieldFocused()
            }

            override fun onFieldLostFocus() {
                view?.onFieldLostFocus()
            }

            override fun onStopMentioning() {
                view?.showMentionsViewItem(false)
            }

            override fun onMention(filter: String, inputFieldView: MentionsEditText?) {
                queryMentions(inputFieldView, filter)
            }

            override fun onTextChanged(text: String) {
                // When text is changed we will clear the urls from the removedUrlPreviewsBlacklist if there are not found in the text anymore
                val textUrls = UrlDetector(text, UrlDetectorOptions.Default).detect().map {
                    it.originalUrl
                }

                // Pruning is done on every keystroke: a URL that was closed and is then deleted
                // from the text leaves the set, so it is eligible for a preview again.
                val removeUrls = removedUrlPreviewsBlacklist.filterNot {
                    textUrls.contains(it)
                }

                removeUrls.forEach { removedUrlPreviewsBlacklist.remove(it) }

                view?.onTextChanged()
            }

            // Scanning runs only on the delayed callback, and only while the draft has no
            // attachment, no picker is open and the message is new. Because a loaded preview
            // counts as an attachment, at most one preview is shown at a time.
            override fun onTextChangeDelayed(text: String) {
                if (!containsAttachments() && !openedAttachmentItem && !isEditMode()) {
                    scanTextForUrls(text)
                }
            }
        })
    }

    /**
     * Detection keeps the text order. URLs that already failed or whose preview was closed are
     * dropped, and the rest are tried one by one starting at index 0. Null text or text without
     * eligible URLs makes no request.
     */
    override fun scanTextForUrls(text: String?) {
        if (text == null) {
            return
        }

        val urls = UrlDetector(text, UrlDetectorOptions.Default)
                .detect()
                .filter {
                    (!failedUrlsBlacklist.contains(it.originalUrl)
                            && !removedUrlPreviewsBlacklist.contains(it.originalUrl))
                }

        if (urls.isNotEmpty()) fetchUrlData(urls, index = 0)
    }

    /**
     * Fetches a preview for urls[index]. On success it stores the preview model, disables the
     * gallery, document and poll buttons, and shows the preview. On failure it blacklists that URL
     * and moves to the next one until the list runs out, so with three URLs where the first fails,
     * the second is requested next.
     */
    internal fun fetchUrlData(urls: List<Url>, index: Int) {
        val url = urls[index]

        // The request URL is rebuilt from scheme, host and path only, while the preview model and
        // both blacklists keep the original text form of the URL.
        val urlWithoutPath = "${urls[index].scheme}://${urls[index].host}${urls[index].path}"

        disposeBag.add(interactor.fetchURLData(urlWithoutPath)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ urlData ->
                    urlViewModel = UrlPreviewViewModel(
                            originalUrl = url.originalUrl,
                            url = urlData.url,
                            title = urlData.title,
                            name = urlData.name,
                            description = urlData.description,
                            favIcon = urlData.icon,
                            imagePreview = urlData.image
                    )

                    // A link preview excludes the other attachment kinds; they are re-enabled only
                    // in removeUrlPreviewViewItem.
                    view?.enableAttachmentNavigatorViews(listOf(
                        AttachmentNavigatorTAG.GALLEY,
                        AttachmentNavigatorTAG.DOCUMENTS,
                        AttachmentNavigatorTAG.POLL
                    ), false)
                    view?.updateUrlPreviewItem(createUrlPreviewViewItem(urlViewModel!!))
                }, {
                    // Skip this url from now on and try the next detected one
                    failedUrlsBlacklist.add(url.originalUrl)
                    if (index + 1 < urls.size) {
                        fetchUrlData(urls, index + 1)
                    }
                }))
    }

    /**
     * Mention search for the current timeline filter. An empty or null filter is sent as null. If
     * the interactor returns no request, nothing is shown or hidden. Results are mapped like the
     * prefilled mentions, and picking one inserts it into the field that asked.
     */
    override fun queryMentions(inputField: MentionsEditText?, filter: String?) {
        val formattedFilter = when {
            filter.isNullOrEmpty() -> null
            else -> filter
        }

        val mentionsRequest = interactor.fetchMentions(timelineFilter, formattedFilter)
        if (mentionsRequest != null) {
            val disposable = mentionsRequest
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ response ->
                        val models = response.items.map {
                            UserMentionModel(
                                    it.id,
                                    it.firstName ?: "",
                                    it.lastName ?: "",
                                    it.profileImageUrl ?: "",
                                    it.email ?: ""
                            )
                        }
                        handleMentionsResponse(models, formattedFilter) { mention ->
                            inputField?.insertMention(mention)
                        }
                    }, {
                        FACrashLogger.logException(it)
                        // The error is logged and the suggestion list is hidden, the same as for
                        // an empty result.
                        handleMentionsResponse(null) // If something failed we assume there are no results
                    })

            disposeBag.add(disposable)
        }
    }

    /*
    This method will handle the response of an API call with suggestions for mentions
    @param suggestions: A list with suggestions for mentions
    @param action: A click listener for what should happen when this item is clicked.
     */
    private fun handleMentionsResponse(suggestions: List<UserMentionModel>?, filter: String? = null, action: ((UserMentionModel) -> Unit)? = null) {
        // Null or empty suggestions hide the suggestion view, so the view never gets an empty list
        // to render.
        if (suggestions.isNullOrEmpty()) {
            view?.showMentionsViewItem(false)
            return
        }

        // Each item shows "first last" with the search filter. A tap runs the insert action and
        // then hides the list.
        val mentionViewModels = suggestions.map {
            MentionViewItem(
                    "${it.firstName} ${it.lastName}",
                    it.thumbnailURL,
                    filter,
                    {
                        action?.invoke(it)
                        view?.showMentionsViewItem(false)
                    }
            )
        }

        view?.updateMentionViewItem(mentionViewModels)
    }

    /**
     * Builds the expanded navigator buttons in a fixed order (gallery, documents, poll, mention,
     * and important when the filter allows it). In edit mode gallery and documents cannot be
     * clicked, and poll can be clicked only while a scheduled message is being edited. Mention is
     * always clickable.
     */
    private fun createAttachmentNavigatorItems(isEditMode: Boolean = false): List<AttachmentNavigatorItem> {
        val hasPoll = pollViewModel != null

        // The poll button is a toggle, so it shows the remove icon and title while a poll is
        // attached. The poll action below checks pollViewModel again at tap time, not this
        // snapshot.
        val pollIcon = if (!hasPoll) R.drawable.ic_poll_filled else R.drawable.ic_poll_filled_crossed
        val pollTitle = if (!hasPoll) R.string.new_timeline_composer_action_poll else R.string.new_timeline_composer_action_remove_poll

        val attachmentActions = mutableListOf<AttachmentNavigatorItem>(
                AttachmentNavigatorExpandedItem(
                        tag = AttachmentNavigatorTAG.GALLEY,
                        iconRes = R.drawable.ic_image_filled,
                        titleRes = R.string.new_timeline_composer_action_multimedia,
                        isClickable = !isEditMode,
                        action = {
                            openedAttachmentItem = true
                            view?.openPhotoPicker(getSelectedGalleryObjects())
                        }
                ),
                AttachmentNavigatorExpandedItem(
                        tag = AttachmentNavigatorTAG.DOCUMENTS,
                        iconRes = R.drawable.ic_documnet_filled,
                        titleRes = R.string.new_timeline_composer_action_documents,
                        isClickable = !isEditMode,
                        action = {
                            openedAttachmentItem = true
                            view?.openDocumentPicker()
                        }
                ),
                AttachmentNavigatorExpandedItem(
                        tag = AttachmentNavigatorTAG.POLL,
                        iconRes = pollIcon,
                        titleRes = pollTitle,
                        isClickable = !isEditMode || isEditingScheduledMessage,
                        action = {
                            if (pollViewModel != null) {
                                // Remove poll attachment
                                view?.showRemovePollAlert()
                            } else {
                                // The editor's result comes back as an AttachmentPollUpdateEvent
                                // on the bus and is handled in onEvent.
                                openedAttachmentItem = true
                                view?.openPollEditor()
                            }
                        }
                ),
                AttachmentNavigatorExpandedItem(
                        tag = AttachmentNavigatorTAG.MENTION,
                        iconRes = R.drawable.ic_profile_filled_orange,
                        titleRes = R.string.new_timeline_composer_action_mention,
                        action = {
                            view?.addMentionSymbol()
                        }
                )
        )

        // Both the initial navigator and changeGroup use this same check, so the important button
        // is there exactly when the current filter allows it.
        if (interactor.canMarkAsImportant(timelineFilter)) {
            attachmentActions.add(createMarkAsImportantNavigationBtn())
        }

        return attachmentActions
    }

    /**
     * Icon and title start from the current isImportant value. Each tap flips the flag, shows or
     * hides the tag and swaps the button to the opposite state, with an alert shown only when the
     * message becomes important.
     */
    private fun createMarkAsImportantNavigationBtn(): AttachmentNavigatorExpandedItem {
        val importantIcon = if (!isImportant) R.drawable.ic_star_yellow_filled else R.drawable.ic_star_yellow_filled_crossed
        val importantTitle = if (!isImportant) R.string.new_timeline_composer_action_important else R.string.new_timeline_composer_action_unimportant

        return AttachmentNavigatorExpandedItem(
                tag = AttachmentNavigatorTAG.IMPORTANT,
                iconRes = importantIcon,
                titleRes = importantTitle,
                action = {
                    isImportant = !isImportant
                    view?.showImportantTag(isImportant)

                    if (isImportant) {
                        view?.showImportantAlert()
                        view?.updateAttachmentNavigatorItem(
                                tag = AttachmentNavigatorTAG.IMPORTANT,
                                icon = R.drawable.ic_star_yellow_filled_crossed,
                                title = R.string.new_timeline_composer_action_unimportant
                        )
                    } else {
                        view?.updateAttachmentNavigatorItem(
                                tag = AttachmentNavigatorTAG.IMPORTANT,
                                icon = R.drawable.ic_star_yellow_filled,
                                title = R.string.new_timeline_composer_action_important
                        )
                    }
                }
        )
    }

    /**
     * The collapsed 'more' button only expands the attachment sheet and changes no draft state.
     */
    private fun createAttachmentNavigatorMoreBtn(): AttachmentNavigatorCollapsedItem {
        return AttachmentNavigatorCollapsedItem(
                tag = AttachmentNavigatorTAG.MORE,
                iconRes = R.drawable.ic_timeline_composer_navigator_more,
                action = {
                    view?.expandAttachmentSheet()
                }
        )
    }

    /**
     * A tile tap converts the whole selection to attachment files and opens the preview at the
     * tapped position. The selection is assumed non-null because a grid exists only after
     * updateGalleryViewModel has stored a non-empty list. Edits made in the preview come back
     * through updateAttachmentsFromPreview.
     */
    private fun createPhotoGridViewItem(photoGridViewModel: PhotoGridViewModel): PhotoGridItem {
        return PhotoGridItem(photoGridViewModel, displayWidth, actions = object : PhotoGridActions {
            override fun onItemClicked(itemPosition: Int) {
                val galleryObjects = ArrayList(selectedGalleryItems!!.toAttachmentFiles())
                view?.openAttachmentPreview(galleryObjects, startItem = itemPosition)
            }
        })
    }

    /**
     * The list item is stored in the field before the first document is added, because
     * updateDocumentListViewItem works on that field. The item's callbacks keep documentViewModels
     * and the documents button in step with removals, the item limit and duplicates.
     */
    private fun createDocumentListViewItem(document: AttachmentViewModel): DocumentListItem {
        documentListItem = DocumentListItem(actions = object : DocumentListActions {
            override fun itemRemoved(newViewModels: List<AttachmentViewModel>) {
                documentViewModels = newViewModels
                view?.enableAttachmentNavigatorViews(listOf(AttachmentNavigatorTAG.DOCUMENTS), true)
            }

            override fun clearedAllItems() {
                removeDocumentListViewItem()
            }

            override fun maxItemsReached() {
                view?.enableAttachmentNavigatorViews(listOf(AttachmentNavigatorTAG.DOCUMENTS), false)
            }

            override fun duplicateEntry() {
                view?.showDuplicateDocumentAlert()
            }
        })

        // The first document goes through the same add path as later ones, so duplicate and limit
        // handling stays inside DocumentListItem.
        updateDocumentListViewItem(document)

        return documentListItem!!
    }

    private fun updateDocumentListViewItem(document: AttachmentViewModel) {
        documentListItem?.addItem(document)
        // documentViewModels is taken from the list item after adding, so it reflects whatever the
        // item accepted, not simply the document passed in.
        documentListItem?.let { documentViewModels = it.documentViewModels }
        view?.onDocumentItemAdded()
    }

    private fun createPollPreviewViewItem(pollViewModel: PollComposerViewModel): PollPreviewItem {
        return PollPreviewItem(pollViewModel, object : PollPreviewActions {
            override fun showDialog(dialog: ActionSheetDialog) {
                view?.showActionSheet(dialog)
            }

            override fun deletePoll(viewItem: ViewItem) {
                view?.showRemovePollAlert()
            }

            override fun editPoll(pollViewModel: PollComposerViewModel) {
                view?.openPollEditor(pollViewModel)
            }
        })
    }

    /**
     * Closing the preview records its original URL so that later scans do not fetch it again while
     * it stays in the text.
     */
    private fun createUrlPreviewViewItem(urlPreviewViewModel: UrlPreviewViewModel): UrlPreviewViewItem {
        return UrlPreviewViewItem(urlPreviewViewModel) {
            removedUrlPreviewsBlacklist.add(urlPreviewViewModel.originalUrl)
            removeUrlPreviewViewItem()
        }
    }

    /**
     * Clearing urlViewModel makes containsAttachments false again (if nothing else is attached),
     * so the next delayed text change may scan for links.
     */
    private fun removeUrlPreviewViewItem() {
        urlViewModel = null
        view?.removeUrlPreviewItem()
        view?.enableAttachmentNavigatorViews(listOf(
            AttachmentNavigatorTAG.GALLEY,
            AttachmentNavigatorTAG.DOCUMENTS,
            AttachmentNavigatorTAG.POLL
        ), true)
    }

    /**
     * The selection list is emptied as well, so reopening the photo picker starts with nothing
     * preselected.
     */
    private fun removePhotoGridViewItem() {
        photoGridViewModel = null
        selectedGalleryItems?.clear()
        view?.removePhotoGridViewItem()
    }

    /**
     * Setting the list to null rather than empty is what removes documents from
     * containsAttachments and from send.
     */
    private fun removeDocumentListViewItem() {
        documentViewModels = null
        view?.removeDocumentListViewItem()
    }

    /**
     * Resets the poll button to its 'add poll' state, which matches the null pollViewModel the
     * poll action checks.
     */
    override fun removePollViewItem() {
        pollViewModel = null
        view?.removePollPreviewItem()
        view?.updateAttachmentNavigatorItem(
                tag = AttachmentNavigatorTAG.POLL,
                icon = R.drawable.ic_poll_filled,
                title = R.string.new_timeline_composer_action_poll
        )
    }

    /**
     * Stores the picked date for send and shows it on the schedule chip as a formatted day and
     * time, without changing the date itself.
     */
    override fun setMessageScheduleDate(date: Date) {
        scheduleDate = date

        val day = DateHelper.getFormattedDate(date, DateHelper.DAY_DATE_MONTH_FORMAT)
        val time = DateHelper.getFormattedDate(date, DateHelper.HOUR_MINUTE_FORMAT)
        view?.updateSchedulerChip(day, time)
    }

    private fun getSelectedGalleryObjects(): ArrayList<GalleryObject> {
        return selectedGalleryItems ?: arrayListOf()
    }

    /**
     * Edits from the attachment preview replace the whole selection, so an empty result removes
     * the grid.
     */
    override fun updateAttachmentsFromPreview(attachments: List<AttachmentFile>) {
        val galleryObjects = GalleryObject.fromAttachmentFiles(attachments)
        updateGalleryViewModel(ArrayList(galleryObjects))
    }

    /**
     * Entries that are not GalleryObject are silently dropped. The width and height of each
     * remaining file are worked out from its path before the grid is rebuilt.
     */
    override fun updateGalleryItems(galleryItems: ArrayList<*>) {
        val galleryObjects = galleryItems.filterIsInstance<GalleryObject>().toMutableList()

        galleryObjects.forEach { galleryObject ->
            val mediaDimension = FileSelectionHelper.calculateAspectRatio(
                    filePath = galleryObject.filePath,
                    isVideo = galleryObject.isVideo
            )
            galleryObject.mediaWidth = mediaDimension.first
            galleryObject.mediaHeight = mediaDimension.second
        }

        updateGalleryViewModel(ArrayList(galleryObjects))
    }

    /**
     * Rebuilds the grid from scratch: photoGridViewModel is cleared first, so an empty list leaves
     * no grid and no selection. Otherwise each gallery object becomes a local media model and a
     * new grid item replaces the old one in the view.
     */
    private fun updateGalleryViewModel(galleryItems: ArrayList<GalleryObject>) {
        photoGridViewModel = null

        if (galleryItems.isEmpty()) {
            removePhotoGridViewItem()
        } else {
            selectedGalleryItems = galleryItems

            val models = galleryItems.map {
                MediaViewModel(
                        thumbnailUrl = it.thumbnail,
                        mediaURL = it.cachedFilePath,
                        isVideo = it.isVideo,
                        isLocalResource = true,
                        fileSize = it.sizeInByte,
                        altText = it.datumText,
                        durationMedia = it.durationMedia,
                        mediaWidth = it.mediaWidth,
                        mediaHeight = it.mediaHeight
                )
            }

            val gridModel = PhotoGridViewModel(models)
            photoGridViewModel = gridModel

            view?.updatePhotoGridViewItem(createPhotoGridViewItem(gridModel))
        }
    }

    /**
     * A size of zero or less is rejected with an alert and nothing is added. Otherwise the
     * document gets a human-readable size and a type from its extension, and either starts a new
     * list or joins the existing one.
     */
    override fun addDocument(filePath: String, fileName: String, fileSize: Long, fileExtension: String?) {
        if (fileSize <= 0) {
            view?.showEmptyDocumentAlert()
            return
        }

        val attachmentViewModel = AttachmentViewModel()
        attachmentViewModel.fileUrl = filePath
        attachmentViewModel.fileName = fileName

        // Sizes use 1024-based units and are rounded half-even to one decimal place: for example
        // 1,572,864 bytes is above 1024 * 1024, so it becomes 1.5 MB, and 500 bytes becomes 0.5
        // KB. A value equal to a boundary falls into the smaller unit, so 1,048,576 bytes shows as
        // 1024.0 KB.
        val fileSizeFormatted = when {
            fileSize.toDouble() > (1024.0 * 1024.0 * 1024.0) -> "${BigDecimal(fileSize.toDouble() / (1024.0 * 1024.0 * 1024.0)).setScale(1, RoundingMode.HALF_EVEN)} GB"
            fileSize.toDouble() > (1024.0 * 1024.0) -> "${BigDecimal(fileSize.toDouble() / (1024.0 * 1024.0)).setScale(1, RoundingMode.HALF_EVEN)} MB"
            else -> "${BigDecimal(fileSize.toDouble() / 1024.0).setScale(1, RoundingMode.HALF_EVEN)} KB"

        }

        attachmentViewModel.fileSize = fileSizeFormatted
        // Matching is exact and case-sensitive, so for example "PDF", a null extension or any
        // unlisted extension all give FileType.Unknown.
        attachmentViewModel.fileType = when (fileExtension) {
            "numbers" -> FileType.Spreadsheet
            "qt" -> FileType.Video
            "ts" -> FileType.Video
            "3gp" -> FileType.Video
            "aac" -> FileType.Audio
            "avi" -> FileType.Video
            "csv" -> FileType.Document
            "doc" -> FileType.Document
            "gif" -> FileType.Image
            "jpg" -> FileType.Image
            "key" -> FileType.Presentation
            "mkv" -> FileType.Video
            "mp3" -> FileType.Audio
            "mp4" -> FileType.Video
            "mov" -> FileType.Video
            "mts" -> FileType.Video
            "odp" -> FileType.Presentation
            "ods" -> FileType.Spreadsheet
            "pdf" -> FileType.Pdf
            "png" -> FileType.Image
            "pps" -> FileType.Presentation
            "ppt" -> FileType.Presentation
            "svg" -> FileType.Image
            "txt" -> FileType.Document
            "wav" -> FileType.Audio
            "xls" -> FileType.Spreadsheet
            "docm" -> FileType.Document
            "docx" -> FileType.Document
            "dotm" -> FileType.Document
            "dotx" -> FileType.Document
            "jpeg" -> FileType.Image
            "m2ts" -> FileType.Video
            "mpeg" -> FileType.Audio
            "potm" -> FileType.Presentation
            "potx" -> FileType.Presentation
            "ppsx" -> FileType.Presentation
            "pptm" -> FileType.Presentation
            "pptx" -> FileType.Presentation
            "xlsm" -> FileType.Spreadsheet
            "xlsx" -> FileType.Spreadsheet
            "xltm" -> FileType.Spreadsheet
            "xltx" -> FileType.Spreadsheet
            "mpeg3" -> FileType.Audio
            "pages" -> FileType.Document
            else -> FileType.Unknown
        }

        // Both null and an empty list start a new list item, which replaces any old one in the
        // view, so a list cleared by the user is rebuilt instead of reused.
        if (documentViewModels.isNullOrEmpty()) {
            val listItem = createDocumentListViewItem(attachmentViewModel)
            view?.replaceDocumentListViewItem(listItem)
        } else {
            updateDocumentListViewItem(attachmentViewModel)
        }
    }

    /**
     * Counts poll, photos, documents and a link preview; any one of them stops URL scanning. The
     * send path decides upload only on photos and documents.
     */
    override fun containsAttachments(): Boolean {
        return pollViewModel != null
                || photoGridViewModel != null
                || documentViewModels != null
                || urlViewModel != null
    }

    override fun isEditMode(): Boolean {
        return timelineViewModel != null
    }

    /**
     * Turns the draft into a request. Each mention span is replaced in the text by its marker, the
     * mentioned users and any poll are collected, and then an edit goes to one of the update
     * calls, while a new message is either handed to the view for upload when photos or documents
     * exist or posted directly together with any link preview.
     */
    override fun onSendClicked(inputField: InputTextItem) {
        val text = inputField.mentionableEditText.mentionsText

        val mentionsEditable = MentionsEditable(text)
        val mentionSpans = mentionsEditable.mentionSpans

        // Span positions are read just before each replacement; because the editable moves its
        // spans along with edits, earlier replacements that change the length do not shift later
        // positions. For example "Hi Ann" with Ann as id 42 becomes "Hi @(42)".
        for (span in mentionSpans) {
            val start: Int = mentionsEditable.getSpanStart(span)
            val end: Int = mentionsEditable.getSpanEnd(span)

            mentionsEditable.removeSpan(span)
            mentionsEditable.delete(start, end)

            mentionsEditable.insert(start, "@(${span.mention.suggestibleId})")
        }

        val textToSend = mentionsEditable.toString()
        // The users are built from the span array taken before the spans were removed, so every
        // mention in the text gets an entry, including repeats of the same person.
        val mentions = mentionSpans.map {
            val userMention = it.mention as UserMentionModel
            User(
                    id = userMention.id,
                    firstName = userMention.firstName,
                    lastName = userMention.lastName,
                    email = userMention.email
            )
        }

        var pollQuestion: String? = null
        var pollOptions: List<String>? = null

        // Poll data is sent as plain strings: the question and the answer texts in their current
        // order.
        if (pollViewModel != null) {
            pollQuestion = pollViewModel!!.question
            pollOptions = pollViewModel!!.answers.map {
                it.text
            }
        }

        val galleryAttachments = ArrayList<GalleryObject>()
        var hasAttachments = false

        // Only media with a cached path are sent. Each is rebuilt with the file size (0 when
        // unknown), the path, the video flag and the duration.
        if (photoGridViewModel != null) {
            hasAttachments = true
            galleryAttachments.addAll(
                    photoGridViewModel!!.mediaList.filter {
                        it.mediaURL != null
                    }.map {
                        GalleryObject(
                                fileName = 0,
                                sizeInByte = it.fileSize ?: 0,
                                cachedFilePath = it.mediaURL!!,
                                isVideo = it.isVideo,
                                durationMedia = it.durationMedia
                        )
                    }
            )
        }

        val documentAttachments = ArrayList<AttachmentViewModel>()

        // Documents count as attachments even when the list is empty, because only a null value
        // skips them.
        if (documentViewModels != null) {
            hasAttachments = true
            documentAttachments.addAll(documentViewModels!!)
        }

        // The link preview is used only by sendMessageWithoutMedia, so a draft that also has
        // photos or documents does not send it.
        val urlData = urlViewModel?.let {
            UrlData(
                    url = it.url,
                    title = it.title,
                    description = it.description,
                    name = it.name,
                    icon = it.favIcon,
                    image = it.imagePreview
            )
        }

        // If isEdit == true, we will not show attachments at the moment.
        timelineViewModel?.let {
            // The scheduled update carries the poll and schedule date, while the plain update
            // sends only the text, mentions and the important and comment flags.
            if (isEditingScheduledMessage) {
                updateScheduledMessage(
                        message = textToSend,
                        scheduleMessageId = it.messageId,
                        pollQuestion = pollQuestion,
                        pollOptions = pollOptions,
                        mentions = mentions
                )
                // If message is existing but is not a scheduled message
            } else updateMessage(
                    message = textToSend,
                    messageId = it.messageId,
                    mentions = mentions,
                    canMarkImportant = it.canMarkImportant
            )

            // Edit mode stops here, so photos, documents and link data collected above are never
            // sent for an edited message.
            return
        }

        if (hasAttachments) {
            sendMessageWithMedia(
                    message = textToSend,
                    pollQuestion = pollQuestion,
                    pollOptions = pollOptions,
                    mentions = mentions,
                    attachments = galleryAttachments,
                    documents = documentAttachments
            )
        } else {
            sendMessageWithoutMedia(
                    message = textToSend,
                    pollQuestion = pollQuestion,
                    pollOptions = pollOptions,
                    mentions = mentions,
                    urlData = urlData
            )
        }
    }

    /**
     * Posts directly to the current filter. A filter with no type falls back to a network-level
     * post. Loading is stopped on both success and error, and an error is only logged, so the view
     * stays open.
     */
    private fun sendMessageWithoutMedia(message: String, pollQuestion: String?, pollOptions: List<String>?, mentions: List<User>, urlData: UrlData?) {
        val type = timelineFilter.type?.parentType ?: ParentType.Network
        view?.startLoading()

        val messageSent = interactor.postMessage(
                parentId = timelineFilter.idForFilter,
                parentType = type,
                message = message,
                messageType = messageType.toText(),
                attachments = null,
                pollQuestion = pollQuestion,
                pollOptions = pollOptions,
                publishAt = scheduleDate,
                isImportant = isImportant,
                canComment = canComment,
                urlData = urlData
        )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
        // The result is handed back to the view along with the mentioned users, so whoever
        // receives it also gets the users that were mentioned.
        val res = messageSent.subscribe({
            if (messageType == MessageType.WelcomeMessage) {
                interactor.setIsWelcome(true)
            }

            val activityResult = AttachmentComposerActivity.NewTimelineData(it.data, selectedMentions = mentions)
            view?.stopLoading()
            view?.didFinishPosting(activityResult)
        }, {
            view?.stopLoading()
            FACrashLogger.logException(it)
        })

        disposeBag.add(res)
    }

    /**
     * Performs no upload itself: it bundles the draft into an UploadModel and hands it to the
     * view. A missing poll becomes an empty question and option list, and a filter without a type
     * returns before anything reaches the view.
     */
    private fun sendMessageWithMedia(message: String, pollQuestion: String?, pollOptions: List<String>?, mentions: List<User>, attachments: ArrayList<GalleryObject>, documents: ArrayList<AttachmentViewModel>) {
        val resultPickerValue = pollQuestion ?: ""
        val resultPickerOptions = ArrayList(pollOptions ?: listOf())

        val selectedOrganisation = interactor.getCurrentOrganisationId()
        val parentType = timelineFilter.type?.parentType ?: return

        val imageModel = UploadModel(
                teamId = timelineFilter.idForFilter,
                teamType = parentType,
                organisationId = selectedOrganisation,
                msgType = messageType,
                message = message,
                publishAt = scheduleDate,
                attachments = attachments,
                files = documents,
                pollQuestion = resultPickerValue,
                pollOptionsValues = resultPickerOptions,
                relatedUsers = mentions,
                isImportant = isImportant,
                canComment = canComment
        )

        view?.didFinishPostingWithMedia(imageModel)
    }

    /**
     * Updates an existing, already published message. Only text, the important flags and comment
     * permission are sent; mentions are passed back in the result but not in the request.
     */
    private fun updateMessage(message: String, messageId: String, mentions: List<User>, canMarkImportant: Boolean) {
        view?.startLoading()

        // canMarkImportant comes from the message being edited, not from the current group.
        val messageSent = interactor.updateMessage(messageId = messageId, message = message, canMarkImportant = canMarkImportant, isImportant = isImportant, canComment = canComment)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
        val res = messageSent.subscribe({
            view?.stopLoading()
            view?.didFinishPosting(AttachmentComposerActivity.NewTimelineData(it.data, selectedMentions = mentions))
        }, {
            view?.stopLoading()
            FACrashLogger.logException(it)
        })

        disposeBag.add(res)
    }

    /**
     * Like updateMessage but for a still-scheduled message, so the target group, the possibly
     * changed or cleared schedule date and the poll are sent as well, with the same network
     * fallback when the filter has no type.
     */
    private fun updateScheduledMessage(message: String, scheduleMessageId: String, pollQuestion: String?, pollOptions: List<String>?, mentions: List<User>) {
        val parentType = timelineFilter.type?.parentType ?: ParentType.Network
        view?.startLoading()

        val messageSent = interactor.updateScheduledMessage(
                message = message,
                messageId = scheduleMessageId,
                parentId = timelineFilter.idForFilter,
                parentType = parentType,
                isImportant = isImportant,
                canComment = canComment,
                publishAt = scheduleDate,
                pollQuestion = pollQuestion,
                pollOptions = pollOptions
        )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
        val res = messageSent.subscribe({
            view?.stopLoading()
            view?.didFinishPosting(AttachmentComposerActivity.NewTimelineData(it.data, selectedMentions = mentions))
        }, {
            view?.stopLoading()
            FACrashLogger.logException(it)
        })

        disposeBag.add(res)
    }

    /**
     * Receives the poll editor's result over the bus while attached, and is also called directly
     * by createLayout when editing. Each call replaces the stored poll, shows a fresh preview and
     * switches the poll button to 'remove'.
     */
    @Subscribe
    fun onEvent(event: AttachmentPollUpdateEvent) {
        pollViewModel = event.pollViewModel
        view?.updatePollViewItem(createPollPreviewViewItem(event.pollViewModel))

        view?.updateAttachmentNavigatorItem(
                tag = AttachmentNavigatorTAG.POLL,
                icon = R.drawable.ic_poll_filled_crossed,
                title = R.string.new_timeline_composer_action_remove_poll
        )
    }
}
