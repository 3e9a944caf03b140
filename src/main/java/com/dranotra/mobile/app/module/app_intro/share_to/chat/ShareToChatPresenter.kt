package com.dranotra.mobile.app.module.app_intro.share_to.chat

import android.net.ConnectivityManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBasePresenter
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for sharing content from another app to chat. After the shared boot it shows the
 * organisation the content is shared in (with a picker when the user has more than one) and the
 * text input; the default schedulers run network work on a new thread and deliver results on the
 * main thread.
 */
class ShareToChatPresenter(
    model: Model,
    connectivityManager: ConnectivityManager,
    subscribeOn: Scheduler = Schedulers.newThread(),
    observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ShareToBasePresenter<ShareToChatViewInterface>(model, connectivityManager, subscribeOn, observeOn) {

    /**
     * The organisation shared in; null until [initialize] has run.
     */
    var selectedOrganisationId: String? = null
        private set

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
        view?.onLoadReady()
    }

    /**
     * Shares in [organisation] from now on. An organisation whose trial has ended is refused with
     * the trial dialog, and the previous one stays chosen.
     */
    fun newOrganisationSelected(organisation: Organisation) {
        if (organisation.isTrialExpired()) {
            view?.showTrialExpiredDialog(model.userDataManager.bookSalesMeetingURL, model.userDataManager.currentOrganisations.size > 1)
            return
        }
        updateBrandThemeColors(organisation)
        selectedOrganisationId = organisation.id
        view?.updateOrganisationCell(createOrganisationCell(organisation))
    }

    /**
     * Records what was shared to chat. This screen has no conversation to send it to: it only
     * chooses the organisation, so nothing is posted here.
     */
    override fun onSendClicked(message: String) {
        val types = ArrayList<OTAnalytics.ShareToContentType>()
        if (message.isNotEmpty()) {
            types.add(OTAnalytics.ShareToContentType.Text)
        }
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
