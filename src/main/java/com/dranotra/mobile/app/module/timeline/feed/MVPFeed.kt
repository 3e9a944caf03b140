/*
 * Declares the contract between a timeline feed screen and its presenter in a Model-View-Presenter
 * split. View lists what the presenter can ask the screen to do: fill the header and title, add,
 * prepend, replace, update or remove cards, open detail screens and media viewers, and show
 * badges, dialogs, upload cards and refresh state. Presenter receives lifecycle calls, such as
 * attach, detach and resume, and user actions, such as tab selection, pagination, refresh, search
 * and posting. TimelineScrollListener drives the Presenter's fetchMore methods when the list is
 * scrolled to its end.
 */
package com.dranotra.mobile.app.module.timeline.feed

import android.content.DialogInterface

import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.PulseSurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

import java.util.ArrayList

interface MVPFeed {
    interface View {
        /**
         * Logo and image are nullable but the acronym is not, so every caller must supply an
         * acronym string even when both images are null.
         */
        fun setHeaderImages(headerLogo: String?, headerImage: String?, headerColor: Int, headerAcronym: String)
        /**
         * Team-mate count and subtitle are nullable, so a caller can leave either one out.
         */
        fun setTitle(title: String, numberOfTeamMates: Int?, subTitle: String?, shouldShowIcon: Boolean)

        fun alertInvalidBirthdayFormat()
        fun alertInvalidPhoneNumberFormat()

        ///MARK: TabBar
        fun showMembersTab(show: Boolean)

        ///MARK: TimelineList
        fun addMessages(messages: List<CardViewItem>)
        fun sortRequested()
        /**
         * Takes only FeedCardViewItem lists, while prependCards accepts any CardViewItem.
         */
        fun prependMessages(messages: List<FeedCardViewItem>)
        fun prependCards(cards: List<CardViewItem>)

        fun setMessages(messages: List<CardViewItem>)

        fun openMessage(messageID: String)

        fun updateCardReadValue(messageId: String)

        fun timelineFirstLoaded()

        fun removeItem(message: CardViewItem)

        fun updateItem(message: CardViewItem)

        fun handleUnknownFile(url: String)

        fun openNewMessage(timelineFilter: TimelineFilter)
        fun openScheduledMessages(numberOfScheduledMessages: Int)
        fun openEvent(eventViewModel: EventViewModel)
        fun openExchange(exchange: Exchange)
        fun openSurvey(surveyId: String)
        fun openSearchView()

        /**
         * isOrganisationNoNetwork defaults to false, and Kotlin overrides inherit that default, so
         * a call that passes only isRefreshing sends false.
         */
        fun setRefreshing(isRefreshing: Boolean, isOrganisationNoNetwork: Boolean = false)


        /**
         * Takes a java.util.ArrayList rather than a List, so a caller holding a read-only List
         * must copy it into an ArrayList first.
         */
        fun showPhotoViewer(currentItems: ArrayList<AttachmentFile>)
        fun showDocumentViewer(url: String)
        fun showVideoViewer(url: String)
        fun showAudioViewer(url: String)

        // App notifications
        fun openNotifications()
        fun navigateToNotification(threadId: String, type: String)

        /**
         * Both navigation badge counts are sent together in one call.
         */
        fun updateNavigationBarBadgesCount(
                chatCount: Int,
                moreCount: Int
        )

        /**
         * The count arrives as a String, so the caller does any formatting or capping before this
         * call.
         */
        fun showNotificationsCount(notificationCount: String)
        fun hideNotificationsCount()

        // Uploads
        fun removeUploadingCard(uploadModel: UploadModel)
        fun updateUploadingCard(uploadModel: UploadModel)
        fun startUploadingService(uploadingModel: UploadModel)

        // Show organisation onboarding

        fun showOnboarding()
        fun removeOnboardingCard()

        // Actions

        fun updateOnboardingCard(card: OnboardingCardViewItem)
        fun replaceOnboardingCards(card: OnboardingCardViewItem)

        fun showBirthdayDetail(currentTap: String)

        /**
         * Lets the presenter check whether a card id is present before calling replaceCard, which
         * finds the old card by its id.
         */
        fun containsCard(cardId: String): Boolean
        fun replaceCard(previousId: String, newCard: TimelineCardViewItem)
        fun removeIntroductionCard()

        /**
         * Every text argument is an Int, and both button listeners are required parameters.
         */
        fun showAlertDialog(
            message: Int,
            title: Int,
            positiveButton: Int,
            positiveAction: DialogInterface.OnClickListener,
            negativeButton: Int,
            negativeAction: DialogInterface.OnClickListener
        )

        fun collapseImportantSection()
        fun highlightImportantTab()
        fun openImportantTab()
        fun updateScheduledPosts(card: ScheduledMessagesTimelineCard)

        fun openFeedTab()

        fun updateElearningCard(card: AcademyStartCourseCard)
        fun removeElearningCard()
        fun updateSurveyCard(card: SurveyTimelineCard)
        fun removeSurveyCard()
        fun updatePulseSurveyCard(card: PulseSurveyTimelineCard)
        fun removePulseSurveyCard()
        fun updateEventCard(card: EventTimelineCard)
        fun removeEventCard()
        fun showErrorDialog(message: Int)
        /**
         * Overload of the Int version for a message that is already a String.
         */
        fun showErrorDialog(message: String)
        fun updateTimelineRequested()
        fun hideNewMessagesChip()
        fun showNewMessagesChip()
        /**
         * withOnboarding defaults to false in every override.
         */
        fun showAcademyModule(moduleId: String, withOnboarding: Boolean = false)
        fun updateImportantHeader(size: Int)
        fun showLanguageUnavailableDialog(language: String)
        fun showPrivacySettingsScreen()

        fun removeViewModel(item: TimelineViewModel)
        fun updateViewModel(item: TimelineViewModel)
        fun updateAllViewModels(item: TimelineViewModel)

        /**
         * The tag is nullable, so the dialog can be shown with no tag.
         */
        fun showDialog(dialog: ActionSheetDialog, tag: String?)
    }

    interface Interactor {

    }

    interface Presenter {
        /**
         * Paired with onDetachView; the presenter may touch the view only between the two calls.
         */
        fun onAttachView()

        fun onDetachView()

        fun resumed()

        fun setHeaderViews()

        fun didOpenTimeline()

        fun initData()

        fun refreshFiles()
        fun fetchMoreMembers()

        fun fetchMoreItemsFiles()

        fun didReturnFromSurvey()

        fun refreshMembers()

        fun selectMembersTab()

        fun fetchNotificationCount()

        fun checkCurrentLanguage()

        fun didClickNotifications()

        fun didClickSearchBar()

        fun didOpenPost(item: TimelineViewModel)

        fun didClickDeleteButton(item: TimelineCardViewItem)

        fun didClickForceRefresh()

        /**
         * Never returns null, so callers can read the type and ids of the filter directly.
         */
        fun getCurrentFilter(): TimelineFilter

        fun selectFilesTab()

        fun startUploadingEvent(uploadModel: UploadModel)

        fun selectImportantMessagesTab()

        /**
         * TimelineScrollListener calls this when the messages tab is scrolled to its end; the
         * important, files and members tabs have their own fetchMore methods.
         */
        fun fetchMoreItemsFeed()

        fun fetchMoreItemsImportant()

        fun refreshImportantMessages()

        /**
         * Nullable, so callers must handle a missing id.
         */
        fun getId(): String?

        val canPost: Boolean

        fun refreshTimelineWithNewData()

        /**
         * Receives the result data type defined inside AttachmentComposerActivity after a post is
         * made.
         */
        fun didPost(newTimelineData: AttachmentComposerActivity.NewTimelineData)

        fun updateOnResultTimelineChange(timelineFilter: TimelineFilter)

        fun hasOnlyOnePostLocation(): Boolean

        fun selectTimelineTab()

        fun timelineTabViewed()
    }
}
