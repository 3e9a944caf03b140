/*
 * Fetches the schedules for one week of the current organisation, groups them by network name and
 * turns them into a sorted list of network headers and function rows for the view. attach must
 * come before created(), because every view call goes through a nullable reference. detach drops
 * the view and disposes any load still running. By default, fetching is subscribed on a new thread
 * and results are delivered on the Android main thread; both schedulers can be replaced through
 * the constructor.
 */
package com.dranotra.mobile.app.module.calendar.schedules

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.cells.FunctionCell
import com.dranotra.mobile.app.module.calendar.cells.NetworkCell

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

class ScheduleListPresenter(private val weekStartDate: Date,
                            private val userDataManager: UserDataManager,
                            private val calendarDataManager: CalendarDataManager,
                            private val subscribeOn: Scheduler = Schedulers.newThread(),
                            private val observeOn: Scheduler = AndroidSchedulers.mainThread())
    : ScheduleListMVPInterfaces.Presenter {

    private var view: ScheduleListMVPInterfaces.View? = null
    /**
     * Holds each load's subscription so that detach can dispose every one of them; after clear()
     * the bag still accepts new subscriptions.
     */
    private val disposeBag = CompositeDisposable()

    override fun attach(view: ScheduleListMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null
        disposeBag.clear()
    }

    override fun created() {
        this.view?.setToolbarTitle(DateHelper.getWeekNo(weekStartDate))
        this.loadSchedules()
    }

    override fun resumed() {
    }

    override fun refresh() {
        // Only refresh clears the week's schedule cache; created() loads without clearing it.
        calendarDataManager.clearScheduleCache(weekStartDate)
        loadSchedules()
    }

    private fun loadSchedules() {
        this.view?.startLoading()

        // The organisation id is read again on every load. Success and error both stop the loading
        // state, but an error shows nothing else, so the list keeps its previous items.
        disposeBag.add(calendarDataManager
                .fetchSchedules(userDataManager.getCurrentOrganisation().id, weekStartDate)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ schedules ->
                    view?.stopLoading()
                    handleSchedulesResponse(schedules)
                }
                ) {
                    view?.stopLoading()
                })
    }

    private fun handleSchedulesResponse(schedules: List<Schedule>) {
        // Function name and schedule path, grouped per network name
        class FunctionViewModel(val name: String?, val path: String)

        val map = mutableMapOf<String, MutableList<FunctionViewModel>>()
        for (schedule in schedules) {
            /**
             * A schedule whose networkId matches no current network is dropped entirely. A
             * schedule whose function is not found among the member functions of its organisation
             * is still added, with a null name.
             */
            val network = userDataManager.currentNetworks.firstOrNull { it.id == schedule.networkId }
            val networkName = network?.name
            val functions = userDataManager.currentFunctions.filter { it.isMember && it.organizationId == schedule.organizationId }
            val function = functions.firstOrNull { it.id == schedule.functionId }
            val functionName = function?.name

            networkName?.let {
                if (!map.containsKey(networkName)) {
                    map[networkName] = mutableListOf()
                }
                map[networkName]!!.add(FunctionViewModel(functionName, schedule.path))
            }
        }
        // The map is also empty when schedules arrived but none of them matched a network.
        if (map.isEmpty()) {
            view?.showEmptyList()
            return
        }
        val list: MutableList<ViewItem> = mutableListOf()
        // Network names are sorted in natural String order, and within each network, rows with a
        // null name sort first.
        for ((key, value) in map.toSortedMap()) {
            list.add(NetworkCell(key))
            val functionList = value.sortedBy { it.name }
            for (i in functionList.indices) {
                val function = functionList[i]
                // For example, network B with functions y and x and network A with function z
                // give: A, z(last), B, x, y(last).
                val last = i == functionList.size - 1
                list.add(FunctionCell(function.name, last) {
                    view?.openSchedule(function.path)
                })
            }
        }
        view?.updateList(list)
    }
}
