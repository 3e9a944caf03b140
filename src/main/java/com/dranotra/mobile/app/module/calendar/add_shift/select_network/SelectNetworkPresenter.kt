/*
 * Reads userDataManager.currentNetworks on each call, sorts it by lower-cased name so case does
 * not change the order, and turns it into SimpleSelectionCell rows whose tap passes the
 * community's id to closePage. created() decides whether the search bar shows and fills the full
 * list; searchNetwork then filters that sorted list again on each query. The view is held only
 * between attachView and detachView, and every call to it is null-safe, so calls after detach do
 * nothing.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_network

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.module.calendar.cells.SimpleSelectionCell
import io.reactivex.disposables.CompositeDisposable

/**
 * Lists the user's communities, sorted by name, for the add-exchange form; tapping one returns it.
 * The search bar shows only when the list is long.
 */
class SelectNetworkPresenter(
    private val userDataManager: UserDataManager
) : SelectNetworkMVPInterfaces.Presenter {

    private var view: SelectNetworkMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: SelectNetworkMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposeBag.clear()
    }

    override fun created() {
        // The bar shows only above the threshold: 9 communities show it, 8 do not.
        view?.showSearchBar(userDataManager.currentNetworks.size > SEARCH_BAR_THRESHOLD)
        view?.updateList(createViewItems(sortedNetworks()))
    }

    override fun resumed() {
    }

    override fun searchNetwork(searchQuery: String?) {
        // Surrounding spaces are dropped, so a query of only spaces counts as empty and lists
        // every community.
        val query = searchQuery?.trim().orEmpty()
        val networks = if (query.isEmpty()) {
            sortedNetworks()
        } else {
            sortedNetworks().filter { it.name.contains(query, ignoreCase = true) }
        }

        if (networks.isEmpty()) {
            // The list is emptied before the no-results screen shows, so no rows of an earlier
            // query stay behind it.
            view?.updateList(emptyList())
            view?.showNoResultsScreen(query)
        } else {
            view?.clearNoResultsScreen()
            view?.updateList(createViewItems(networks))
        }
    }

    private fun sortedNetworks(): List<Network> =
        userDataManager.currentNetworks.sortedBy { it.name.lowercase() }

    private fun createViewItems(networks: List<Network>): List<ViewItem> {
        return networks.mapIndexed { index, network ->
            SimpleSelectionCell(network.name, index == networks.size - 1) {
                view?.closePage(network.id)
            }
        }
    }

    private companion object {
        /**
         * More communities than this get the search bar.
         */
        const val SEARCH_BAR_THRESHOLD = 8
    }
}
