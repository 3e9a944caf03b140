/*
 * Builds the rows once in created(), from the users given at construction, sorted by lower-cased
 * full name so case does not change the order. Each UserViewItem's action asks the view to open
 * that user's profile. The view is kept between attach and detach.
 */
package com.dranotra.mobile.app.module.calendar.birthday

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

/**
 * Lists the users whose birthday falls on date, by name; tapping one opens the profile.
 */
class BirthdaysPresenter(
    private val date: Date,
    private val users: List<User>
) : BirthdaysMVPInterfaces.Presenter {

    private var view: BirthdaysMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: BirthdaysMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null
        disposeBag.clear()
    }

    /**
     * Each action reads view when tapped, not when built, so a tap after detach does nothing.
     */
    override fun created() {
        val items: List<ViewItem> = users
            .sortedBy { it.fullName.lowercase() }
            .map { user ->
                UserViewItem(
                    UserViewItem.UserDefaultData(
                        user.fullName,
                        iconUrl = user.profileImageUrl,
                        initials = user.initials,
                        action = { view?.navigateToProfile(user.id) }
                    )
                )
            }
        // An empty users list still reaches setupList, as an empty list.
        view?.setupList(items)
    }
}
