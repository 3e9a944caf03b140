/*
 * Lists the given networks as selectable cells, marking the one whose id equals selectedNetworkId,
 * and on a tap loads the teams of the selected organisation for the tapped network. The view must
 * be attached before created() is called, or the list never reaches it. The fetch runs on the
 * subscribeOn scheduler and reports back on observeOn. Loading, success and error are all sent
 * through the nullable view, so results that arrive after detach() are dropped. detach() also
 * clears the shared disposable bag.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.network

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangeNetworkPresenter(
    private val selectedOrgId: String,
    private val selectedNetworkId: String,
    private val networks: List<Network>,
    val userDataManager: UserDataManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ChangeNetworkMVPInterfaces.Presenter {

    private var view: ChangeNetworkMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: ChangeNetworkMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null
        // clear() disposes any pending fetch but keeps the bag usable, so a later attach and fetch
        // still work.
        disposeBag.clear()
    }

    override fun created() {
        val items = networks.map {
            // Each action captures its own Network from the map, so a tap fetches for that network
            // whatever the cell data holds.
            OrganisationCell(organisationCellData = OrganisationCell.OrganisationCellData(it.id, it.name, selected = it.id == selectedNetworkId),
                    organisationCellActions = object : OrganisationCell.OrganisationCellActions {
                        override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
                            fetchRemainingData(selectedOrgId, selectedNetwork = it)
                        }
                    })
        }
        view?.updateList(items)
    }

    private fun fetchRemainingData(organisationId: String, selectedNetwork: Network) {
        val teams =  userDataManager.fetchTeams(organisationId, selectedNetwork.id, false)
        view?.startLoadingDialog()


        // The loading dialog is shown before subscribing, and both the success and error branches
        // close it.
        val fetchRemainingDataDisposeBag = teams
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({

                    view?.stopLoadingDialog()
                    // The view receives the tapped network together with the teams that were
                    // fetched for it.
                    view?.newNetworkSelected(selectedNetwork, it)

                }, {
                    view?.stopLoadingDialog()
                    view?.showUnknownErrorAlert()
                })

        disposeBag.add(fetchRemainingDataDisposeBag)
    }

}
