package com.dranotra.mobile.app.module.app_intro.share_to.chat

import android.net.ConnectivityManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBasePresenter
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Presenter for sharing content from another app to chat. After the shared boot it shows the
 * organisation the content is shared in (with a picker when the user has more than one), the
 * text input and the organisation's conversations, one of which the user chooses; Send puts what
 * was shared into that conversation. The default schedulers run network work on a new thread and
 * deliver results on the main thread.
 */
class ShareToChatPresenter(
    model: Model,
    connectivityManager: ConnectivityManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ShareToBasePresenter<ShareToChatViewInterface>(model, connectivityManager, subscribeOn, observeOn) {

    private val chatDataManager = model.chatDataManager

    /**
     * The organisation shared in; null until [initialize] has run.
     */
    var selectedOrganisationId: String? = null
        private set

    /**
     * The conversation the share goes to; null until the user taps one.
     */
    var selectedConversationId: String? = null
        private set

    private var conversations: List<ConversationObject> = emptyList()

    override fun initialize() {
        val userDataManager = model.userDataManager
        val organisation = userDataManager.currentOrganisation
        selectedOrganisationId = organisation.id

        val cells = ArrayList<ViewItem>()
        // The organisation picker only appears when there is another organisation to choose.
        if (userDataManager.currentOrganisations.size > 1) {
            cells.add(createOrganisationCell(organisation))
        }
        view?.updateList(cells)
        view?.updateTextInputViewItem(createTextCell())
        // Conversations are loaded only after the cells and the view are ready; their rows go in
        // after the input cell.
        view?.onLoadReady()
        loadConversations()
    }

    /**
     * Shares in [organisation] from now on. An organisation whose trial has ended is refused with
     * the trial dialog, and the previous one stays chosen.
     */
    fun newOrganisationSelected(organisation: Organisation) {
        if (organisation.isTrialExpired()) {
            // The switch button is offered only when there is another organisation to switch to.
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
            return
        }
        updateBrandThemeColors(organisation)
        selectedOrganisationId = organisation.id
        view?.updateOrganisationCell(createOrganisationCell(organisation))
        loadConversations()
    }

    /**
     * Loads the first page of the chosen organisation's conversations as the chat list does, and
     * shows those the chat list shows (with a message or a group, not archived), newest first. The
     * choice of conversation starts over.
     */
    private fun loadConversations() {
        val organisationId = selectedOrganisationId ?: return
        // The old rows are cleared at once, so a conversation of the previous organisation can't
        // be picked while loading.
        selectedConversationId = null
        conversations = emptyList()
        showConversations()
        view?.startLoading()
        disposeBag.add(chatDataManager.refreshConversations(organisationId, null)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ response ->
                view?.stopLoading()
                // An answer for an organisation no longer chosen is dropped.
                if (organisationId == selectedOrganisationId) {
                    conversations = response.items
                        .filter { (it.lastMessage?.objectId != null && it.participantIds.size > 1 || it.isGroup) && !it.isArchived }
                        .sortedByDescending { it.lastMessage?.createdAt }
                    showConversations()
                }
            }, {
                // On failure the list stays empty and no alert is shown.
                view?.stopLoading()
                FACrashLogger.logException(it)
            }))
    }

    /**
     * One row per conversation, titled as in the chat list; the chosen one is drawn bold.
     */
    private fun showConversations() {
        val currentUser = model.userDataManager.currentUser
        // The current user last, so a 1:1 chat is titled with the other participant.
        val users = chatDataManager.getRelatedUsersExclude(currentUser).apply { add(currentUser) }
        view?.updateConversationCells(conversations.map { conversation ->
            OrganisationCell(
                OrganisationCell.OrganisationCellData(conversation.id, conversation.getTitle(users), conversation.groupImage, conversation.id == selectedConversationId),
                object : OrganisationCell.OrganisationCellActions {
                    override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
                        // All rows are rebuilt so the bold marking moves to the tapped
                        // conversation.
                        selectedConversationId = organisationCellData.id
                        showConversations()
                    }
                }
            )
        })
    }

    /**
     * Puts the shared text, then the shared photos and videos (one message) or document into the
     * chosen conversation, as the chat screen sends them, and closes the screen once all arrived.
     * Without a chosen conversation or anything to send nothing happens.
     */
    override fun onSendClicked(message: String) {
        // Returns without feedback when nothing is chosen.
        val organisationId = selectedOrganisationId ?: return
        val conversationId = selectedConversationId ?: return
        val sends = ArrayList<Observable<FAObject<*>>>()
        if (message.isNotEmpty()) {
            sends.add(chatDataManager.sendMessage(organisationId, conversationId, message, null))
        }
        // Entries without a mediaURL are skipped. Uploads run in parallel and may finish in any
        // order. Example: uploads 0, 1, 2 finishing as 2, 0, 1 are sorted back to 0, 1, 2 by
        // indexAttachmentArray before the single message is sent.
        photoGridViewModel?.mediaList?.mapNotNull { it.mediaURL }?.takeIf { it.isNotEmpty() }?.let { paths ->
            sends.add(Observable.fromIterable(paths.mapIndexed { index, path -> chatDataManager.postMedia(organisationId, path, index) })
                .flatMap { it }
                .toList()
                .flatMapObservable { attachments ->
                    chatDataManager.sendMessage(organisationId, conversationId, attachments.sortedBy { it.indexAttachmentArray }.map { it.id })
                })
        }
        documentViewModel?.let { document ->
            sends.add(chatDataManager.postDocument(organisationId, File(document.fileUrl), document.fileName)
                .flatMap { chatDataManager.sendMessage(organisationId, conversationId, listOf(it.id)) })
        }
        if (sends.isEmpty()) return

        view?.startLoadingDialog()
        // concat starts each send only after the previous one completed, so text, media and
        // document arrive in that order. On the first error, later sends are never made, and
        // earlier ones stay in the conversation.
        disposeBag.add(Observable.concat(sends)
            .toList()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoadingDialog()
                view?.didFinishPosting()
            }, {
                FACrashLogger.logException(it)
                view?.stopLoadingDialog()
                view?.showUnknownErrorAlert()
            }))

        // Logged as soon as sending starts, whether or not it succeeds.
        val types = ArrayList<OTAnalytics.ShareToContentType>()
        if (message.isNotEmpty()) {
            types.add(OTAnalytics.ShareToContentType.Text)
        }
        // Mixed media logs both Video and Image.
        photoGridViewModel?.mediaList?.let { media ->
            if (media.any { it.isVideo }) types.add(OTAnalytics.ShareToContentType.Video)
            if (media.any { !it.isVideo }) types.add(OTAnalytics.ShareToContentType.Image)
        }
        if (documentViewModel != null) {
            types.add(OTAnalytics.ShareToContentType.Document)
        }
        model.analytics.logSharedContent(OTAnalytics.ShareToSource.Chat, types)
    }

    private fun createOrganisationCell(organisation: Organisation): ChangeOrganisationCell {
        return ChangeOrganisationCell(R.string.share_with_organisation_label, R.drawable.ic_community_filled, null, organisation.name) {
            view?.changeOrganisationRequested()
        }
    }
}
