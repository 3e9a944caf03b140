/*
 * Drives the network switcher. It lists the user's cached networks, fetches them again for the
 * current organisation on refresh, and switches to a tapped network once that network's teams have
 * been fetched. Each list becomes OrganisationCell rows with the current network marked, and every
 * tap returns through one shared actions object to didClickNetwork. Fetches run on a new thread
 * and report on the Android main thread, and detach() disposes any that are still running.
 */
package com.dranotra.mobile.app.module.more.networks

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SwitchNetworksPresenter(
    private val view: ViewInterface,
    private val model: Model,
) {
    private val userDataManager: UserDataManager = model.userDataManager
    /**
     * Holds the refresh and switch subscriptions, and clear() in detach disposes them while
     * leaving the bag usable.
     */
    private val disposeBag = CompositeDisposable()

    fun detach() {
        disposeBag.clear()
    }

    fun created() {
        // Shows the cached list without a fetch or a spinner.
        createNetworkItems(userDataManager.currentNetworks)
    }

    fun refreshNetworks() {
        view.setRefreshing(true)
        disposeBag.add(
            userDataManager.fetchNetworks(userDataManager.currentOrganisation.id).subscribeOn(
                Schedulers.newThread()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { networks ->
                    view.setRefreshing(false)
                    // An empty list gives the user no network to stay on, so the view's alert
                    // offers logout in place of a list.
                    if (networks.isEmpty()) {
                        view.showErrorAlert(
                            R.string.boot_no_networks_title,
                            R.string.boot_no_networks_body
                        )
                    } else {
                        // For example, if the fetched list holds networks A and B but the current
                        // network is C, the list is left unchanged and the unavailable alert is
                        // shown.
                        val selectedNetwork =
                            networks.find { it.id == userDataManager.currentNetwork.id }
                        if (selectedNetwork != null) {
                            createNetworkItems(networks)
                        } else {
                            view.showErrorAlert(
                                R.string.boot_network_unavailable_title,
                                R.string.boot_network_unavailable_body
                            )
                        }
                    }
                },
                {
                    // Any fetch failure only shows the generic OK alert and leaves the current
                    // list as it was.
                    view.setRefreshing(false)
                    view.showUnknownErrorAlert()
                }
            )
        )
    }

    private fun createNetworkItems(networks: List<Network>) {
        // A cell is marked selected when its id equals the current network's id, and the third
        // field is always null here.
        val items = networks.map { item ->
            OrganisationCell(
                OrganisationCell.OrganisationCellData(
                    item.id, item.name, null, item.id == userDataManager.currentNetwork.id
                ), networkCellActions
            )
        }

        view.updateItems(items)
    }

    /**
     * One object serves every cell, and only the id from the tapped cell's data is used.
     */
    private val networkCellActions = object : OrganisationCell.OrganisationCellActions {
        override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
            didClickNetwork(organisationCellData.id)
        }
    }

    fun didClickNetwork(networkId: String) {
        view.startLoadingDialog()
        val network = model.userDataManager.getNetworkById(networkId)
        if (network != null) {
            disposeBag.add(
                userDataManager.fetchTeams(
                    userDataManager.currentOrganisation.id, network.id
                )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The teams result itself is ignored. The switch is committed only
                            // after that fetch succeeds, and the network is stored before the
                            // event is posted.
                            val event =
                                NetworkChangeEvent(network.id, network.name)
                            model.userDataManager.storeCurrentNetwork(network)
                            model.eventBus.post(event)
                            view.stopLoadingDialog()
                            view.finishNetworkSwitch()
                        },
                        {
                            // On failure the dialog closes with no alert, and the stored current
                            // network stays unchanged.
                            view.stopLoadingDialog()
                        }
                    )
            )
        }
    }

    fun logout() {
        // Logs out through the model, then sends the view back to the splash screen.
        model.logOut()
        view.returnToSplashScreen()
    }

    /**
     * Callbacks the presenter makes into its screen, which SwitchNetworksFragment implements.
     */
    interface ViewInterface {
        fun updateItems(items: List<OrganisationCell>)
        fun setRefreshing(refreshing: Boolean?)
        fun showErrorAlert(title: Int, message: Int)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun finishNetworkSwitch()
        fun showUnknownErrorAlert()
        fun returnToSplashScreen()
    }
}
