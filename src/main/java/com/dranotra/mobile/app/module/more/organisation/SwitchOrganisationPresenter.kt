/*
 * Drives the organisation switch screen: it builds list rows from the user's organisations,
 * reloads them on demand, and handles switching and logout. created() builds rows from the cached
 * organisations. refreshOrganisations replaces them only when the fetched list is non-empty, still
 * contains the current organisation, and that organisation's trial has not expired. Tapping a row
 * clears several managers' cached data, switches the organisation and sends the view to the splash
 * screen. Fetch subscriptions go into one CompositeDisposable that detached() clears, so a result
 * arriving after detach does not reach the view.
 */
package com.dranotra.mobile.app.module.more.organisation

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SwitchOrganisationPresenter(
    val view: ViewInterface,
    val model: Model
) {
    interface ViewInterface {
        fun setRefreshing(refreshing: Boolean?)
        fun updateItems(items: List<OrganisationCell>)
        fun showUnexpectedErrorAlert()
        fun showTrialExpiredDialog(appointmentURL: String)
        fun showErrorAlert(title: Int, message: Int)
        fun returnToSplashScreen()
    }

    private val userDataManager: UserDataManager = model.userDataManager
    /**
     * clear() disposes the pending subscriptions but keeps the bag usable, so later refreshes can
     * still add to it.
     */
    private var disposeBag = CompositeDisposable()
    /**
     * One action object is shared by all rows and passes only the tapped row's id on to
     * didClickOrganisation.
     */
    val organisationCellActions = object : OrganisationCell.OrganisationCellActions {
        override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) = didClickOrganisation(organisationCellData.id)
    }

    fun detached() {
        disposeBag.clear()
    }

    fun created() {
        createOrganisationItems(userDataManager.currentOrganisations)
    }

    fun refreshOrganisations() {
        // Both the success and the error path turn the spinner off again.
        view.setRefreshing(true)
        // The fetch runs on a new thread, and results come back on the main thread because every
        // branch touches the view.
        disposeBag.add(userDataManager.fetchOrganisations().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newOrganisations ->
                view.setRefreshing(false)
                // An empty result leaves the current rows unchanged and offers logout through the
                // error dialog.
                if (newOrganisations.isEmpty()) {
                    view.showErrorAlert(
                        R.string.boot_no_organisations_title,
                        R.string.boot_no_organisations_body
                    )
                    return@subscribe
                }

                // The fetched list is matched by id against the current organisation. If no entry
                // matches, an "unavailable" alert is shown instead of rows.
                val currentOrganisation = newOrganisations.find { org ->
                    val id = org.id
                    id == userDataManager.getCurrentOrganisation().id
                }

                if (currentOrganisation == null) {
                    view.showErrorAlert(
                        R.string.boot_organisation_unavailable_title,
                        R.string.boot_organisation_unavailable_body
                    )
                    return@subscribe
                }

                // With an expired trial the list is not rebuilt, and the dialog gets the sales
                // meeting URL.
                if (currentOrganisation.isTrialExpired()) {
                    view.showTrialExpiredDialog(userDataManager.getBookSalesMeetingURL())
                    return@subscribe
                }

                createOrganisationItems(newOrganisations)
            }, {
                    // Any fetch error ends in the same generic alert, and the error itself is not
                    // shown.
                    error ->
                view.setRefreshing(false)
                view.showUnexpectedErrorAlert()
            }))
    }

    /**
     * Rebuilds every row and marks one as selected by id. With current id "b" and organisations a,
     * b, c, only the second row is bold and ignores taps.
     */
    private fun createOrganisationItems(organisations: List<Organisation>) {
        val items = ArrayList<OrganisationCell>()
        for (org in organisations) {
            val organisationCellData = OrganisationCell.OrganisationCellData(
                id = org.id,
                name = org.name,
                imgUrl = org.brandIcon,
                selected = org.id == userDataManager.getCurrentOrganisation().id
            )
            items.add(OrganisationCell(organisationCellData, organisationCellActions))
        }
        view.updateItems(items)
    }

    fun didClickOrganisation(organisationId: String) {
        // Cached data of the old organisation is cleared before the switch, and the splash screen
        // is shown after it.
        clearData()
        model.userDataManager.switchOrganization(organisationId)

        view.returnToSplashScreen()
    }

    fun logout() {
        // The model logs out first, then the view returns to the splash screen.
        model.logOut()
        view.returnToSplashScreen()
    }

    private fun clearData() {
        // Clears the current organisation and network, then the survey, e-learning, calendar and
        // chat stores.
        model.userDataManager.clearCurrentOrganisationAndNetwork()
        model.surveyDataManager.clearCache()
        model.elearningManager.clearCache()
        model.calendarDataManager.clearCache()
        model.chatDataManager.clearChatStore()
    }
}
