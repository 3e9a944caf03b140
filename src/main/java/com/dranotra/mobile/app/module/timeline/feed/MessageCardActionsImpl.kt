/*
 * Handles taps and render events from timeline message cards. Simple actions are forwarded
 * straight to the view. Stateful actions follow one pattern: change the card's data, refresh the
 * card, start an RxJava request on a new thread with its result observed on the Android main
 * thread, and often notify the presenter. Request failures are only logged to the crash logger.
 * The changed like, read, important, mute and comment fields are left as set, while translation
 * has its own recovery path. A shared flag keeps only one poll vote in flight at a time.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.PostPollOptionRequest
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.event.SeenObjectEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCardActions
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.polls.PollOptionViewModel
import com.squareup.otto.Bus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * Implements the card action callbacks using the view, the API client, the presenter, the current
 * network from the user data manager, and an Otto bus for seen events.
 */
class MessageCardActionsImpl(
        val view: TimelineMessage.View,
        val networkClient: ApiService,
        val presenter: TimelineMessage.Presenter,
        val userDataManager: UserDataManager,
        val eventBus: Bus): MessageCardActions {

    /**
     * True from a poll option tap until that vote request succeeds or fails; taps that arrive in
     * between are ignored.
     */
    private var postingPoll = false

    override fun messageClicked(message: TimelineViewModel) {
        view.openMessage(message)
    }

    override fun didClickReadMoreButton(message: TimelineViewModel) {
        view.openMessage(message)
    }

    override fun didClickComments(message: TimelineViewModel) {
        view.handleCommentButtonPressed(message)
    }

    override fun didClickUser(objectId: String) {
        view.showUser(objectId)
    }

    override fun didClickMention(objectId: String) {
        view.showUser(objectId)
    }

    override fun didClickSeenCountText(objectId: String) {
        view.showSeenScreen(objectId)
    }

    override fun didClickReadCountText(objectId: String) {
        view.showReadScreen(objectId)
    }

    override fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int) {
        view.showPhotoViewer(messageId, list, pos)
    }

    override fun didClickPollOptionButton(card: TimelineCardViewItem, pollOptions: PollOptionViewModel) {
        // A second tap while a vote is still being sent does nothing, so the server gets at most
        // one vote request at a time.
        if (postingPoll) {
            return
        }

        postingPoll = true

        // The poll is updated locally before the request goes out, so the card shows the vote
        // without waiting for the server.
        card.data.poll?.resetVoteCount()

        card.data.poll?.votedOption(pollOptions)

        // Only MessageCard instances are passed to the presenter; other card types get just the
        // local poll update.
        if (card is MessageCard) {
            presenter.pollSubmissionSuccessful(card)
        }

        val body = PostPollOptionRequest()
        // The request carries exactly one option id, the one that was tapped.
        body.optionIds = listOf(pollOptions.id)

        networkClient.postPollOption(
                userDataManager.currentNetwork.id,
                pollOptions.pollId,
                body)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                {
                    // The flag is cleared on both success and error, so a later tap can vote
                    // again.
                    postingPoll = false
                },
                { exception ->
                    postingPoll = false
                    FACrashLogger.logException(exception)
                })
    }

    override fun didClickOpenAttachmentButton(fileType: FileType, url: String, messageId: String) {
        view.showAttachmentFile(fileType, url, messageId);
    }

    override fun didClickFullscreenButton(position: Long, url: String) {
        view.showFullscreen(position, url)
    }

    override fun toggleLikeForItem(card: TimelineCardViewItem) {
        view.shakeDevice()

        // The count is adjusted using the liked value from before the flip. Example: liked with 5
        // high fives becomes unliked with 4, and a second tap gives liked with 5 again.
        if (card.data.liked) {
            card.data.highFives--
        } else {
            card.data.highFives++
        }

        // The flip must come after the count change, or the count would move in the wrong
        // direction.
        card.data.liked = !card.data.liked

        if (card is MessageCard) {
            presenter.highFiveSubmissionSuccessful(card)
        }

        // The response is ignored. On failure the local count and liked flag are not reverted.
        networkClient.putLike(
                "",
                card.data.messageId
        ).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({},{exception -> FACrashLogger.logException(exception)})

        // The card is refreshed only after the request is subscribed, so it shows the optimistic
        // values.
        view.refreshCard(card)
    }

    override fun showDeleteDialog(card: TimelineCardViewItem) {
        view.showDeleteDialog(card)
    }

    override fun showMessageActionDialog(dialog: ActionSheetDialog) {
        view.showActionDialog(dialog)
    }

    override fun didClickEditButton(message: TimelineViewModel, isWelcome: Boolean) {
        view.openNewMessage(message, isWelcome, null)
    }

    override fun didClickCopyTextButton(message: String) {
        view.copyTextToClipBoard(message)
    }

    override fun didClickHighfiveText(objectId: String) {
        view.showHighfiveListScreen(objectId)
    }

    override fun feedItemRendered(card: TimelineCardViewItem) {
        // Cards already marked seen post nothing. This class never sets hasBeenSeen, so an unseen
        // card posts an event on each render until the flag is set.
        if (card.data.hasBeenSeen) {
            return
        }

        eventBus.post(SeenObjectEvent(card.data.objectId))
    }

    override fun didClickShowPollResults(pollOptions: PollOptionViewModel) {
        view.showPollResults(pollOptions.pollId, pollOptions.id)

    }

    override fun importantItemMarkAsRead(card: MessageCard) {
        // The read flag is set and shown before the request, and the presenter is told without
        // waiting for the server's reply.
        card.data.hasRead = true

        view.refreshCard(card)

        networkClient.markAsRead(card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        { exception ->
                            FACrashLogger.logException(exception)
                        })

        presenter.markAsReadRequested(card)
    }

    override fun didClickImportantButton(card: MessageCard, important: Boolean) {
        // Both marking and unmarking a message as important also mark it as read.
        card.data.isImportant = important
        card.data.hasRead = true

        view.refreshCard(card)

        // The boolean is sent as the string "true" or "false".
        networkClient.markAsImportant(important.toString(), card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        { exception ->
                            FACrashLogger.logException(exception)
                        })

        presenter.messageImportantChange(card, important)
    }

    override fun didToggleNotifications(card: TimelineCardViewItem) {
        // Only the muted flag changes here. The card is not refreshed and the presenter is not
        // notified.
        card.data.isMuted = !card.data.isMuted

        networkClient.toggleMessageMute(card.data.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        { exception ->
                            FACrashLogger.logException(exception)
                        })
    }

    override fun didClickTranslationSettings() {
        view.openTranslationSettings()
    }

    override fun didClickShowTranslationButton(card: TimelineCardViewItem) {
        // Check if the translatedMessage already exists
        if (!card.data.translatedMessage.isNullOrEmpty()) {
            // A translation that was already fetched is reused, so switching back and forth never
            // repeats the request.
            card.data.message = card.data.translatedMessage
            card.data.translationStatus = TranslationStatus.SHOW_ORIGINAL
            view.refreshCard(card)
            return // No need to fetch again, just display
        }

        // Save the original message
        card.data.originalMessage = card.data.message
        val messageToTranslate =
            TextHelper.applyMentionsToString(card.data.message, card.data.relatedUsers).toString()

        // LOADING is shown while the request runs.
        card.data.translationStatus = TranslationStatus.LOADING
        view.refreshCard(card)

        networkClient.translateMessage(
            TranslationModel(
                textsToBeTranslated = mutableListOf(messageToTranslate),
                languageCodeToBeTranslatedInto = card.data.translationLocale
            )
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    // Save the translated message
                    card.data.translatedMessage = response.data[0]
                    // Only one text was sent, so the first entry of the response is its
                    // translation.
                    card.data.message = card.data.translatedMessage  // Display the translated message
                    // SHOW_ORIGINAL means the card now shows the translation and offers a way back
                    // to the original.
                    card.data.translationStatus = TranslationStatus.SHOW_ORIGINAL
                    view.refreshCard(card)
                },
                { error ->
                    FACrashLogger.logException(error)
                    // On failure the message was never replaced, so the status goes back to
                    // SHOW_TRANSLATION and the user can try again.
                    card.data.translationStatus = TranslationStatus.SHOW_TRANSLATION
                    view.refreshCard(card)
                }
            )
    }


    override fun didClickShowOriginalButton(card: TimelineCardViewItem) {
        // translatedMessage is kept, so the next translate tap takes the cached branch instead of
        // calling the API.
        card.data.message = card.data.originalMessage  // Switch back to the original message
        card.data.translationStatus = TranslationStatus.SHOW_TRANSLATION
        view.refreshCard(card)
    }

    override fun didToggleComments(card: TimelineCardViewItem, enableComments: Boolean) {
        // The flag is applied and shown before the request, and the boolean is sent as the string
        // "true" or "false".
        card.data.canComment = enableComments

        view.refreshCard(card)

        networkClient.toggleComment(enableComments.toString(), card.data.messageId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { exception ->
                    FACrashLogger.logException(exception)
                }
            )

        // The presenter is notified right away and does not wait for the server's response.
        presenter.messageToggleComments(card, enableComments)
    }

}
