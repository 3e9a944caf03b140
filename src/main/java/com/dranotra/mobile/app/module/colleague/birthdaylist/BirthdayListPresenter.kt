/*
 * Loads the birthdays of the current network, turns them into a flat list of day headers and user
 * rows, and pushes that list and the loading state to the attached view. Every fetch goes through
 * fetchBirthdayList, which is guarded by isLoading so that only one request runs at a time. Create
 * and attach make delta requests, while pull-to-refresh asks for a full one. Results arrive on the
 * main thread, replace items and are handed over by updateView; tapping a row calls back into the
 * view to open a profile.
 */
package com.dranotra.mobile.app.module.colleague.birthdaylist

import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.BaseFAPresenter
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.colleague.birthdaylist.cells.BirthdayCalendarHeaderView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BirthdayListPresenter(private val userDataManager: UserDataManager,
                            private val analytics: OTAnalytics) :
        BaseFAPresenter<BirthdayListPresenter.ViewInterface>() {

    /**
     * The flat list currently shown. It is replaced wholesale on each successful fetch and kept as
     * is when a fetch fails.
     */
    private var items = arrayListOf<ViewItem>()
    private var isLoading = false
    override fun onAttachView() {
        super.onAttachView()
        fetchBirthdayList()
    }

    fun onCreate() {
        fetchBirthdayList()
    }

    fun onRefreshView() {
        fetchBirthdayList(isDeltaRequest = false)
    }

    private fun fetchBirthdayList(isDeltaRequest: Boolean = true) {
        // The spinner is turned on before the guard, so a call arriving mid-request still shows
        // loading until the running request ends.
        view?.viewIsLoading(true)

        if (isLoading)
            return
        isLoading = true

        // Without a current network nothing is requested, and the flag is cleared so a later call
        // can try again.
        val currentNetworkId = userDataManager.getCurrentNetwork()?.id ?: run {
            isLoading = false
            return
        }

        // The request runs on a new thread and its result is delivered on the main thread, so
        // items and the view are only touched there.
        val observable = userDataManager.fetchAllBirthdays(
                currentNetworkId,
                isDeltaRequest
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

        observable
                .subscribe(
                        {
                            isLoading = false
                            setBirthdaysWithBirthaylist(it)
                            updateView()
                        },
                        {
                            // On failure only the spinner stops; the previous items stay on
                            // screen.
                            isLoading = false
                            view?.viewIsLoading(false)
                        }
                )
    }

    fun updateView() {
        view?.showItems(items)
        view?.viewIsLoading(false)
    }

    // Each day with birthdays becomes a header followed by its users
    private fun setBirthdaysWithBirthaylist(birthdays: List<BirthdayModel>) {
        // Days are sorted by their day string and days without entries are dropped. For example,
        // day A with two users and day B with none give [header A, user1, user2].
        this.items = birthdays.sortedBy { it.day }.mapNotNull {
            if (it.birthdayDataList.isNotEmpty()) {
                val headerItem = getBirthdayHeader(it.day)
                val items = getBirthdayViewItems(it.birthdayDataList)
                val array = arrayListOf<ViewItem>()
                array.add(headerItem)
                array.addAll(items)
                array
            } else {
                null
            }
        }.flatMap{ it }.toCollection(ArrayList())
    }

    private fun getBirthdayHeader(day: String): BirthdayCalendarHeaderView {
        val date = DateHelper.getDefaultFormattedDate(day)
        var dateShortString = ""
        var resourceId: Int? = null
        var isBirthdayToday = false
        date?.let {
            // For example, the 5th of March formats as "05 Mar" in an English locale and becomes
            // "05 mar.". An unparseable day leaves an empty string, no day-of-week resource and
            // isToday false.
            dateShortString = DateHelper.getFormattedDate(it, "dd MMM").lowercase() + "."
            resourceId = DateHelper.getDayOfWeekBirthday(it)
            isBirthdayToday =  DateHelper.isTodaysDayAndMonth(it)
        }
        return BirthdayCalendarHeaderView(
                BirthdayCalendarHeaderViewData(
                        isToday = isBirthdayToday,
                        resourceDat = resourceId,
                        dateShortString = dateShortString
                )
        )
    }

    private fun openProfile(userId: String) {
        // Passes the signed-in user's id along with the tapped one.
        view?.openProfile(userId, userDataManager.getCurrentUser().id)
    }

    private fun getBirthdayViewItems(birthdayList: List<BirthdayDataEntity>): List<BirthdayCalendarUserViewItem> {
        return birthdayList.map {
            // Each row's action captures its own entity's id, so a tap opens that colleague's
            // profile.
            BirthdayCalendarUserViewData(
                    iconUrl = it.profile_img,
                    fullname = it.full_name,
                    initials = it.initials,
                    action = {
                        openProfile(it.id)
                    }
            )
        }.map {
            BirthdayCalendarUserViewItem(it)
        }
    }

    fun created() {
        analytics.logViewBirthdayOverview()
    }

    /**
     * Logs the same event as created, so each resume counts as another view of the overview.
     */
    fun resumed() {
        analytics.logViewBirthdayOverview()
    }

    /**
     * Adapts the row data to the shared UserViewItem; fullname is passed as the first positional
     * argument of UserDefaultData.
     */
    class BirthdayCalendarUserViewItem(data: BirthdayCalendarUserViewData) : UserViewItem(
            UserDefaultData(
                    data.fullname,
                    iconUrl = data.iconUrl,
                    action = data.action,
                    initials = data.initials
            )
    )

    data class BirthdayCalendarUserViewData(
            val iconUrl: String,
            val fullname: String,
            val initials: String?,
            val action: () -> Unit)

    data class BirthdayCalendarHeaderViewData(val isToday: Boolean,
                                              val resourceDat: Int?,
                                              val dateShortString: String)


    /**
     * Callbacks the presenter makes on its view. Every call goes through the nullable view, so
     * none happen while no view is attached.
     */
    interface ViewInterface : FAPresenter.ViewInterface {
        fun showItems(items: List<ViewItem>)

        fun openProfile(userId: String,
                        currentUserId: String)

        fun viewIsLoading(isLoading: Boolean)
    }
}
