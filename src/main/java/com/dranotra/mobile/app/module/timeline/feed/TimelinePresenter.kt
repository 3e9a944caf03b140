/*
 * Drives the timeline screen for the current filter, which can be the default feed, an
 * organisation, a network, a team group or a channel. It loads four tabs (timeline, important
 * messages, files and members) through RxJava calls to the network client and data managers, and
 * turns each response into card view items for the view. The timeline tab zips the feed, the
 * unread important messages, a member count and the server's extra cards into one first page, then
 * pages on with a cursor. Otto bus events from other screens set flags or update counters, which
 * are acted on when the timeline is reopened or resumed. All tabs share one set of pagination
 * fields (`cursor`, `fromOffset`, `isFetching`, `atEndOfFeed`), so each refresh method resets them
 * before it fetches.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.common.FeedType
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.pulse.PulseSurvey
import com.dranotra.mobile.app.data.model.pulse.PulseSurveyFlatMap
import com.dranotra.mobile.app.data.model.pulse.PulseSurveyResponse
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.CardObjectType
import com.dranotra.mobile.app.data.model.timeline.ExtraCardObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.FeedMessage
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.ChangedChannelVissibilitySettingsEvent
import com.dranotra.mobile.app.event.CourseChangeEvent
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.event.HandlePostScheduledMessageEvent
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.dranotra.mobile.app.event.NotificationCountUpdateLocalEvent
import com.dranotra.mobile.app.event.NotificationCountUpdatePusherEvent
import com.dranotra.mobile.app.event.RefreshTimelineEvent
import com.dranotra.mobile.app.event.ShareToNewTimelineMessageEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.event.SurveyChangeEvent
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.event.UpdateScheduledMessagesEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailsPresenter
import com.dranotra.mobile.app.module.elearning.academy.ElearningInteractor
import com.dranotra.mobile.app.module.elearning.academy.ZippedOnboardingResponse
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.birthday.BirthdayTimelineModel
import com.dranotra.mobile.app.module.timeline.feed.birthday.BirthdayTimelineModelImpl
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.AttachmentCard
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayColleagueTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayPrivacyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ExchangeMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ImportantHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.IntroduceYourSelfCard
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MyBirthdayTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.NewMemberMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingWelcomeMessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.PulseSurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCardActions
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.UserViewItemCard
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.squareup.otto.Subscribe

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Implements both the feed presenter and the message presenter contracts. `view` receives the card
 * lists and dialogs, `viewMessage` opens the composer and user profiles, and `cacheDir` is passed
 * to the gallery cache cleanup after an upload completes.
 */
class TimelinePresenter(
	val view: MVPFeed.View,
	val viewMessage: TimelineMessage.View,
	val cacheDir: File,
	val model: Model,
	val defaultTimeLineTitle: String
) : MVPFeed.Presenter, TimelineMessage.Presenter {
	
	companion object {
		/**
		 * Page size used by every fetch in this presenter: feed, sorted feed, important messages,
		 * files and members.
		 */
		val paginationSize = 25
	}
	
	/**
	 * Starts on the default timeline of the current network. `updateOnResultTimelineChange` and
	 * the `RefreshTimelineEvent` handler replace it, and every request and title reads it.
	 */
	var filter = TimelineFilter(TimelineFilter.Type.DEFAULT, model.userDataManager.currentNetwork.id, null)
	private val disposeBag = CompositeDisposable()
	
	/**
	 * Handles to the latest request of each tab, kept apart from `disposeBag` so that switching
	 * tabs can cancel only the other tabs' requests while leaving fire-and-forget calls running.
	 */
	private var feedDisposable: Disposable? = null
	private var timelineDataDisposable: Disposable? = null
	private var importantMessagesDisposable: Disposable? = null
	private var filesDisposable: Disposable? = null
	private var membersDisposable: Disposable? = null
	
	/**
	 * Exactly one of these is set to true by each refresh method. They decide how a response or a
	 * returning post is applied and which analytics event `timelineTabViewed` logs.
	 */
	private var isFilesTabSelected = false
	private var isImportantTabSelected = false
	private var isTimelineTabSelected = false
	private var isMembersTabSelected = false
	/**
	 * Set by bus events and consumed by the `checkUpdate*` methods. Each flag is cleared before
	 * the extra cards are refetched, so one change triggers at most one refetch.
	 */
	private var finishedSurvey = false
	private var finishedCourseModule = false
	/**
	 * Paging position for the members tab only. The other tabs page by `cursor`. A value of 0
	 * means the first page has not been loaded yet.
	 */
	private var fromOffset = 0
	/**
	 * The literal "true" marks the first page. It is sent as the cursor on the first request, and
	 * responses compare against it to choose between replacing the list and appending to it. After
	 * a response it holds the server's next cursor, and null means there are no more pages.
	 */
	private var cursor: String? = "true"
	
	/**
	 * The single loading card shown at the bottom while a further page loads. Success and error
	 * paths remove it through `deleteLoadingCard`.
	 */
	private var loadingCard: LoadingCard? = null
	/**
	 * Guards every fetch method against a second concurrent request for the same shared pagination
	 * state. Refresh methods reset it to false after disposing the running requests, so a
	 * cancelled request cannot block the new one.
	 */
	private var isFetching = false
	/**
	 * True once the last page is known. The `fetchMore*` methods stop paging while it is set.
	 */
	private var atEndOfFeed = false
	
	/**
	 * Set by `ChangedChannelVissibilitySettingsEvent` and consumed by `didOpenTimeline`, which
	 * then reloads the default timeline instead of patching single cards.
	 */
	private var hasChangedChannelVisibilitySettings = false
	private var showElearningCard = false
	private var showOnboardingCard = false
	private var hasStartedOnboarding = false
	private var showSurveyCard = false
	private var showPulseSurveyCard = false
	private var showIntroductionCard = false
	/**
	 * State for the cards shown above the feed on the default timeline. `setupExtraCardFlags`
	 * rebuilds it from the server's extra-card list, and the `get*ViewItem` builders read it.
	 */
	private var birthdayModel: BirthdayTimelineModel? = null
	private var onboardingCourse: Course? = null
	private var elearningCourse: Course? = null
	private var survey: Survey? = null
	/**
	 * Pulse survey questions flattened to one entry per question. Index 0 is the question on
	 * screen and the size is the number of questions left.
	 */
	private var pulseSurvey: ArrayList<PulseSurveyFlatMap> = ArrayList()
	private var event: Event? = null
	private var showEventCard = false
	private var updatedEventAvailability = false
	private var elearningInteractor: ElearningInteractor = ElearningInteractor(model.userDataManager, model.elearningManager)
	/**
	 * Count shown on the scheduled-posts card. The feed meta overwrites it, `scheduledPost`
	 * increments it and `UpdateScheduledMessagesEvent` replaces it.
	 */
	private var noOfScheduledMessages = 0
	/**
	 * The post the user opened last. `didOpenTimeline` uses it to sync the card and the important
	 * carousel when the user comes back, then clears it.
	 */
	private var openedPost: TimelineViewModel? = null
	
	/**
	 * Organisation timelines never allow posting. A known channel uses its `canPost` setting and
	 * defaults to true when the settings or the flag are null. Every other filter, including a
	 * channel id that `getChannel` cannot resolve, allows posting.
	 */
	override val canPost: Boolean
		get() {
			if (isOrganisation()) return false
			if(filter.type == TimelineFilter.Type.CHANNEL) {
				model.userDataManager.getChannel(filter.id)?.let {
					channel ->
					return channel.settings?.canPost ?: true
				}
			}
			return true
		}
	
	/**
	 * Remembers the post so that `didOpenTimeline` can apply its read, deleted or important state
	 * to the visible cards afterwards.
	 */
	override fun didOpenPost(timelineViewModel: TimelineViewModel) {
		openedPost = timelineViewModel
	}
	
	/**
	 * Derives onboarding card state from a zipped e-learning response. The card shows only when
	 * the organisation has onboarding, at least one onboarding course exists and onboarding is not
	 * finished.
	 */
	private fun setupOnboardingCardFlags(elearningData: ZippedOnboardingResponse) {
		val hasCourse = elearningData.courses.onboardingCourses.isNotEmpty()
		val hasFinishedOnboarding = elearningData.details.onboarding?.finished ?: false
		this.showOnboardingCard = model.userDataManager.currentOrganisationScope().hasOrganisationOnboarding() && hasCourse && !hasFinishedOnboarding
		
		// Onboarding counts as started as soon as any onboarding course has points other than
		// zero.
		val startedCourse = elearningData.courses.onboardingCourses.any { it.progress.currentPoints != 0 }
		this.hasStartedOnboarding = startedCourse
		
		// The course offered next is the first one that is neither locked nor finished. It stays
		// null when all courses are locked or done, and then no onboarding card is built.
		this.onboardingCourse = elearningData.courses.onboardingCourses.firstOrNull { !it.availability.locked && !it.progress.finished }
	}
	
	/**
	 * Rebuilds the extra-card state from the server list. The reset below runs first, so card
	 * types missing from the list are hidden. A later card of the same type overwrites an earlier
	 * one because the loop assigns in list order.
	 */
	private fun setupExtraCardFlags(extraCards: List<ExtraCardObject>) {
		// The pulse survey fields are not part of this reset. They are only replaced when a
		// PULSE_SURVEY entry is present.
		this.survey = null
		this.showSurveyCard = false
		this.event = null
		this.showEventCard = false
		this.showIntroductionCard = false
		this.birthdayModel = null
		this.hasStartedOnboarding = false
		this.showOnboardingCard = false
		this.onboardingCourse = null
		this.showElearningCard = false
		this.elearningCourse = null
		
		for (extraCard in extraCards) {
			when (extraCard.cardType) {
				
				CardObjectType.EVENT -> {
					this.event = (extraCard.source as Event).apply {
						showEventCard = true
					}
				}
				
				CardObjectType.SURVEY -> {
					this.survey = (extraCard.source as Survey).apply {
						showSurveyCard = true
					}
				}
				
				CardObjectType.PULSE_SURVEY -> {
					// Flattens each survey's questions in order. For example, a survey with two
					// questions followed by one with a single question gives three entries, each
					// carrying its own survey id and round id for submission.
					val list = (extraCard.source as List<PulseSurvey>)
					
					pulseSurvey = ArrayList()
					list.forEach { pulseSurvey ->
						pulseSurvey.questions.forEach { question ->
							this.pulseSurvey.add(PulseSurveyFlatMap(pulseSurvey.id, pulseSurvey.roundId, question))
						}
					}
					// An entry whose surveys have no questions leaves the list empty and hides the
					// card.
					this.showPulseSurveyCard = this.pulseSurvey.size > 0
				}
				
				CardObjectType.INTRODUCTION -> {
					this.showIntroductionCard = true
				}
				
				CardObjectType.BIRTHDAY -> {
					val list = (extraCard.source as List<BirthdayDataEntity>)
					// Wraps the birthday entries with the current network id and today's formatted
					// date. `getBirthdayCards` then asks the resulting model which birthday cards
					// apply.
					val data = BirthdayModel(
						model.userDataManager.currentNetwork.id,
						DateHelper.getFormattedToday(),
						list
					)
					this.birthdayModel = BirthdayTimelineModelImpl(data, model.userDataManager)
				}
				
				// Both upcoming and in-progress onboarding show the start-course card, because
				// `hasStartedOnboarding` is true. The course is kept only if it is unlocked and
				// unfinished, so a locked course shows the flag without a course and no card is
				// built.
				CardObjectType.ONBOARDING_UPCOMING, CardObjectType.ONBOARDING_IN_PROGRESS -> {
					this.showOnboardingCard = true
					this.hasStartedOnboarding = true
					extraCard.source.let {
						val startedCourse = (it as Course)
						if (!startedCourse.availability.locked && !it.progress.finished) {
							onboardingCourse = startedCourse
						}
					}
				}
				
				// Not-started onboarding leads `getOnboardingViewItem` to build the welcome card
				// rather than the start-course card.
				CardObjectType.ONBOARDING_START -> {
					this.showOnboardingCard = true
					this.hasStartedOnboarding = false
					extraCard.source.let {
						val notStartedCourse = (it as Course)
						if (!notStartedCourse.availability.locked && !it.progress.finished) {
							onboardingCourse = notStartedCourse
						}
					}
				}
				
				// Both in-progress and deadline e-learning entries feed the same academy card. As
				// above, a locked or finished course leaves `elearningCourse` null and no card is
				// built.
				CardObjectType.ELEARNING_IN_PROGRESS, CardObjectType.ELEARNING_DEADLINE -> {
					this.showElearningCard = true
					extraCard.source.let {
						val newCourse = (it as Course)
						if (!newCourse.availability.locked && !it.progress.finished) {
							elearningCourse = newCourse
						}
					}
				}
				
				else -> {
				}
			}
		}
	}
	
	/**
	 * Called when the user returns to the timeline. A pending channel-visibility change takes
	 * priority and returns early; otherwise the last opened post is applied to whichever tab is
	 * active.
	 */
	override fun didOpenTimeline() {
		
		if (hasChangedChannelVisibilitySettings) {
			//trigger timeline refresh
			hasChangedChannelVisibilitySettings = false
			
			// Only the default timeline depends on channel visibility, so other filters just clear
			// the flag without reloading.
			if (filter.isDefaultTimelineChannel) {
				view.openFeedTab()
				view.setRefreshing(true)
				view.setMessages(ArrayList<CardViewItem>())
				refreshScreen()
			}
			return
		}
		
		if (isTimelineTabSelected) {
			
			// The carousel shows only index 0 of `importantMessagesViewModels`, but the opened
			// post may sit anywhere in the list, so it is looked up by message id.
			openedPost?.let { openedPost ->
				val carouselItemIndex =
					importantMessagesViewModels
						.indexOfFirst { it.data.messageId == openedPost.messageId }
				// A deleted post is dropped from the carousel. Otherwise its data is refreshed,
				// and it also leaves the carousel once it has been read or is no longer important,
				// because the carousel lists unread important posts.
				if (carouselItemIndex != -1) {
					if (openedPost.isDeleted) {
						removeItemFromImportantCarousel(carouselItemIndex, openedPost.messageId)
					} else {
						importantMessagesViewModels[carouselItemIndex].data = openedPost
						if (openedPost.hasRead || !openedPost.isImportant) {
							removeItemFromImportantCarousel(carouselItemIndex, openedPost.messageId)
						}
					}
				}
				// Runs even when the post was not in the carousel, so the feed card picks up
				// changes made on the detail screen.
				view.updateAllViewModels(openedPost)
				this.openedPost = null
			}
			// Each check below refetches extra cards only if the matching bus-event flag was set
			// while the user was away.
			checkUpdateSurveyCard()
			checkUpdateElearningCards()
			// an EventAttendanceStatusChangeEvent might have been sent by this point
			checkUpdateEventCard()
			
		} else if (isImportantTabSelected) {
			
			// On the important tab, a post that lost its important mark no longer belongs in the
			// list and is removed. Any other post is updated in place.
			openedPost?.let { openedPost ->
				if (!openedPost.isImportant) {
					view.removeViewModel(openedPost)
				} else {
					view.updateAllViewModels(openedPost)
				}
				this.openedPost = null
			}
		}
	}
	
	/**
	 * Returns the team group id for NETWORK_GROUP, the channel id for CHANNEL, and null for every
	 * other filter type.
	 */
	override fun getId(): String? = when (filter.type) {
		TimelineFilter.Type.NETWORK_GROUP -> filter.groupId
		TimelineFilter.Type.CHANNEL -> filter.id
		else -> null
	}
	
	/**
	 * With no current teams, the network is the only place a post can go.
	 */
	override fun hasOnlyOnePostLocation(): Boolean {
		return model.userDataManager.currentTeams.isEmpty()
	}
	
	override fun pollSubmissionSuccessful(card: MessageCard) {
		view.updateAllViewModels(card.data)
	}
	
	override fun highFiveSubmissionSuccessful(card: MessageCard) {
		view.updateAllViewModels(card.data)
	}
	
	/**
	 * On the timeline tab, a read post leaves the unread-important carousel. It is matched by
	 * message id, and nothing happens when it is not there.
	 */
	override fun markAsReadRequested(card: MessageCard) {
		if (isTimelineTabSelected) {
			val carouselItemIndex =
				importantMessagesViewModels.indexOfFirst { it.data.messageId == card.data.messageId }
			if (carouselItemIndex > -1) {
				removeItemFromImportantCarousel(carouselItemIndex, card.data.messageId)
			}
		}
	}
	
	override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {
	}
	
	/**
	 * Unmarking a post on the important tab removes its card. On the timeline tab, marking
	 * highlights the important tab and unmarking is treated like reading, which drops the post
	 * from the carousel.
	 */
	override fun messageImportantChange(card: MessageCard, important: Boolean) {
		if (isImportantTabSelected && !important) {
			view.removeItem(card)
		} else if (isTimelineTabSelected) {
			if (important) {
				view.highlightImportantTab()
			} else {
				markAsReadRequested(card)
			}
		}
	}
	
	/**
	 * Keeps the carousel and its header in step. Only index 0 is on screen, so removing it swaps
	 * in the next item or, if it was the last one, collapses the section. For example, with [A, B,
	 * C], removing A at 0 replaces A's card with B, leaves [B, C] and sets the header count to 2.
	 */
	private fun removeItemFromImportantCarousel(carouselItemIndex: Int, messageId: String) {
		if (carouselItemIndex == 0) {
			if (importantMessagesViewModels.size > 1) {
				view.replaceCard(messageId, importantMessagesViewModels[1])
				
			} else {
				view.collapseImportantSection()
				view.removeItem(importantMessagesViewModels[0])
			}
		}
		// Removing an item other than index 0 changes only the list and the count, because that
		// item is not displayed.
		importantMessagesViewModels.removeAt(carouselItemIndex)
		view.updateImportantHeader(importantMessagesViewModels.size)
	}
	
	/**
	 * Applies a filter chosen elsewhere, stores it in the data manager, reloads the timeline tab
	 * and logs the view.
	 */
	override fun updateOnResultTimelineChange(timelineFilter: TimelineFilter) {
		this.filter = timelineFilter
		model.timelineDataManager.updateTimelineFilter(timelineFilter)
		view.updateTimelineRequested()
		// The members tab is hidden for the default and organisation timelines and shown for
		// network, group and channel filters.
		view.showMembersTab(!(filter.type == TimelineFilter.Type.DEFAULT || filter.type == TimelineFilter.Type.ORGANISATION))
		this.refreshTimelineWithNewData()
		timelineTabViewed()
	}
	
	override fun getCurrentFilter(): TimelineFilter {
		return filter
	}
	
	override fun onAttachView() {
		model.eventBus.register(this)
	}
	
	override fun onDetachView() {
		model.eventBus.unregister(this)
		// `clear` disposes every tracked request but keeps the bag usable for the next attach.
		disposeBag.clear()
	}
	
	/**
	 * A profile change clears the list and reloads the header and the timeline, because the share
	 * card and the authors' data come from the current user.
	 */
	@Subscribe
	fun onEvent(event: UpdateProfileEvent) {
		view.openFeedTab()
		view.setRefreshing(true)
		view.setMessages(ArrayList<CardViewItem>())
		refreshScreen()
	}
	
	/**
	 * Replaces the scheduled count with the event's value and redraws only the scheduled-posts
	 * card.
	 */
	@Subscribe
	fun onEvent(event: UpdateScheduledMessagesEvent) {
		noOfScheduledMessages = event.noOfMessagesEvent
		view.updateScheduledPosts(getScheduleTimelineCard())
	}
	
	/**
	 * A survey finished while the app was in the background is picked up here as well as in
	 * `didOpenTimeline`.
	 */
	override fun resumed() {
		checkUpdateSurveyCard()
	}
	
	override fun initData() {
		refreshTimelineWithNewData()
	}
	
	override fun selectTimelineTab() {
		refreshTimelineWithNewData()
		timelineTabViewed()
	}
	
	override fun selectImportantMessagesTab() {
		refreshImportantMessages()
		timelineTabViewed()
	}
	
	override fun selectFilesTab() {
		refreshFiles()
		timelineTabViewed()
	}
	
	override fun selectMembersTab() {
		refreshMembers()
		timelineTabViewed()
	}
	
	/**
	 * Switches to the timeline tab. It disposes every tab's request, including the sorted-feed
	 * request, then resets cursor paging to the first page before fetching.
	 */
	override fun refreshTimelineWithNewData() {
		isTimelineTabSelected = true
		isImportantTabSelected = false
		isFilesTabSelected = false
		isMembersTabSelected = false
		
		timelineDataDisposable?.dispose()
		importantMessagesDisposable?.dispose()
		filesDisposable?.dispose()
		feedDisposable?.dispose()
		membersDisposable?.dispose()
		
		// Reset after the disposals, because a disposed request never reaches its handler to clear
		// the flag itself.
		isFetching = false
		cursor = "true"
		atEndOfFeed = false
		fetchTimeline()
	}
	
	/**
	 * Switches to the important tab and starts from its first page with the same reset sequence as
	 * the timeline tab.
	 */
	override fun refreshImportantMessages() {
		isTimelineTabSelected = false
		isImportantTabSelected = true
		isFilesTabSelected = false
		isMembersTabSelected = false
		
		timelineDataDisposable?.dispose()
		filesDisposable?.dispose()
		feedDisposable?.dispose()
		membersDisposable?.dispose()
		
		isFetching = false
		cursor = "true"
		atEndOfFeed = false
		fetchImportantMessages()
	}
	
	override fun refreshFiles() {
		isTimelineTabSelected = false
		isImportantTabSelected = false
		isFilesTabSelected = true
		isMembersTabSelected = false
		
		timelineDataDisposable?.dispose()
		importantMessagesDisposable?.dispose()
		feedDisposable?.dispose()
		membersDisposable?.dispose()
		
		isFetching = false
		cursor = "true"
		atEndOfFeed = false
		fetchFiles()
	}
	
	/**
	 * Members page by offset, so this resets `fromOffset` instead of `cursor`.
	 */
	override fun refreshMembers() {
		isTimelineTabSelected = false
		isImportantTabSelected = false
		isFilesTabSelected = false
		isMembersTabSelected = true
		
		timelineDataDisposable?.dispose()
		importantMessagesDisposable?.dispose()
		feedDisposable?.dispose()
		membersDisposable?.dispose()
		
		isFetching = false
		fromOffset = 0
		atEndOfFeed = false
		fetchMembers()
	}
	
	/**
	 * Reloads only the feed part of the timeline tab, with the cursor back on the first page. It
	 * is used when just the feed below the header needs to change, and the extra cards and
	 * carousel are not refetched.
	 */
	internal fun refreshFeed() {
		isTimelineTabSelected = true
		isImportantTabSelected = false
		isFilesTabSelected = false
		
		timelineDataDisposable?.dispose()
		importantMessagesDisposable?.dispose()
		filesDisposable?.dispose()
		membersDisposable?.dispose()
		
		isFetching = false
		cursor = "true"
		atEndOfFeed = false
		fetchSortedFeed()
	}
	
	@Subscribe
	fun onEvent(event: ChangedChannelVissibilitySettingsEvent) {
		hasChangedChannelVisibilitySettings = true
	}
	
	/**
	 * Always returns to the default timeline of the current network. If a fetch is running, only
	 * the filter changes and no new load starts.
	 */
	@Subscribe
	fun onEvent(event: RefreshTimelineEvent) {
		filter = TimelineFilter(TimelineFilter.Type.DEFAULT, model.userDataManager.currentNetwork.id, null)
		if (!isFetching) {
			refreshTimelineWithNewData()
		}
	}
	
	@Subscribe
	fun onEvent(event: NotificationCountUpdatePusherEvent) {
		// A null count from the push event is stored as 0, which hides the badge.
		model.commonStore.unseenNotificationsCount = event.unreadActivitiesCount ?: 0
		val unseenNotifications = model.commonStore.unseenNotificationsCount
		if (unseenNotifications > 0) {
			view.showNotificationsCount(unseenNotifications.toString())
		} else {
			view.hideNotificationsCount()
		}
	}
	
	@Subscribe
	fun onEvent(event: NotificationCountUpdateLocalEvent) {
		val unseenNotifications = model.commonStore.unseenNotificationsCount
		if (unseenNotifications > 0) {
			view.showNotificationsCount(unseenNotifications.toString())
		} else {
			view.hideNotificationsCount()
		}
	}
	
	/**
	 * Handles live socket events. A new notification bumps the stored count and the badge. A new
	 * feed message shows the new-messages chip when it belongs to the timeline on screen.
	 */
	@Subscribe
	fun onEvent(event: SocketEvent) {
		if (event.type == SocketEventType.NOTIFICATION_CREATED.toString()) {
			model.commonStore.incrementUnseenNotificationsCount()
			view.showNotificationsCount(model.commonStore.unseenNotificationsCount.toString())
			
		} else if (event.type == SocketEventType.FEED_MESSAGE_CREATED.toString()) {
			// The payload is parsed with Gson into an `FAObject` to read its parent id and parent
			// type.
			val json = JsonParser().parse(event.data).asJsonObject
			if (json.has("data")) {
				val arrayElements = Gson().fromJson(json["data"], FAObject::class.java)
				val parentId = arrayElements.parentId
				val currentFilter = getCurrentFilter()
				// Picks the id a new message's parent must equal to count as on screen. On the
				// default timeline, audience messages always show the chip, organisation messages
				// are compared with the organisation scope id, and all others with the filter id.
				// For example, a team post whose parent id equals `groupId` on a NETWORK_GROUP
				// filter shows the chip.
				val selectedId: String? = when (currentFilter.type) {
					TimelineFilter.Type.NETWORK_GROUP -> currentFilter.groupId
					TimelineFilter.Type.DEFAULT -> when (arrayElements.parentType) {
						ParentType.Audience -> {
							view.showNewMessagesChip()
							null
						}
						ParentType.Organisation -> {
							model.userDataManager.currentOrganisationScope().id
						}
						else -> {
							currentFilter.id
						}
					}
					TimelineFilter.Type.ORGANISATION -> when (arrayElements.parentType) {
						ParentType.Audience -> {
							view.showNewMessagesChip()
							null
						}
						else -> {
							model.userDataManager.currentOrganisationScope().id
						}
					}
					else -> currentFilter.id
				}
				// The chip is shown only on a match. An audience message has already shown it
				// above and returns a null id here.
				if (parentId == selectedId) {
					view.showNewMessagesChip()
				}
			}
		}
	}
	
	/**
	 * Stops the refresh indicator and restarts polling for uploads that were still waiting for
	 * server processing.
	 */
	fun updateView() {
		view.setRefreshing(false, isOrganisation())
		// Only uploads in the `Polling` state are polled again. `refreshUploadModel` sets that
		// state before it starts a poll.
		for (uploadModel in model.uploadDataManager.uploadFiles) {
			if (uploadModel.state === UploadModel.UploadState.Polling) {
				refreshUploadModel(uploadModel)
			}
		}
	}
	
	// UPDATE TIMELINE VIEWS
	override fun checkCurrentLanguage() {
		val currentLanguage = model.userDataManager.currentUser.language
	}
	
	override fun setHeaderViews() {
		setTitleViews()
		setHeaderImages()
	}
	
	/**
	 * Fetches the badge counts off the main thread. The alert count drives the notifications
	 * badge, while conversations and pending access requests go to the navigation bar.
	 */
	override fun fetchNotificationCount() {
		val fetchNotificationCountDisposable =
			model.userDataManager.fetchNotificationCount()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ data ->
						handleNotificationCountResponse(
							data.unseenActivities,
							data.conversations,
							data.pendingAccessRequests
						)
					},
					{
						fetchNotificationCountFailure(it)
					}
				)
		disposeBag.add(fetchNotificationCountDisposable)
	}
	
	/**
	 * Builds the header title and subtitle from the filter. The member count comes from
	 * `fetchTimeline`, and a count that is unknown or not applicable arrives as null.
	 */
	private fun setTitleViews(numberOfTeamMembers: Int? = null) {
		val userDataManager = model.userDataManager
		val title: String
		var subTitle: String? = null
		when (filter.type) {
			TimelineFilter.Type.NETWORK_GROUP -> title = userDataManager.retrieveTeam(filter.groupId)?.name ?: ""
			TimelineFilter.Type.DEFAULT -> {
				title = defaultTimeLineTitle
				subTitle = userDataManager.currentNetwork.name
			}
			TimelineFilter.Type.ORGANISATION -> title = userDataManager.currentOrganisation.name
			TimelineFilter.Type.NETWORK -> title = userDataManager.currentNetwork.name
			TimelineFilter.Type.CHANNEL -> title = userDataManager.getChannel(filter.id)?.name ?: ""
			else -> title = ""
		}
		
		// The chevron shows on the default timeline, or on any non-organisation filter once a
		// member count is known. For example, a NETWORK filter with 12 members shows it, and an
		// ORGANISATION filter never does.
		val shouldShowChevron = filter.isDefaultTimelineChannel ||
			!(filter.type == TimelineFilter.Type.ORGANISATION || numberOfTeamMembers == null)
		view.setTitle(title, numberOfTeamMembers, subTitle, shouldShowChevron)
		setHeaderImages()
	}
	
	/**
	 * Header images default to the organisation's brand icon, header background and first letter
	 * of its name. A channel overrides them with its own theme.
	 */
	private fun setHeaderImages() {
		val currentOrganisation = model.userDataManager.currentOrganisation
		var brandIcon: String? = currentOrganisation.brandIcon
		val mainColor = ColorUtil.getMainColor()
		var headerBackgroundURL: String? = currentOrganisation.headerBackgroundURL
		var initials = currentOrganisation.name.substring(0, 1)
		// The channel logo replaces the brand icon even when the theme has no logo, while a null
		// or blank channel header image falls back to the organisation header.
		if (filter.type == TimelineFilter.Type.CHANNEL) {
			model.userDataManager.getChannel(filter.id)?.apply {
				brandIcon = theme?.logoURL
				headerBackgroundURL = theme?.headerImageURL
				if(!(headerBackgroundURL?.isNotBlank() ?: false))
					headerBackgroundURL = currentOrganisation.headerBackgroundURL
				initials = (name ?: "").take(1)
			}
		}
		view.setHeaderImages(brandIcon, headerBackgroundURL, mainColor, initials)
	}
	
	// GENERATE CARDVIEWMODEL FROM DATA
	private fun getFileItems(files: GenericPaginationResponse<Attachment>, firstPage: Boolean = false): ArrayList<CardViewItem> {
		// Turns one page of files into attachment cards. Only the first item of the first page is
		// marked first, and the last item is marked last only when no further page exists.
		val results = ArrayList<CardViewItem>()
		for (item in files.messages) {
			val index = files.messages.indexOf(item)
			val lastIndex = files.messages.size
			val isFirstCard = files.messages.indexOf(item) == 0 && firstPage
			// Reads `cursor`, which `fetchFiles` sets to the next cursor before calling this
			// method. The last card is therefore marked only on the final page.
			val isLastCard = index == lastIndex - 1 && cursor == null
			results.add(getFileFeedViewItem(item, isFirstCard, isLastCard))
		}
		return results
	}
	
	/**
	 * Members are listed as user cards in server order and share the message card action handler.
	 */
	private fun getUserItems(users: List<User>): List<CardViewItem> {
		return users.map {
			UserViewItemCard(it.id, it.fullName, it.initials, it.profileImageUrl, messageCardActions)
		}
	}
	
	/**
	 * Builds the important-message cards. The flag passed in is not read by this method.
	 */
	private fun getImportantMessagesItems(importantMessages: PaginationResponse, carouselView: Boolean = false): ArrayList<TimelineCardViewItem> {
		val results = ArrayList<TimelineCardViewItem>()
		for (message in importantMessages.messages) {
			// A message is skipped when it has no source or its author is missing from the related
			// users. A message type without an important card also leaves it out.
			val user = importantMessages.meta.related.users?.firstOrNull { it.id == message.createdBy }
			if (message.source != null && user != null) {
				getImportantMessageFeedViewItem(
					message, TimelineViewModel(
						message,
						user,
						model.userDataManager,
						this.filter.idForFilter,
						this.filter.isDefaultTimelineChannel,
						importantMessages.meta.related.users
					)
				)?.let {
					results.add(it)
				}
			}
		}
		return results
	}
	
	/**
	 * Converts a feed page into cards and, as a side effect, copies the scheduled-message count
	 * from the page meta into `noOfScheduledMessages`.
	 */
	private fun getMessagesItems(feedItems: PaginationResponse): ArrayList<CardViewItem> {
		val results = ArrayList<CardViewItem>()
		noOfScheduledMessages = feedItems.meta.scheduledCount
		
		for (message in feedItems.messages) {
			val user = feedItems.meta.related.users?.firstOrNull { it.id == message.createdBy }
			// Messages without a source, or whose author is not among the related users, are
			// dropped. Unlike the important list, this view model also gets the related events.
			if (message.source != null && user != null) {
				getMessageFeedViewItem(
					message, TimelineViewModel(
						message,
						user,
						model.userDataManager,
						this.filter.idForFilter,
						this.filter.isDefaultTimelineChannel,
						feedItems.meta.related.users,
						feedItems.meta.related.events
					)
				)?.let {
					results.add(it)
				}
			}
		}
		return results
	}
	
	/**
	 * A new card object is built on each call, and its click opens the scheduled list with the
	 * count at that moment.
	 */
	private fun getScheduleTimelineCard(): ScheduledMessagesTimelineCard {
		return ScheduledMessagesTimelineCard(noOfScheduledMessages) {
			view.openScheduledMessages(noOfScheduledMessages)
		}
	}
	
	/**
	 * A post with a publish date is not put in the feed. It only raises the scheduled count and
	 * redraws that card.
	 */
	private fun scheduledPost(card: AttachmentComposerActivity.NewTimelineData) {
		noOfScheduledMessages++
		
		view.updateScheduledPosts(getScheduleTimelineCard())
	}
	
	/**
	 * The welcome card is shown before onboarding has started and the start-course card after.
	 * Both need a course to open, so a null course gives no card.
	 */
	private fun getOnboardingViewItem(hasOnboarding: Boolean, hasStartedOnboarding: Boolean, nextCourse: Course?): OnboardingCardViewItem? {
		return when {
			hasOnboarding && !hasStartedOnboarding && nextCourse != null ->
				OnboardingWelcomeMessageCard(model) { view.showOnboarding() }
			
			hasOnboarding && hasStartedOnboarding && nextCourse != null ->
				OnboardingStartCourseCard(nextCourse) { id -> view.showAcademyModule(id, true) }
			
			else -> null
		}
	}
	
	/**
	 * Returns the academy card only when the flag is set and an unlocked, unfinished course was
	 * found. Otherwise it returns null.
	 */
	private fun getElearningViewItem(hasElearning: Boolean, elearningCourse: Course?): AcademyStartCourseCard? {
		return when {
			!hasElearning -> null
			elearningCourse != null ->
				AcademyStartCourseCard(elearningCourse) { id -> view.showAcademyModule(id, false) }
			
			else -> null
		}
	}
	
	/**
	 * Builds the card for the question at the head of `pulseSurvey`. `questionsLeft` is the list
	 * size, which includes the question shown.
	 */
	private fun getPulseSurveyCardViewItem(questionsLeft: Int, currentSurvey: PulseSurveyFlatMap): PulseSurveyTimelineCard? {
		if (!showPulseSurveyCard) {
			return null
		} else {
			
			val currentOrganisation = model.userDataManager.currentOrganisation
			
			return PulseSurveyTimelineCard(
				currentOrganisation.brandIcon,
				currentOrganisation.name,
				questionsLeft,
				currentSurvey.question.question.text,
				currentSurvey.question.question.amountOfSteps,
				currentSurvey.question.question.labelLeft,
				currentSurvey.question.question.labelCenter,
				currentSurvey.question.question.labelRight,
				object : PulseSurveyTimelineCard.PulseSurveyCardActions {
					override fun submitPulseScore(points: Int) {
						// The score is sent as a string. The request runs off the main thread, and
						// the card advances right away without waiting for the result.
						val data = PulseSurveyResponse(points.toString())
						val activitiesSingle =
							model.timelineDataManager.submitPulseSurvey(
								currentSurvey.id,
								currentSurvey.roundId,
								currentSurvey.question.id,
								data
							)
								.subscribeOn(Schedulers.newThread())
								.observeOn(AndroidSchedulers.mainThread())
						
						val textActivitiesDisposable =
							activitiesSingle
								.subscribe(
									{ submitPulseScoreSuccess(it) },
									{ submitPulseScoreFailure(it) }
								)
						disposeBag.add(textActivitiesDisposable)
						
						// Shows the next question if one is left, otherwise removes the card. See
						// `getNextPulseSurveyCard` for how the list shrinks.
						getNextPulseSurveyCard()?.let {
							view.updatePulseSurveyCard(it)
						} ?: run {
							view.removePulseSurveyCard()
						}
					}
					
					// Skipping asks for confirmation first. The positive action gets this
					// presenter and the current question to act on.
					override fun skipPulseSurvey() {
						val alertNegativeActionListener = PulseSurveySkipNegativeAction()
						
						val alertPositiveActionListener =
							PulseSurveySkipPositiveAction(this@TimelinePresenter, currentSurvey)
						
						view.showAlertDialog(R.string.timeline_pulse_survey_skip_message,
							R.string.timeline_pulse_survey_skip_title,
							R.string.timeline_pulse_survey_skip_action,
							alertPositiveActionListener,
							R.string.timeline_pulse_survey_cancel_action,
							alertNegativeActionListener)
					}
				}
			)
		}
	}
	
	/**
	 * Drops the answered head question. With 3 questions, the first call leaves 2 and shows the
	 * second one with a count of 2. With a single question left, it clears the list, hides the
	 * card and returns null.
	 */
	internal fun getNextPulseSurveyCard(): PulseSurveyTimelineCard? {
		if(pulseSurvey.size > 1) {
			pulseSurvey.removeAt(0)
			return getPulseSurveyCardViewItem(pulseSurvey.size, pulseSurvey[0])
		} else {
			pulseSurvey = ArrayList()
			showPulseSurveyCard = false
			return null
		}
	}
	
	/**
	 * Returns null unless the flag is set and a survey is present. Starting the survey opens it by
	 * id.
	 */
	private fun getSurveyCardViewItem(hasSurvey: Boolean, nextSurvey: Survey?): SurveyTimelineCard? {
		return when {
			hasSurvey && nextSurvey != null ->
				SurveyTimelineCard(
					nextSurvey.title,
					nextSurvey.questionCount,
					nextSurvey.settings.expiresAt,
					object : SurveyTimelineCard.SurveyCardActions {
						override fun startSurvey() {
							view.openSurvey(nextSurvey.id)
						}
					
						override fun postponeSurvey() {
						}
					})
			
			else -> null
		}
	}
	
	/**
	 * The event card opens the event on click. Its dropdown offers going and not-going options in
	 * a bottom sheet whose choice is handled by `EventDropdownDialogActions`.
	 */
	private fun getEventCardViewItem(hasEvent: Boolean, nextEvent: Event?): EventTimelineCard? {
		return when {
			hasEvent && nextEvent != null -> {
				val eventViewModel = EventViewModel(nextEvent)
				EventTimelineCard(
					eventViewModel,
					object : EventTimelineCard.EventCardActions {
						override fun onEventClicked() {
							view.openEvent(eventViewModel)
						}
						
						override fun onDropdownClicked() {
							
							val eventActionSheetDialog = ActionSheetDialog()
							
							val options = mutableMapOf(
								R.string.event_going_action to R.drawable.ic_checkmark_round_filled,
								R.string.event_not_going_action to R.drawable.ic_cross_round_filled
							)
							eventActionSheetDialog.setUpDialog(
								R.string.event_action_sheet_title,
								listener = EventDropdownDialogActions(this@TimelinePresenter),
								optionsWithLogo = options
							)
							
							view.showDialog(eventActionSheetDialog, "customBottomSheet")
						}
					}
				)
			}
			
			else -> null
		}
	}
	
	/**
	 * The introduction card is skipped once the user dismissed it. The dismissal is stored per
	 * organisation and user, so it shows again in another organisation.
	 */
	private fun getIntroductionCardViewItem(hasIntroductionCard: Boolean): IntroduceYourSelfCard? {
		
		val currentOrganisationId = model.userDataManager.currentOrganisation.id
		val currentUserId = model.userDataManager.currentUser.id
		
		return when {
			hasIntroductionCard -> {
				// The dismissal flag is read each time the card is built, so a dismissal made
				// through this card stays in effect after the next reload.
				val isCardDismissed = model.commonStore.isIntroCardDismissed(currentOrganisationId, currentUserId)
				if (!isCardDismissed) {
					IntroduceYourSelfCard(
						object : IntroduceYourSelfCard.IntroductionCardActions {
							override fun onCreateIntroMessage() {
								viewMessage.openNewMessage(null, true, filter)
							}
							
							override fun onCardDismissed() {
								model.commonStore.setIntroCardDismissed(currentOrganisationId, currentUserId, true)
								view.removeIntroductionCard()
							}
						})
				} else null
			}
			
			else -> null
		}
	}
	
	private fun isOrganisation(): Boolean {
		return filter.type == TimelineFilter.Type.ORGANISATION
	}
	
	/**
	 * Builds upload cards for the feed's first page. Event uploads are excluded, and an upload
	 * whose object already appears in this feed page is dropped from the upload manager instead of
	 * shown twice.
	 */
	private fun getAllUploadingModelCards(feededObjectIds: List<String>): ArrayList<CardViewItem> {
		val uploadingCards = ArrayList<CardViewItem>()
		val filteredUploading = model.uploadDataManager.uploadFiles.filterNot { it.teamType == ParentType.Event }
		filteredUploading.forEach { uploadModel ->
			if (uploadModel.isObjectResponseReceived() && feededObjectIds.contains(uploadModel.objectResponse.objectId)) {
				model.uploadDataManager.removeUploadModel(uploadModel)
			} else {
				// Each card is inserted at index 0, which reverses the manager's order. For
				// example, uploads U1 then U2 give cards U2 then U1.
				uploadingCards.add(0, getUploadingCard(uploadModel))
			}
		}
		return uploadingCards
	}
	
	/**
	 * Wires an upload card to this presenter. Retry restarts the upload, delete removes both the
	 * card and the stored upload model, and refresh polls for server processing.
	 */
	private fun getUploadingCard(uploadModel: UploadModel): CardViewItem {
		return UploadingMessageCard(uploadModel, object : UploadingMessageCard.UploadingMessageActions {
			override fun retryAction() {
				retryUploadingMedia(uploadModel)
			}
			
			override fun deleteAction(card: UploadingMessageCard) {
				view.removeItem(card)
				deleteUploadingMedia(uploadModel)
			}
			
			override fun refreshUploadModel() {
				this@TimelinePresenter.refreshUploadModel(uploadModel)
			}
			
			override fun showDialog(actions: ActionSheetDialog) {
				view.showDialog(actions, "UploadingActions")
			}
		})
	}
	
	/**
	 * Polls until the server reports that the uploaded message has been processed. Marking the
	 * model `Polling` first lets `updateView` resume the poll later.
	 */
	private fun refreshUploadModel(uploadModel: UploadModel) {
		uploadModel.state = UploadModel.UploadState.Polling
		val disposable =
			model.timelineDataManager.pollProcessingMessageDetail(
				uploadModel.objectResponse
			)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ isCompleted: Boolean ->
						if (isCompleted) {
							// On completion the upload is removed from the manager and the screen,
							// the gallery cache is cleared, and the message is posted through
							// `didPost` like any other new post.
							model.uploadDataManager.removeUploadModel(uploadModel)
							view.removeUploadingCard(uploadModel)
							FileSelectionHelper.clearGalleryCache(cacheDir)
							this.didPost(
								AttachmentComposerActivity.NewTimelineData(
									uploadModel.objectResponse,
									uploadModel.relatedUsers
								)
							)
						}
					}
				) { e: Throwable ->
					FACrashLogger.logException(e)
					// A failed poll discards the upload, and `updateView` restarts polling for any
					// uploads still in the `Polling` state.
					model.uploadDataManager.removeUploadModel(uploadModel)
					updateView()
				}
		disposeBag.add(disposable)
	}
	
	private fun deleteUploadingMedia(uploadModel: UploadModel) {
		model.uploadDataManager.removeUploadModel(uploadModel)
		updateView()
	}
	
	private fun retryUploadingMedia(uploadModel: UploadModel) {
		startUploadingEvent(uploadModel)
	}
	
	/**
	 * Returns the birthday cards for the default timeline, or an empty list when no birthday data
	 * arrived with the extra cards.
	 */
	private fun getBirthdayCards(birthdayModel: BirthdayTimelineModel?): ArrayList<CardViewItem> {
		val result = ArrayList<CardViewItem>()
		val currentDate = DateHelper.getFormattedToday()
		if(birthdayModel == null) return result
		
		if(birthdayModel.isMyBirthday()) {
			val id = model.userDataManager.getCurrentUser().id
			// The count of colleagues leaves out the current user. For example, three entries that
			// include the user give 2.
			val numColleagues = birthdayModel.birthdayDataList.count { it.id != id }
			val card = MyBirthdayTimelineCard(birthdayModel.isProtected(), numColleagues) {
				view.showBirthdayDetail(currentDate)
			}
			result.add(card)
		} else {
			if (birthdayModel.birthdayDataList.isNotEmpty()) {
				result.add(BirthdayColleagueTimelineCard(birthdayModel.birthdayDataList.size) {
					view.showBirthdayDetail(currentDate)
				})
			}
		}

		// The privacy question card is added independently of the birthday cards, so it can appear
		// alone.
		if(birthdayModel.showPrivacyQuestion()) {
			result.add(BirthdayPrivacyTimelineCard(BirthdayPrivacyActions(birthdayModel, this)))
		}
		
		return result
	}
	
	/**
	 * Returns the composer prompt card, or null when posting is not allowed for the current
	 * filter.
	 */
	private fun getShareAMessageCard(): CardViewItem? {
		if(!canPost)
			return null
		val currentUser: User = model.userDataManager.currentUser
		// The card asks the user to complete their profile when phone, bio or date of birth is
		// missing and that field's prompt has not been skipped. Any one such field is enough.
		val showCompleteProfileFields = ((currentUser.phone.number == null && !model.commonStore.isProfileIntoPhoneSkipped) ||
			(currentUser.bio == null && !model.commonStore.isProfileIntoBioSkipped) ||
			(currentUser.dateOfBirth == null && !model.commonStore.isProfileIntoDobSkipped))
		
		val actions = object: ShareWithColleaguesCardActions {
			override fun onCardCLicked() {
				viewMessage.openNewMessage(null, false, filter)
			}

			override fun onAvatarClicked() {
				viewMessage.showUser(currentUser.id)
			}
		}
		return ShareWithColleaguesCard(currentUser, showCompleteProfileFields, actions)
	}
	
	override fun didClickNotifications() {
		view.openNotifications()
	}
	
	override fun didClickSearchBar() {
		view.openSearchView()
	}
	
	/**
	 * Reloads the header before the timeline, because the title and images read the current filter
	 * and organisation.
	 */
	private fun refreshScreen() {
		setHeaderViews()
		refreshTimelineWithNewData()
	}
	
	override fun fetchMoreItemsFeed() {
		// Loads the next page only when nothing is in flight, the first page has been loaded (so
		// the cursor has moved off "true") and the end has not been reached.
		if (!isFetching && cursor != "true" && !atEndOfFeed) {
			addLoaderViewItem()
			fetchTimeline()
		}
	}
	
	override fun fetchMoreItemsImportant() {
		if (!isFetching && cursor != "true" && !atEndOfFeed) {
			addLoaderViewItem()
			fetchImportantMessages()
		}
	}
	
	override fun fetchMoreItemsFiles() {
		if (!isFetching && cursor != "true" && !atEndOfFeed) {
			addLoaderViewItem()
			fetchFiles()
		}
	}
	
	override fun fetchMoreMembers() {
		// For members, an offset of 0 means the first page has not arrived, so paging waits for
		// it.
		if (!isFetching && fromOffset != 0 && !atEndOfFeed) {
			addLoaderViewItem()
			fetchMembers()
		}
	}
	
	/**
	 * The header shows how many unread important posts exist and opens the important tab when
	 * tapped.
	 */
	private fun getImportantHeaderItem(noOfMessages: Int): ImportantHeaderItem {
		return ImportantHeaderItem(noOfMessages) {
			view.openImportantTab()
		}
	}
	
	/**
	 * The sort header shows the stored sort choice. Tapping it opens a sheet with that choice
	 * preselected, and `FeedSortDialogActions` handles the selection.
	 */
	private fun getFeedHeaderItem(): CardViewItem {
		val currentSortFilter = model.commonStore.getTimelineSortFilter()
		
		return FeedHeaderItem(currentSortFilter) { currentFilterString ->
			
			val eventActionSheetDialog = ActionSheetDialog()
			
			val options = mutableMapOf(
				R.string.timeline_sort_last_created_action to R.drawable.ic_sort_timeline_last_created,
				R.string.timeline_sort_last_activity_action to R.drawable.ic_sort_timeline_last_activity
			)
			eventActionSheetDialog.setUpDialog(
				R.string.timeline_sort_title,
				selectedItemString = currentFilterString,
				listener = FeedSortDialogActions(this@TimelinePresenter),
				optionsWithLogo = options
			)
			
			view.showDialog(eventActionSheetDialog, "customBottomSheet")
		}
	}
	
	/**
	 * The unread important posts behind the carousel. Only index 0 is displayed, and
	 * `removeItemFromImportantCarousel` promotes the next item.
	 */
	var importantMessagesViewModels: MutableList<TimelineCardViewItem> = ArrayList()
	
	var currentImportantMessageCardIndex = -1
	
	/**
	 * Builds the whole first page of the timeline tab. Cards are added in this order: uploads,
	 * share, scheduled and (default timeline only) birthday, introduction, onboarding, e-learning,
	 * survey, pulse survey and event. These are followed by either the empty state or the carousel
	 * head, the sort header and the feed.
	 */
	private fun setTimelineCardsWithMessages(
		feedResponse: PaginationResponse,
		importantMessagesResponse: PaginationResponse
		) {
		
		val messages = ArrayList<CardViewItem>()
		val extraCards = ArrayList<CardViewItem>()
		// Object ids of this page let `getAllUploadingModelCards` drop uploads that the server
		// already returned as feed messages.
		val collectionIds = ArrayList<String>(feedResponse.messages.map { it.objectId })
		extraCards.addAll(getAllUploadingModelCards(collectionIds))
		// `getShareAMessageCard` checks `canPost` again itself, so this outer check only skips
		// building the card.
		if (canPost) {
			val card = getShareAMessageCard()
			card?.let { extraCards.add(it) }

		}
		if (noOfScheduledMessages > 0) extraCards.add(getScheduleTimelineCard())
		
		// Birthday, introduction, onboarding, e-learning, survey, pulse survey and event cards
		// appear only on the default timeline, even though the extra cards are fetched for every
		// filter.
		if (filter.isDefaultTimelineChannel) {
			extraCards.addAll(getBirthdayCards(birthdayModel))
			
			val introductionCard = getIntroductionCardViewItem(showIntroductionCard)
			introductionCard?.let { extraCards.add(it) }

			val onboardingCard = getOnboardingViewItem(showOnboardingCard, hasStartedOnboarding, onboardingCourse)
			onboardingCard?.let { extraCards.add(it) }

			val elearningCard = getElearningViewItem(showElearningCard, elearningCourse)
			elearningCard?.let { extraCards.add(it) }

			val surveyCard = getSurveyCardViewItem(showSurveyCard, survey)
			surveyCard?.let { extraCards.add(it) }

			// Checked before indexing, because `pulseSurvey[0]` would fail on an empty list and
			// the flag is only true when the list has entries.
			if(showPulseSurveyCard) {
				val pulseSurveyCard = getPulseSurveyCardViewItem(pulseSurvey.size, pulseSurvey[0])
				pulseSurveyCard?.let { extraCards.add(it) }
			}
			
			val eventCard = getEventCardViewItem(showEventCard, event)
			eventCard?.let { extraCards.add(it) }
		}
		
		// Everything collected so far goes above the messages.
		messages.addAll(0, extraCards)
		
		// With an empty feed, the empty state replaces the carousel and the sort header, and
		// `importantMessagesViewModels` keeps its previous contents.
		if (feedResponse.messages.size == 0) {
			messages.add(
				EmptyItem(
					R.string.empty_timeline_title,
					R.string.empty_timeline_description,
					R.drawable.empty_timeline_background,
					R.drawable.empty_feed_foregrond
				)
			)
		} else {
			// Only the first important post is placed in the list. The header count covers all of
			// them.
			importantMessagesViewModels = getImportantMessagesItems(importantMessagesResponse, true)
			if (importantMessagesViewModels.size != 0) {
				messages.add(getImportantHeaderItem(importantMessagesViewModels.size))
				messages.add(importantMessagesViewModels[0])
			}
			messages.add(getFeedHeaderItem())
			val messageFeed = getMessagesItems(feedResponse)
			messages.addAll(messageFeed)
		}
		
		view.setMessages(messages)
		view.setRefreshing(false)
	}
	
	/**
	 * Loads a timeline page. On the first page it zips the feed, the unread important posts, the
	 * member count and the extra cards so that they are rendered together. Later pages append only
	 * the feed part of the same zipped result.
	 */
	private fun fetchTimeline() {
		
		// A local holder for the zipped result, so the success handler can destructure it.
		data class TimelineResponse(
			val feed: PaginationResponse,
			val importantMessages: PaginationResponse,
			val numberOfTeamMembers: Int?
		)
		
		// A call while a fetch is running is ignored, not queued.
		if (isFetching)
			return
		isFetching = true
		// Channels use their own endpoint keyed by the organisation. Every other filter goes
		// through the generic feed endpoint.
		val timelineFeedObservable =
			when (filter.type) {
				TimelineFilter.Type.CHANNEL ->
					model.networkClient.fetchChannel(
						filter.id,
						model.commonStore.currentOrganisationId,
						when(model.commonStore.getTimelineSortFilter()) {
							// A sort filter that is null or equals the last-created name maps to
							// "last_created". Any other stored value maps to "last_activity".
							null, FeedHeaderItem.Filter.LAST_CREATED.toString() ->
								"last_created"
							else ->
								"last_activity"
						},
						paginationSize,
						cursor
					)
				else -> {
					
					// The default timeline asks for the aggregated feed type, and every other
					// filter asks for the messages type.
					val insightsType = if (filter.type == TimelineFilter.Type.DEFAULT) {
						FeedType.Feed
					} else {
						FeedType.Messages
					}
					
					// Group filters are addressed by their group id and all others by the filter
					// id.
					val filterId = filter.groupId ?: filter.id
					
					// A missing filter type is treated as DEFAULT, and a type without a parent
					// type falls back to Network.
					val audience = (filter.type ?: TimelineFilter.Type.DEFAULT).parentType ?: ParentType.Network
					model.networkClient.fetchFeed(audience.toText(), filterId, insightsType.toText(),
						when(model.commonStore.getTimelineSortFilter()) {
							null, FeedHeaderItem.Filter.LAST_CREATED.toString() -> "last_created"
							else -> "last_activity"

						},
						paginationSize,
						cursor
					)
				}
			}
		
		// The carousel asks for "important_unread", while the important tab asks for "important".
		// It is sent with the same cursor as the feed, so later pages also request the next page
		// of important posts.
		val importantMessagesObservable =
			when(filter.type) {
				TimelineFilter.Type.CHANNEL -> {
					model.networkClient.fetchImportantChannel(
						filter.id,
						model.commonStore.currentOrganisationId,
						paginationSize,
						"important_unread",
						cursor
					)
				}
				else -> {
					val postType =
						if (filter.type == TimelineFilter.Type.DEFAULT) {
							FeedType.Feed
						} else {
							FeedType.Messages
						}
					
					val filterId = filter.groupId ?: filter.id
					
					val audience = (filter.type ?: TimelineFilter.Type.DEFAULT).parentType ?: ParentType.Network
					model.networkClient
						.fetchImportantFeed(
							audience.toText(),
							filterId,
							postType.toText(),
							paginationSize,
							"important_unread",
							cursor)
				}
			}
		
		// Only network, group and channel filters have a member count. Others emit -1, which the
		// zip turns into null, and that hides the count and, away from the default timeline, the
		// chevron.
		val numberOfTeamMembersObservable =
			when (filter.type) {
				TimelineFilter.Type.NETWORK,
				TimelineFilter.Type.NETWORK_GROUP,
				TimelineFilter.Type.CHANNEL ->
					model.timelineDataManager.fetchNumberOfUsers(
						filter.idForFilter,
						filter.type!!.parentType
					)
				else ->
					Observable.just(-1)
			}
		
		// Extra cards are always fetched for the current network, whatever the filter.
		val extraCardsObservable =
			model.timelineDataManager.fetchExtraCards(
				model.userDataManager.currentNetwork.id
			).toObservable()
		
		// `zip` emits only after all four sources have emitted, so one slow or failing source
		// delays or fails the whole page. The extra-card state is set inside the combiner, before
		// the main-thread handler builds cards from it.
		val activitiesObservable =
			Observable.zip(
				timelineFeedObservable,
				importantMessagesObservable,
				numberOfTeamMembersObservable,
				extraCardsObservable
			) { feedResponse: PaginationResponse,
				importantMessagesResponse: PaginationResponse,
				numberOfTeamMembers: Int,
				extraCards: List<ExtraCardObject> ->
				setupExtraCardFlags(extraCards)
				TimelineResponse(
					feedResponse,
					importantMessagesResponse,
					if (numberOfTeamMembers >= 0) numberOfTeamMembers else null
				)
			}
		
		val textActivitiesDisposable =
			activitiesObservable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ (feed, importantMessages, numberOfTeamMembers) ->
						val messages = getMessagesItems(feed)
						val pagination = feed.meta.pagination
						// Read before `cursor` is advanced below, so the first response is
						// recognised by the "true" marker.
						val isFirstLoaded = cursor == "true"
						if (isFirstLoaded) { // This will set the correct cards
							setTimelineCardsWithMessages(feed, importantMessages)
							setTitleViews(numberOfTeamMembers)
							view.timelineFirstLoaded()
						} else {
							view.setRefreshing(false)
							deleteLoadingCard()
							view.addMessages(messages)
						}
						
						isFetching = false
						// The next cursor is stored after the cards are built, and a null next
						// cursor ends paging.
						cursor = pagination.nextCursor
						atEndOfFeed = cursor == null
					}
				) {error: Throwable ->
					isFetching = false
					view.setRefreshing(false)
					deleteLoadingCard()
					FACrashLogger.logException(error)
					// After an error, paging stops until the next refresh, which sets the cursor
					// back to "true".
					cursor = null
					atEndOfFeed = cursor == null
				}
		timelineDataDisposable = textActivitiesDisposable
		disposeBag.add(textActivitiesDisposable)
	}
	
	/**
	 * Reloads only the feed list under the sort header, without the extra cards or the carousel.
	 * The first page appends a fresh sort header and then either the messages or the empty state.
	 */
	private fun fetchSortedFeed() {
		
		if (isFetching)
			return
		
		isFetching = true
		val timelineFeedObservable: Observable<PaginationResponse> =
			when (filter.type) {
				TimelineFilter.Type.CHANNEL -> {
					model.networkClient.fetchChannel(
						filter.id,
						model.commonStore.currentOrganisationId,
						when(model.commonStore.getTimelineSortFilter()) {
							null, FeedHeaderItem.Filter.LAST_CREATED.toString() -> "last_created"
							else -> "last_activity"
						},
						paginationSize,
						cursor
					)
				}
				else -> {
					val insightsType = if (filter.type == TimelineFilter.Type.DEFAULT) {
						FeedType.Feed
					} else {
						FeedType.Messages
					}
					
					val filterId = filter.groupId ?: filter.id
					
					val audience = (filter.type ?: TimelineFilter.Type.DEFAULT).parentType ?: ParentType.Network
					model.networkClient.fetchFeed(audience.toText(), filterId, insightsType.toText(),
						when(model.commonStore.getTimelineSortFilter()) {
							null, FeedHeaderItem.Filter.LAST_CREATED.toString() -> "last_created"
							else -> "last_activity"
						},
						paginationSize,
						cursor)
				}
			}
		
		val textActivitiesDisposable =
			timelineFeedObservable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ feed: PaginationResponse ->
						val messages = getMessagesItems(feed)
						val pagination = feed.meta.pagination
						val isFirstLoaded = cursor == "true"
						if (isFirstLoaded) { // This will set the correct cards
							view.setRefreshing(false)
							deleteLoadingCard()
							// The first page adds to what the view already shows, so the caller is
							// expected to have cleared the feed part of the list.
							view.addMessages(listOf(getFeedHeaderItem()))
							if (messages.size == 0) {
								view.addMessages(
									mutableListOf<CardViewItem>(
										EmptyItem(
											R.string.empty_timeline_title,
											R.string.empty_timeline_description,
											R.drawable.empty_timeline_background,
											R.drawable.empty_feed_foregrond
										)
									)
								)
								// These values are overwritten below by the page's next cursor.
								// For an empty page the server's cursor then decides whether
								// paging continues.
								atEndOfFeed = true
								cursor = null
							} else {
								view.addMessages(messages)
							}
						} else {
							view.setRefreshing(false)
							deleteLoadingCard()
							view.addMessages(messages)
						}
						
						isFetching = false
						// Unlike `fetchTimeline`, an error here keeps the cursor, so the same page
						// can be requested again.
						cursor = pagination.nextCursor
						atEndOfFeed = cursor == null
					}
				) {error: Throwable ->
					isFetching = false
					view.setRefreshing(false)
					deleteLoadingCard()
					FACrashLogger.logException(error)
				}
		feedDisposable = textActivitiesDisposable
		disposeBag.add(textActivitiesDisposable)
	}
	
	/**
	 * Loads the important tab, which includes read posts because it requests "important". The
	 * first page replaces the list, and later pages append.
	 */
	private fun fetchImportantMessages() {
		
		if (isFetching)
			return
		
		isFetching = true
		val timelineFeedObservable =
			when (filter.type) {
				TimelineFilter.Type.CHANNEL ->
					model.networkClient.fetchImportantChannel(
						filter.id,
						model.commonStore.currentOrganisationId,
						paginationSize,
						"important",
						cursor
					)
				
				else -> {
					val insightsType =
						if (filter.type == TimelineFilter.Type.DEFAULT) {
							FeedType.Feed
						} else {
							FeedType.Messages
						}
					
					val filterId = filter.groupId ?: filter.id
					
					val audience = (filter.type ?: TimelineFilter.Type.DEFAULT).parentType ?: ParentType.Network
					model.networkClient
						.fetchImportantFeed(
							audience.toText(),
							filterId,
							insightsType.toText(),
							paginationSize,
							"important",
							cursor)
				}
			}
		
		val textActivitiesDisposable =
			timelineFeedObservable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ importantMessages: PaginationResponse ->
						val messages = getImportantMessagesItems(importantMessages)
						val pagination = importantMessages.meta.pagination
						// Read before the cursor is advanced, as in the other fetch methods.
						val isFirstLoaded = cursor == "true"
						if (isFirstLoaded) { // This will set the correct cards
							view.setRefreshing(false)
							if (messages.size == 0) {
								view.setMessages(mutableListOf<CardViewItem>(
									EmptyItem(
										R.string.empty_timeline_important_title,
										R.string.empty_timepline_important_description,
										R.drawable.empty_timeline_background,
										R.drawable.empty_important_foreground
									)
								))
								atEndOfFeed = true
								cursor = null
							} else {
								view.setMessages(messages)
							}
						} else {
							view.setRefreshing(false)
							deleteLoadingCard()
							view.addMessages(messages)
						}
						
						isFetching = false
						cursor = pagination.nextCursor
						atEndOfFeed = cursor == null
					}
				) {error: Throwable ->
					isFetching = false
					view.setRefreshing(false)
					deleteLoadingCard()
					FACrashLogger.logException(error)
				}
		importantMessagesDisposable = textActivitiesDisposable
		disposeBag.add(textActivitiesDisposable)
	}
	
	/**
	 * Loads the files tab, with the same channel-versus-feed endpoint choice and audience fallback
	 * as the timeline.
	 */
	private fun fetchFiles() {
		
		if (isFetching)
			return
		
		isFetching = true
		
		val filesObservable =
			when (filter.type) {
				TimelineFilter.Type.CHANNEL ->
					model.networkClient.fetchFilesChannel(
						filter.id,
						model.commonStore.currentOrganisationId,
						paginationSize,
						cursor
					)
				else -> {
					val filesType = if (filter.type == TimelineFilter.Type.DEFAULT) {
						FeedType.Feed
					} else {
						FeedType.Messages
					}
					val filterId = filter.groupId ?: filter.id
					val audience = (filter.type ?: TimelineFilter.Type.DEFAULT).parentType ?: ParentType.Network
					model.networkClient.fetchFilesFeed(audience.toText(), filterId, filesType.toText(), paginationSize, cursor)
				}
			}
		
		val filesDisposable =
			filesObservable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ response: GenericPaginationResponse<Attachment> ->
						val isFirstLoaded = cursor == "true"
						// Pagination state is updated before the cards are built, because
						// `getFileItems` reads the new cursor to mark the last card.
						val pagination = response.meta.pagination
						isFetching = false
						cursor = pagination.nextCursor
						atEndOfFeed = cursor == null
						
						// `isFirstLoaded` was taken before the cursor changed, so it still marks
						// the first page correctly.
						val messages = getFileItems(response, isFirstLoaded)
						
						if (isFirstLoaded) {
							view.setRefreshing(false)
							if (messages.isEmpty()) {
								view.setMessages(
									mutableListOf<CardViewItem>(
										EmptyItem(
											R.string.empty_timeline_files_title,
											R.string.empty_timeline_files_description,
											R.drawable.empty_files_background,
											R.drawable.empty_files_foreground
										)
									)
								)
								atEndOfFeed = true
								cursor = null
							} else {
								view.setMessages(messages)
							}
						} else {
							view.setRefreshing(false)
							deleteLoadingCard()
							view.addMessages(messages)
						}
					}
				) { error: Throwable ->
					isFetching = false
					view.setRefreshing(false)
					deleteLoadingCard()
					FACrashLogger.logException(error)
				}
		this.filesDisposable = filesDisposable
		disposeBag.add(filesDisposable)
	}
	
	/**
	 * Loads a page of members by offset. A filter without a type is not loaded and releases the
	 * fetch guard right away.
	 */
	private fun fetchMembers() {
		if (isFetching)
			return
		
		isFetching = true
		when (filter.type) {
			null -> {
				isFetching = false
				return
			}
			else -> {
			}
		}
		val parentType = filter.type!!.parentType
		// Network members are requested from the "v2" users endpoint and every other parent type
		// from "v1".
		val version = if (parentType == ParentType.Network) "v2" else "v1"
		
		// Channels use their own endpoint. A team group uses its group id, and everything else
		// uses the filter id. Note that `fetchChannelUsers` takes the offset before the page size,
		// while `fetchUsers` takes them the other way round.
		val membersObservable: Observable<ArrayResponse<User>> =
			when {
				filter.type == TimelineFilter.Type.CHANNEL -> model.networkClient.fetchChannelUsers(
					model.userDataManager.currentOrganisation.id,
					filter.id,
					fromOffset, paginationSize
				)
				filter.groupId != null && parentType == ParentType.Team -> {
					model.networkClient.fetchUsers(filter.groupId!!, parentType!!.toText(), version, paginationSize, fromOffset)
				}
				else -> model.networkClient.fetchUsers(filter.id, parentType!!.toText(), version, paginationSize, fromOffset)
			}
		
		val membersDisposable =
			membersObservable
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ response: ArrayResponse<User> ->
						val fromOffset = fromOffset
						// The local `fromOffset` above is the offset this page was requested with,
						// captured before the field moves on. It tells the first page apart from
						// later ones.
						val pagination = response.meta.pagination
						isFetching = false
						// The next offset is the page's offset plus its limit. For example, with a
						// total of 60 and a limit of 25, the offsets go 0, 25, 50, and after the
						// third page the next offset is 75, which is at least 60 and ends paging.
						this.fromOffset = pagination.offset + pagination.limit
						atEndOfFeed = this.fromOffset >= pagination.total
						val team = getUserItems(response.data)
						if (fromOffset == 0) {
							view.setRefreshing(false)
							if (team.isEmpty()) {
								atEndOfFeed = true
								// An empty first page jumps the offset to the total, so
								// `fetchMoreMembers` (which checks for an offset other than 0)
								// does not retry. The list is left as it was.
								this.fromOffset = pagination.total
							} else {
								view.setMessages(team)
							}
						} else {
							view.setRefreshing(false)
							deleteLoadingCard()
							view.addMessages(team)
						}
					}
				) { error: Throwable ->
					isFetching = false
					view.setRefreshing(false)
					deleteLoadingCard()
					FACrashLogger.logException(error)
				}
		this.membersDisposable = membersDisposable
		disposeBag.add(membersDisposable)
	}
	
	/**
	 * Safe to call when no loader is shown, because the reference is null and nothing is removed.
	 */
	private fun deleteLoadingCard() {
		loadingCard?.let { view.removeItem(it) }
		loadingCard = null
	}
	
	/**
	 * Only one loader reference is kept. A second call before a response would overwrite the
	 * reference to the first loader.
	 */
	internal fun addLoaderViewItem() {
		val loaderCard = LoadingCard()
		loadingCard = loaderCard
		view.addMessages(listOf(loaderCard))
	}
	
	/**
	 * The card is removed from the list and the carousel right away. The delete request runs in
	 * the background, and its result goes to `deletePostSuccess` or `deletePostFailure`.
	 */
	override fun didClickDeleteButton(card: TimelineCardViewItem) {
		val deletePostDisposable =
			model.networkClient.deletePost(card.data.messageId)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
					{ deletePostSuccess(it) },
					{ deletePostFailure(it) }
				)
		// A deleted post must also leave the carousel, or its card would be promoted again later.
		val carouselItemIndex =
			importantMessagesViewModels.indexOfFirst {
				it.data.messageId == card.data.messageId
			}
		if(carouselItemIndex > -1) {
			removeItemFromImportantCarousel(carouselItemIndex, card.data.messageId)
		}
		view.removeItem(card)
		disposeBag.add(deletePostDisposable)
	}
	
	override fun didClickForceRefresh() {
		refreshTimelineWithNewData()
	}
	
	override fun didReturnFromSurvey() {
		checkUpdateSurveyCard()
	}
	
	/**
	 * Logs a view for the active tab, mapped from the filter type. The members tab logs nothing.
	 */
	override fun timelineTabViewed() {
		val analyticsFeedType: OTAnalytics.FeedType = when(filter.type) {
			TimelineFilter.Type.NETWORK_GROUP -> OTAnalytics.FeedType.CommunicationGroup
			TimelineFilter.Type.CHANNEL -> OTAnalytics.FeedType.OrganizationGroup
			TimelineFilter.Type.DEFAULT -> OTAnalytics.FeedType.UserFeed
			TimelineFilter.Type.ORGANISATION -> OTAnalytics.FeedType.Organization
			TimelineFilter.Type.NETWORK -> OTAnalytics.FeedType.Community
			else -> OTAnalytics.FeedType.UserFeed
		}
		
		if (isTimelineTabSelected) {
			model.analytics.logViewFeed(analyticsFeedType)
		} else if (isImportantTabSelected) {
			model.analytics.logViewImportantMessages(analyticsFeedType)
		} else if (isFilesTabSelected) {
			model.analytics.logViewFiles(analyticsFeedType)
		}
	}
	
	/**
	 * Shows the alert badge only for a positive count, and passes the chat and more counts to the
	 * navigation bar.
	 */
	private fun handleNotificationCountResponse(alertCount: Int, chatCount: Int, moreCount: Int) {
		if (alertCount > 0) {
			view.showNotificationsCount(alertCount.toString())
		} else {
			view.hideNotificationsCount()
		}
		view.updateNavigationBarBadgesCount(chatCount, moreCount)
	}
	
	// START/RETRY UPLOADING
	override fun startUploadingEvent(uploadModel: UploadModel) {
		// The upload is registered with the manager before its card is shown and before the
		// service starts, so later upload events find the model.
		model.uploadDataManager.startUploadModel(uploadModel)
		view.prependCards(listOf(getUploadingCard(uploadModel)))
		view.startUploadingService(uploadModel)
	}
	
	override fun didPost(newTimelineData: AttachmentComposerActivity.NewTimelineData) {
		// Requires a message object. A publish date means a scheduled post, which only updates the
		// scheduled card.
		val item = newTimelineData.faObject!!
		if (item.publishAt != null) {
			scheduledPost(newTimelineData)
		} else {
			createdPost(newTimelineData)
		}
	}
	
	/**
	 * Runs after a course change event for the tracked course. Because the refetch rebuilds all
	 * extra-card state, the onboarding, e-learning, survey and event cards are all updated, and
	 * each one the server dropped is removed.
	 */
	private fun checkUpdateElearningCards() {
		if (finishedCourseModule) {
			finishedCourseModule = false
			val checkSurveyCardDisposable =
				model.timelineDataManager
					.fetchExtraCards(model.userDataManager.currentNetwork.id)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						{ extraCards: List<ExtraCardObject> ->
							setupExtraCardFlags(extraCards)
							getOnboardingViewItem(showOnboardingCard, hasStartedOnboarding, onboardingCourse)?.let {
								view.updateOnboardingCard(it)
							} ?: run {
								view.removeOnboardingCard()
							}
							getElearningViewItem(showElearningCard, elearningCourse)?.let {
								view.updateElearningCard(it)
							} ?: run {
								view.removeElearningCard()
							}
							getSurveyCardViewItem(showSurveyCard, survey)?.let {
								view.updateSurveyCard(it)
							} ?: run {
								view.removeSurveyCard()
							}
							getEventCardViewItem(showEventCard, event)?.let {
								view.updateEventCard(it)
							} ?: run {
								view.removeEventCard()
							}
						}
					) { error: Throwable ->
						checkUpdateElearningCardsFailure(error)
					}
			disposeBag.add(checkSurveyCardDisposable)
		}
	}
	
	/**
	 * Runs after the tracked survey changed, and updates only the survey card from the refetched
	 * extra cards.
	 */
	private fun checkUpdateSurveyCard() {
		if (finishedSurvey) {
			finishedSurvey = false
			val checkSurveyCardDisposable =
				model.timelineDataManager
					.fetchExtraCards(model.userDataManager.currentNetwork.id)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						{ extraCards: List<ExtraCardObject> ->
							setupExtraCardFlags(extraCards)
							getSurveyCardViewItem(showSurveyCard, survey)?.let {
								view.updateSurveyCard(it)
							} ?: run {
								view.removeSurveyCard()
							}
						}
					) { error: Throwable ->
						checkUpdateSurveyCardFailure(error)
					}
			disposeBag.add(checkSurveyCardDisposable)
		}
	}
	
	/**
	 * Runs after an attendance change for the tracked event, and updates only the event card from
	 * the refetched extra cards.
	 */
	internal fun checkUpdateEventCard() {
		if (updatedEventAvailability) {
			updatedEventAvailability = false
			val checkEventCardDisposable =
				model.timelineDataManager
					.fetchExtraCards(model.userDataManager.currentNetwork.id)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						{ extraCards: List<ExtraCardObject> ->
							setupExtraCardFlags(extraCards)
							getEventCardViewItem(showEventCard, event)?.let {
								view.updateEventCard(it)
							} ?: run {
								view.removeEventCard()
							}
						}
					) { error: Throwable -> checkUpdateEventCardFailure(error) }
			disposeBag.add(checkEventCardDisposable)
		}
	}
	
	/**
	 * Puts a just-published post into the feed. The current user is added to the related users so
	 * the author resolves, and the post is built with the current user as author.
	 */
	private fun createdPost(card: AttachmentComposerActivity.NewTimelineData) {
		val item = card.faObject!!
		val currentUser = model.userDataManager.currentUser
		val relatedUsers = ArrayList<User>().apply{
			addAll(card.relatedUsers)
			add(User(currentUser.id, currentUser.firstName, currentUser.lastName, currentUser.email, currentUser.profileImageUrl))
		}
		
		
		val timelineCardViewItem = getMessageFeedViewItem(
			item, TimelineViewModel(
				item,
				model.userDataManager.currentUser,
				model.userDataManager,
				this.filter.idForFilter,
				this.filter.isDefaultTimelineChannel,
				relatedUsers
			)
		)
		// Returns when no card could be built, or when the result is not a `TimelineCardViewItem`
		// and so has no message id to match.
		if (timelineCardViewItem !is TimelineCardViewItem) return
		val messageId = (timelineCardViewItem as TimelineCardViewItem).data.messageId
		
		// A card with the same message id is replaced, for example when a post already arrived in
		// the feed. Otherwise the new card goes on top.
		if (view.containsCard(messageId)) {
			view.replaceCard(messageId, timelineCardViewItem)
		} else {
			view.prependMessages(listOf(timelineCardViewItem))
		}
	}
	
	// GENERATE CARDVIEWMODEL
	private fun getFileFeedViewItem(attachment: Attachment, isFirstItem: Boolean, isLastItem: Boolean): AttachmentCard {
		// Maps an attachment to a file card. The file type string selects the icon type, and
		// anything not listed becomes Unknown.
		val attachmentData = AttachmentViewModel()
		attachmentData.fileUrl = attachment.path
		attachmentData.fileName = attachment.filename
		attachmentData.date = attachment.created_at
		attachmentData.messageId = attachment.message_id
		attachmentData.fileType = when (attachment.file_type) {
			"spreadsheet" -> FileType.Spreadsheet
			"pdf" -> FileType.Pdf
			"audio" -> FileType.Audio
			"image" -> FileType.Image
			"video" -> FileType.Video
			"presentation" -> FileType.Presentation
			"document" -> FileType.Document
			else -> FileType.Unknown
		}
		// Sizes are in bytes and shown with one decimal. A null size shows none.
		val size: Double? = attachment.file_size?.toDouble()
		attachmentData.fileSize = if (size != null) {
			when {
				// Uses a strict "greater than", so exactly 1,048,576 bytes shows as 1024.0 KB. For
				// example, 1,572,864 bytes is above 1,048,576 and shows as 1.5 MB, and 500 bytes
				// gives 0.48828125 KB, rounded half-even to 0.5 KB.
				size > 1024 * 1024 * 1024 ->
					BigDecimal(size / (1024 * 1024 * 1024))
						.setScale(1, RoundingMode.HALF_EVEN)
						.toString() + " GB"
				
				size > 1024 * 1024 ->
					BigDecimal(size / (1024 * 1024))
						.setScale(1, RoundingMode.HALF_EVEN)
						.toString() + " MB"
				
				else ->
					BigDecimal(size / (1024))
						.setScale(1, RoundingMode.HALF_EVEN)
						.toString() + " KB"
			}
		} else null
		
		attachmentData.isUploading = false
		val attachmentActions = object : AttachmentCard.AttachmentActions {
			override fun didClickAttachmentImage(imageUrl: String) {
				val attachment = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
				view.showPhotoViewer(ArrayList(listOf(attachment)))
				
				// For example, a URL ending in cover.png?w=200 gives png. A URL without a dot
				// yields the whole remaining string.
				val fileType = imageUrl.substringBefore("?").substringAfterLast(".") // We need to remove the query params from url before getting the fileType
				model.analytics.logOpenTimelineFile(
					OTAnalytics.AttachmentType.Image, fileType, attachmentData.messageId, OTAnalytics.OpenedSource.FilesTab
				)
			}
			
			override fun didClickAttachmentVideo(videoUrl: String) {
				view.showVideoViewer(videoUrl)
				
				val fileType = videoUrl.substringBefore("?").substringAfterLast(".") // We need to remove the query params from url before getting the fileType
				model.analytics.logOpenTimelineFile(
					OTAnalytics.AttachmentType.Video, fileType, attachmentData.messageId, OTAnalytics.OpenedSource.FilesTab
				)
			}
			
			override fun didClickAttachmentAudio(audioUrl: String) {
				view.showAudioViewer(audioUrl)
				
				val fileType = audioUrl.substringBefore("?").substringAfterLast(".") // We need to remove the query params from url before getting the fileType
				model.analytics.logOpenTimelineFile(
					OTAnalytics.AttachmentType.Audio, fileType, attachmentData.messageId, OTAnalytics.OpenedSource.FilesTab
				)
			}
			
			override fun didClickAttachmentDocument(documentUrl: String, fileType: FileType) {
				view.showDocumentViewer(documentUrl)
				val extensionType = documentUrl.substringBefore("?").substringAfterLast(".") // We need to remove the query params from url before getting the fileType
				// Presentation, spreadsheet and PDF files keep their own analytics type, and every
				// other document type is logged as Document.
				val analyticsAttachmentType = when (fileType) {
					FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
					FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
					FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
					else -> OTAnalytics.AttachmentType.Document
				}
				
				model.analytics.logOpenTimelineFile(analyticsAttachmentType, extensionType, attachmentData.messageId, OTAnalytics.OpenedSource.FilesTab)
			}
			
			override fun didClickAttachmentUnknown(unknownFileUrl: String) {
				view.handleUnknownFile(unknownFileUrl)
				
				val fileType = unknownFileUrl.substringBefore("?").substringAfterLast(".") // We need to remove the query params from url before getting the fileType
				model.analytics.logOpenTimelineFile(OTAnalytics.AttachmentType.Unknown, fileType, attachmentData.messageId, OTAnalytics.OpenedSource.FilesTab)
			}
			
			// The file menu offers opening the source message or the file, and
			// `FileMenuDialogActions` acts on the chosen option for this attachment.
			override fun didClickMenuButton(attachmentViewModel: AttachmentViewModel) {
				val dialog = ActionSheetDialog()
				val buttonOptions: MutableMap<Int, Int> = mutableMapOf(
					R.string.action_see_message_label to R.drawable.ic_chat_bubble_outline,
					R.string.action_open_file_label to R.drawable.ic_action_sheet_download
				)
				dialog.setUpDialog(listener = FileMenuDialogActions(this@TimelinePresenter, attachmentViewModel), optionsWithLogo = buttonOptions)
				view.showDialog(dialog, "customBottomSheet")
			}
		}
		return AttachmentCard(attachmentData, attachmentActions, isFirstItem, isLastItem)
	}
	
	/**
	 * Only feed or organisation messages of the default or organization message type become
	 * important cards. Any other type, or a null message type, gives null.
	 */
	private fun getImportantMessageFeedViewItem(faObject: FAObject<*>, viewModel: TimelineViewModel): TimelineCardViewItem? {
		if (faObject.fAObjectType == FAObjectType.FeedMessage ||
			faObject.fAObjectType == FAObjectType.OrganisationMessage) {
			val message = faObject.source as FeedMessage
			message.messageType?.let {
				if (it == MessageType.DefaultMessage || it == MessageType.OrganizationMessage) {
					return MessageCard(viewModel, model, messageCardActions, true)
				}
			}
		}
		return null
	}
	
	/**
	 * Feed and organisation messages become a welcome card for the welcome type and a message card
	 * otherwise. Exchanges become exchange cards, and every other object type gives null and is
	 * left out of the feed.
	 */
	private fun getMessageFeedViewItem(faObject: FAObject<*>, viewModel: TimelineViewModel): FeedCardViewItem? {
		if (faObject.fAObjectType == FAObjectType.FeedMessage ||
			faObject.fAObjectType == FAObjectType.OrganisationMessage) {
			val message = faObject.source as FeedMessage
			if (message.messageType != null && message.messageType == MessageType.WelcomeMessage) {
				return NewMemberMessage(viewModel, model, messageCardActions)
			} else {
				return MessageCard(viewModel, model, messageCardActions, true)
			}
		} else if (faObject.fAObjectType == FAObjectType.Exchange) {
			return ExchangeMessage(viewModel, object : ExchangeMessage.ExchangeMessageActions {
				override fun flexechangeClicked(message: ExchangeMessage) {
					message.data.exchange.apply {
						view.openExchange(this)
						model.analytics.logOpenExchangeFromFeed(this.id)
					}
				}
				
				override fun didClickAcceptShift(message: ExchangeMessage) {
					message.data.exchange.apply {
						// Without a network id, nothing is sent and nothing is logged. Analytics
						// is logged as soon as the request is subscribed, before its result is
						// known.
						networkId?.let {
							val acceptShiftDisposable =
								model.calendarDataManager.submitExchangeAction(it, id, ExchangeDetailsPresenter.ExchangeResponseStatus.ACCEPT.value, model.userDataManager.currentUser.id)
									.subscribeOn(Schedulers.newThread())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe({ view.removeItem(message) }, { error -> FACrashLogger.logException(error) })
							disposeBag.add(acceptShiftDisposable)
							// The card is removed once the exchange action succeeds; on an error
							// it stays and the error is logged.
							
							model.analytics.logAcceptExchangeFromFeed(this.id)
						}
					}
				}
				
				override fun didClickRejectShift(message: ExchangeMessage) {
					message.data.exchange.apply {
						networkId?.let {
							val rejectShiftDisposable =
								model.calendarDataManager.submitExchangeAction(it, id, ExchangeDetailsPresenter.ExchangeResponseStatus.DECLINE.value, model.userDataManager.currentUser.id)
									.subscribeOn(Schedulers.newThread())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe({ view.removeItem(message) }, { error -> FACrashLogger.logException(error) })
							disposeBag.add(rejectShiftDisposable)
							
							model.analytics.logDeclineExchangeFromFeed(this.id)
						}
					}
				}
			})
		}
		return null
	}
	
	/**
	 * Decides whether a post made elsewhere belongs on the timeline on screen. Network posts need
	 * the current network and organisation, team posts need a current team on the default timeline
	 * or the matching group, channel posts need the matching channel, and event posts never
	 * qualify.
	 */
	private fun shouldPostMessage(orgId: String, teamType: ParentType, teamId: String): Boolean {
		val isInCurrentOrganisation = orgId == model.userDataManager.currentOrganisation.id
		return when(teamType) {
			ParentType.Network -> (model.userDataManager.currentNetwork.id == teamId) && isInCurrentOrganisation
			ParentType.Team -> {
				val isInCurrentTeams = model.userDataManager.currentTeams.any { it.id == teamId }
				// For example, a post to a team the user belongs to appears on the default
				// timeline, but on a NETWORK_GROUP filter only if the team id equals the filter
				// id.
				isInCurrentOrganisation && isInCurrentTeams && (filter.type == TimelineFilter.Type.DEFAULT || (filter.type == TimelineFilter.Type.NETWORK_GROUP && teamId == filter.idForFilter))
			}
			ParentType.Event -> false
			ParentType.Channel -> (filter.type == TimelineFilter.Type.CHANNEL) && (teamId == filter.idForFilter) && isInCurrentOrganisation
			else -> true
		}
	}
	
	/**
	 * Shared action handler for message, user and important cards. It is created during
	 * construction with this presenter passed in, after the fields declared above it.
	 */
	private val messageCardActions = MessageCardActionsImpl(
		viewMessage,
		model.networkClient,
		this,
		model.userDataManager,
		model.eventBus
	)
	
	/**
	 * Posts shared from another screen are shown only when `shouldPostMessage` places them on the
	 * timeline on screen.
	 */
	@Subscribe
	fun onEvent(event: ShareToNewTimelineMessageEvent) {
		if (shouldPostMessage(event.organisationId, event.teamType, event.teamId)) {
			this.didPost(event.cardItem)
		}
	}
	
	/**
	 * Upload progress from the service. A null result updates the progress card, a completed
	 * result is posted like a new message, and any other result starts polling for server
	 * processing. Uploads that do not belong to this timeline only lose their card.
	 */
	@Subscribe
	fun onEvent(event: HandleUploadedMediaEvent?) {
		event?.let {
			if(shouldPostMessage(it.uploadModel.organisationId, it.uploadModel.teamType, it.uploadModel.teamId)) {
				val result = it.result
				when {
					result == null -> {
						view.updateUploadingCard(it.uploadModel)
					}
					result.isMediaCompleted -> {
						view.removeUploadingCard(it.uploadModel)
						FileSelectionHelper.clearGalleryCache(cacheDir)
						this.didPost(AttachmentComposerActivity.NewTimelineData(result, it.uploadModel.relatedUsers))
					}
					else -> {
						refreshUploadModel(it.uploadModel)
					}
				}
			} else {
				view.removeUploadingCard(it.uploadModel)
			}
		}
	}
	
	/**
	 * Scheduled posts always go through `didPost`, which only updates the scheduled count when the
	 * post has a publish date.
	 */
	@Subscribe
	fun onEvent(event: HandlePostScheduledMessageEvent) {
		this.didPost(event.cardItem)
	}
	
	/**
	 * These handlers only set flags when the change concerns the survey, event or course currently
	 * shown. The refetch happens later, in `didOpenTimeline` or `resumed`.
	 */
	@Subscribe
	fun onEvent(event: SurveyChangeEvent) {
		if (survey?.id == event.surveyId) {
			finishedSurvey = true
		}
	}
	
	@Subscribe
	fun onEvent(event: EventAttendanceStatusChangeEvent) {
		if (this@TimelinePresenter.event?.id == event.eventViewModel.id) {
			updatedEventAvailability = true
		}
	}
	
	@Subscribe
	fun onEvent(event: CourseChangeEvent) {
		if (elearningCourse?.id == event.courseId ||
			onboardingCourse?.id == event.courseId) {
			finishedCourseModule = true
		}
	}
	
}
