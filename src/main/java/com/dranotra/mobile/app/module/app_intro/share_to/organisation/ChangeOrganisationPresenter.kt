/*
 * Lets the user pick an organisation and, when needed, loads the data that goes with it. created()
 * turns each current organisation into a tappable cell, ticking the one whose id matches
 * selectedOrgId, and sends the list to the attached view. A tap either shows a trial-expired
 * dialog, returns the organisation at once when sharing to chat, or fetches its networks and then
 * teams and channels before reporting the full selection. Every request subscribes on subscribeOn
 * and delivers on observeOn, and all subscriptions go into one CompositeDisposable that detach()
 * clears along with the view.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.organisation

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangeOrganisationPresenter(
    private val selectedOrgId: String,
    private val fromShareToChat: Boolean,
    val userDataManager: UserDataManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ChangeOrganisationMVPInterfaces.Presenter {
    private var view: ChangeOrganisationMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: ChangeOrganisationMVPInterfaces.View) { this.view = view }
    /**
     * clear() cancels pending requests but leaves the bag usable, so a later attach() can start
     * new fetches.
     */
    override fun detach() { this.view = null; disposeBag.clear() }

    override fun created() {
        val list = userDataManager.currentOrganisations.map { org ->
            OrganisationCell(
                OrganisationCell.OrganisationCellData(org.id, org.name, org.brandIcon, org.id == selectedOrgId),
                object : OrganisationCell.OrganisationCellActions {
                    override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) { organisationTapped(org) }
                }
            )
        }
        view?.updateList(list)
    }

    private fun organisationTapped(organisation: Organisation) {
        // Checked before the share-to-chat branch, so an expired organisation is never returned or
        // fetched for.
        if (organisation.isTrialExpired()) {
            view?.showTrialExpiredDialog(userDataManager.bookSalesMeetingURL)
            return
        }
        if (fromShareToChat) {
            view?.newOrganisationSelected(organisation)
        } else fetchNetworks(organisation)
    }

    private fun fetchNetworks(organisation: Organisation) {
        // Each exit path below stops this dialog: no networks, a failed request, or the zipped
        // result.
        view?.startLoadingDialog()
        userDataManager.fetchNetworks(organisation.id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ networks ->
            if (networks.isNullOrEmpty()) {
                view?.stopLoadingDialog()
                view?.showNoNetworksAvailableDialog()
                return@subscribe
            }

            // A null or empty list has already returned above, so networks is non-empty here.
            onNetworksFetchSuccess(organisation, networks)
        }, { error: Throwable ->
            FACrashLogger.logException(error)
            view?.stopLoadingDialog()
            view?.showUnknownErrorAlert()
        }) .let { disposeBag.add(it) }
    }

    private fun onNetworksFetchSuccess(organisation: Organisation, networks: List<Network>) {
        if (networks.isEmpty()) {
            view?.stopLoadingDialog()
            view?.showNoNetworksAvailableDialog()
            return
        }
        // The first network in the returned order becomes the selection; for networks [A, B],
        // teams are fetched for A.
        fetchRemainingData(organisation, networks, networks[0])
    }

    private fun fetchRemainingData(organisation: Organisation, networks: List<Network>, selectedNetwork: Network) {
        // Holds the combined result of the teams and channels requests
        class DataResponse(val teams: List<Teams>, val channels: List<Channel>)

        val single1 = userDataManager.fetchTeams(organisation.id, selectedNetwork.id, false)
        val single2 = userDataManager.fetchChannels(organisation.id, false)
        // zip emits only once both requests succeed; if either fails, the error branch runs and,
        // unlike fetchNetworks, nothing is logged.
        Single.zip(single1, single2) { teams, channels -> DataResponse(teams, channels) }
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ response ->
            view?.stopLoadingDialog()
            view?.newOrganisationSelected(organisation, selectedNetwork, networks, response.teams, response.channels)
        }, {
            view?.stopLoadingDialog()
            view?.showUnknownErrorAlert()
        }) .let {
            disposeBag.add(it)
        }
    }
}
