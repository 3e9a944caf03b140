/*
 * Fetches the dial-code list off the main thread, turns each PhoneNumber into a DialCodeCell and
 * hands the list to the view. Every search fetches the list again and filters it without regard to
 * case across four fields. Tapping a row posts a ChangeDialCodeEvent carrying that dial code and
 * then closes the page. Call attach before created or any search so results can reach a view;
 * detach cancels pending fetches.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.PhoneNumber
import com.dranotra.mobile.app.event.ChangeDialCodeEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DialCodeChooserPresenter(
    val userDataManager: UserDataManager,
    val eventBus: FaBus,
) : DialCodeChooserMVPInterfaces.Presenter {

    /**
     * Null before attach and after detach; a result that arrives then is dropped by the safe call.
     */
    var view: DialCodeChooserMVPInterfaces.View? = null
    val disposeBag = CompositeDisposable()

    override fun attach(view: DialCodeChooserMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        eventBus.unregister(this)
        // clear disposes pending fetches but leaves the bag usable, so a later attach can add new
        // ones.
        disposeBag.clear()
    }

    override fun resumed() {}

    override fun created() {
        // The empty error handler ignores a failed fetch and leaves the list as it was.
        disposeBag.add(userDataManager.fetchDialCodes()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.updateList(createViewItems(it))
            }, {}))
    }

    override fun onSearchTextChanged(query: String) {
        disposeBag.add(userDataManager.fetchDialCodes()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // Example: the query "us" keeps an entry whose countryCode is "US", and also
                // "Australia", because the match ignores case and any of the four fields may
                // match.
                val filteredList = if(query.isEmpty()) it else it.filter { phoneNumber -> phoneNumber.countryCode.contains(query, true)
                        || phoneNumber.dialCode.contains(query, true)
                        || phoneNumber.name.contains(query, true)
                        || phoneNumber.nameEng.contains(query, true)
                }

                view?.updateList(createViewItems(filteredList))
            }, {}))
    }

    private fun createViewItems(phoneNumbers: List<PhoneNumber>): List<ViewItem> {
        return phoneNumbers.map {
            // Each action lambda keeps its own PhoneNumber. It posts only that entry's dial code,
            // then closes the page through whatever view is attached at tap time.
            DialCodeCell(
                flagIcon = it.icon,
                title = it.name,
                subtitle = it.nameEng,
                dialCode = it.dialCode,
                action = {
                    eventBus.post(ChangeDialCodeEvent(it.dialCode))
                    view?.closePage()
                }
            )
        }
    }
}
