/*
 * Builds the rows that describe one document and handles toggling its favorite state. created()
 * adds preview, details, activity and access sections, choosing rows by the folder and
 * personal-document flags, then pushes the list and menu state to the view and logs analytics.
 * favoriteClicked runs the toggle on the subscribeOn scheduler and handles the result on
 * observeOn. It replaces documentViewModel, refreshes the menu and posts a DocumentUpdateEvent.
 * attach and detach bracket the view reference, the event-bus registration and the pending
 * subscriptions.
 */
package com.dranotra.mobile.app.module.documents.details

import androidx.annotation.DrawableRes

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.DocumentsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.event.DocumentUpdateEvent
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentGenericInfoCell
import com.dranotra.mobile.app.module.documents.cells.DocumentHeaderCell
import com.dranotra.mobile.app.module.documents.cells.DocumentPreviewCell

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * documentViewModel is mutable because a successful favorite toggle replaces it. Callers can pass
 * other schedulers instead of the defaults.
 */
class DocumentDetailsPresenter(
    override var documentViewModel: DocumentViewModel,
    private val userDataManager: UserDataManager,
    private val documentsDataManager: DocumentsDataManager,
    private val analytics: OTAnalytics,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : DocumentDetailsMVPInterfaces.Presenter {

    /**
     * Every call on the view is a safe call, so results that arrive after detach are dropped.
     */
    private var view: DocumentDetailsMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    /////////////////////////////////////////////////////////////////////////
    // Lifecycle
    /////////////////////////////////////////////////////////////////////////

    override fun attach(view: DocumentDetailsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        // clear() disposes pending toggle requests but leaves the bag usable for a later attach.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /////////////////////////////////////////////////////////////////////////
    // MVP
    /////////////////////////////////////////////////////////////////////////

    override fun created() {
        // Rows appear in the order they are added here.
        val items = arrayListOf<ViewItem>()
        items.add(
            DocumentPreviewCell(
                documentViewModel.isFolder,
                documentViewModel.fileType,
                documentViewModel.attachment,
                documentViewModel.isPersonalDocumentRoot
            )
        )

        // For the personal-documents root the name row shows a fixed label instead of the name, so
        // only one of text and textRes is set. A folder has no size row, so its name row ends the
        // section with a full divider.
        items.addAll(
            listOf(
                DocumentHeaderCell(R.string.document_label_details),
                DocumentGenericInfoCell(
                    R.string.document_label_name,
                    text = if (!documentViewModel.isPersonalDocumentRoot) documentViewModel.name else null,
                    textRes = if (documentViewModel.isPersonalDocumentRoot) R.string.personal_documents_label else null,
                    withFullDivider = documentViewModel.isFolder
                )
            )
        )
        // Only files get a size row, and it closes the details section.
        if (!documentViewModel.isFolder) {
            items.add(
                DocumentGenericInfoCell(
                    R.string.document_label_file_size,
                    text = documentViewModel.fileSize,
                    withFullDivider = true
                )
            )
        }
        // The owner may be null. The click action reads documentViewModel.owner again when tapped,
        // so it uses the current model even after a toggle has replaced it.
        val owner = documentViewModel.owner
        items.addAll(
            listOf(
                DocumentHeaderCell(R.string.document_label_activity),
                DocumentGenericInfoCell(
                    R.string.document_label_owner,
                    text = owner?.fullName,
                    action = {
                        documentViewModel.owner?.let { user ->
                            view?.openProfile(user.id)
                        }
                    }
                )
            )
        )

        // The root shows no modified or created dates.
        if (!documentViewModel.isPersonalDocumentRoot) {
            items.addAll(
                listOf(
                    DocumentGenericInfoCell(
                        R.string.document_label_last_modified,
                        text = documentViewModel.updatedDisplayDate,
                    ),
                    DocumentGenericInfoCell(
                        R.string.document_label_created_at,
                        text = documentViewModel.createdDisplayDate,
                        withFullDivider = true
                    )
                )
            )
        }

        // The access section is left out for personal documents. An empty list shows the "all"
        // label; communities A and B show "A, B", the default joinToString separator.
        if (!documentViewModel.isPersonalDocument) {
            items.addAll(
                listOf(
                    DocumentHeaderCell(R.string.document_label_access),
                    DocumentGenericInfoCell(
                        R.string.document_label_communities,
                        text = if (documentViewModel.communities.isNotEmpty()) documentViewModel.communities.joinToString(
                            transform = { it.name }
                        ) else null,
                        textRes = if (documentViewModel.communities.isEmpty()) R.string.document_label_all_communities else null
                    ),
                    DocumentGenericInfoCell(
                        R.string.document_label_functions,
                        text = if (documentViewModel.functions.isNotEmpty()) documentViewModel.functions.joinToString(
                            transform = { it.name }
                        ) else null,
                        textRes = if (documentViewModel.functions.isEmpty()) R.string.document_label_all_functions else null,
                        withFullDivider = true
                    ),
                )
            )
        }
        view?.updateList(items)
        // The favorite action is hidden and disabled on the root; the icon follows the current
        // favorite flag.
        view?.updateMenu(!documentViewModel.isPersonalDocumentRoot, getFavoriteIconDrawable(), !documentViewModel.isPersonalDocumentRoot)
        logAnalytics()
    }

    override fun resumed() {
        logAnalytics()
    }

    private fun logAnalytics() {
        // A null attachment, as with a folder, logs null type and extension.
        analytics.logViewDocumentDetails(documentViewModel.isFolder, documentViewModel.attachment?.file_type, documentViewModel.attachment?.file_extension)
    }

    override fun favoriteClicked() {
        // The action is disabled while the request runs, so repeated taps cannot start overlapping
        // toggles.
        view?.updateMenu(false, getFavoriteIconDrawable())
        disposeBag.add(
            documentsDataManager.toggleFavoriteDocument(
                userDataManager.currentOrganisation.id, documentViewModel.id
            ).subscribeOn(subscribeOn).observeOn(observeOn).subscribe({ document ->
                documentViewModel = DocumentViewModel(document)
                view?.updateMenu(true, getFavoriteIconDrawable())
                // Other bus subscribers receive the updated model.
                eventBus.post(DocumentUpdateEvent(documentViewModel))
            }, {
                // On failure the action is enabled again and the icon is left unchanged; no error
                // is shown.
                view?.updateMenu(true, getFavoriteIconDrawable())
            })
        )
    }

    /**
     * A filled star marks a favorite and an outline star marks a document that is not a favorite.
     */
    @DrawableRes
    private fun getFavoriteIconDrawable(): Int = if (documentViewModel.isFavorite) R.drawable.ic_star_white_filled else R.drawable.ic_star_white_outline
}
