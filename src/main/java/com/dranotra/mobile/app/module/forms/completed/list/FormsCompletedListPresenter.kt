/*
 * Loads and shows a paged list of submitted or draft form submissions, optionally narrowed by a
 * search query, and handles the actions on each row. created, search and refresh reset paging and
 * call fetchForms. fetchForms picks a data-manager call from the page filter and runs it on
 * subscribeOn, delivering on observeOn. handleFormsResponse then replaces the list on a first page
 * or appends on later pages. The cursor and hasMoreItems from each response drive scrolledToBottom
 * paging, while isFetching keeps requests from overlapping. attach must come before events are
 * received, and detach disposes pending work and unregisters from the bus.
 */
package com.dranotra.mobile.app.module.forms.completed.list

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.FormSubmission
import com.dranotra.mobile.app.event.FormSubmissionDeletedEvent
import com.dranotra.mobile.app.event.FormSubmissionUpdatedEvent
import com.dranotra.mobile.app.module.forms.FormCompletedListViewModel
import com.dranotra.mobile.app.module.forms.completed.cells.FormCompletedListViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FormsCompletedListPresenter(
    private val formsCompletedPageFilter: FormsCompletedListFragment.FormsCompletedPageFilter,
    private val userDataManager: UserDataManager,
    private val formsDataManager: FormsDataManager,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : FormsCompletedListMVPInterfaces.Presenter {

    private var view: FormsCompletedListMVPInterfaces.View? = null
    private var searchQuery: String? = null
    private val disposeBag = CompositeDisposable()
    /**
     * Passed to the data manager as the page position and replaced by the response's next cursor
     * after every successful page. refresh restores this same starting value.
     */
    private var cursor: String? = "true"
    /**
     * Becomes false once a response has a null or empty next cursor, and then blocks every further
     * fetch until refresh sets it back to true.
     */
    private var hasMoreItems = true
    private var isFetching = false
    /**
     * Holds the latest fetch subscription so refresh can remove it from disposeBag;
     * CompositeDisposable.remove also disposes it.
     */
    private var fetchDisposable: Disposable? = null
    private var initialDataLoaded = false
    /**
     * One shared instance, so hideListLoader removes the same card that showListLoader added.
     */
    private val loadingCard = LoadingCard()

    override fun attach(view: FormsCompletedListMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        // clear, rather than dispose, keeps the composite usable if the presenter is attached
        // again later.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        // This is reset so that a refresh always starts a request. Any earlier request that is
        // still pending is disposed so it cannot deliver its result.
        fetchDisposable?.let { disposeBag.remove(it) }
        fetchDisposable = null
        isFetching = false
        fetchForms()
    }

    override fun created() {
        refresh()
    }

    override fun resumed() {

    }

    override fun search(query: String?) {
        searchQuery = query
        // Empties the list first so rows from the previous query are not shown while the new query
        // loads.
        view?.updateList(arrayListOf())
        refresh()
    }

    override fun scrolledToBottom() {
        // Later pages pass initialLoad = false, so results are appended and the footer loader card
        // is used instead of the full-screen loader.
        fetchForms(false)
    }

    private fun fetchForms(initialLoad: Boolean = true) {
        // The request is chosen here, before the guard below, so a search filter without a query
        // shows its default state even when called from scrolling.
        val fetchObservable = when (formsCompletedPageFilter) {
            FormsCompletedListFragment.FormsCompletedPageFilter.Submitted -> formsDataManager.fetchSubmittedForms(
                userDataManager.getCurrentOrganisation().id,
                cursor
            )
            FormsCompletedListFragment.FormsCompletedPageFilter.SubmittedSearch -> {
                if (searchQuery != null) {
                    formsDataManager.searchSubmittedForms(
                        userDataManager.getCurrentOrganisation().id,
                        cursor,
                        searchQuery!!
                    )
                } else {
                    // No query has been given yet, so the default search state is shown and no
                    // request is made.
                    view?.showSearchDefaultState()
                    return
                }
            }
            FormsCompletedListFragment.FormsCompletedPageFilter.Drafts -> formsDataManager.fetchDraftForms(
                userDataManager.getCurrentOrganisation().id,
                cursor
            )
            FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch -> {
                if (searchQuery != null) {
                    formsDataManager.searchDraftForms(
                        userDataManager.getCurrentOrganisation().id,
                        cursor,
                        searchQuery!!
                    )
                } else {
                    view?.showSearchDefaultState()
                    return
                }
            }
        }

        // For example, a scroll to the bottom while the first page is still loading is ignored,
        // because isFetching is already true.
        if (hasMoreItems && !isFetching) {
            isFetching = true
            if (initialLoad) {
                view?.startLoading()
            }
            disposeBag.add(
                fetchObservable.subscribeOn(subscribeOn).observeOn(observeOn)
                    .subscribe({ response ->
                        isFetching = false
                        if (initialLoad) {
                            view?.stopLoading()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }

                        handleFormsResponse(response.messages, initialLoad)
                        // Example: nextCursor "abc" stores "abc" and keeps paging with a footer
                        // loader; a null or "" cursor sets hasMoreItems to false and no loader
                        // card is shown.
                        cursor = response.meta.pagination?.nextCursor
                        hasMoreItems = response.meta.pagination?.nextCursor?.isNotEmpty() ?: false
                        if (hasMoreItems) {
                            view?.showListLoader(loadingCard)
                        }
                        initialDataLoaded = true
                    }, { throwable ->
                        isFetching = false
                        // Failures are logged and, on a first page, shown as an error; a failed
                        // later page only hides the footer loader.
                        throwable.printStackTrace()
                        FACrashLogger.logException(throwable)
                        if (initialLoad) {
                            view?.stopLoading()
                            view?.showUnknownError()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }
                        initialDataLoaded = true
                    }).also { fetchDisposable = it }
            )
        }
    }

    private fun handleFormsResponse(forms: List<FormSubmission>?, initialLoad: Boolean) {
        // Only a first page is treated as empty. Plain lists show the empty state, and search
        // lists show a not-found message with the query, or "" if there is none.
        if (initialLoad && (forms == null || forms.isEmpty())) {
            view?.updateList(arrayListOf())
            when (formsCompletedPageFilter) {
                FormsCompletedListFragment.FormsCompletedPageFilter.Submitted, FormsCompletedListFragment.FormsCompletedPageFilter.Drafts -> view?.showEmptyList()
                FormsCompletedListFragment.FormsCompletedPageFilter.SubmittedSearch, FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch -> view?.showSearchNotFoundError(
                    searchQuery ?: ""
                )
            }

            return
        }

        // The second argument is true for Drafts and DraftsSearch, marking each row as a draft.
        val formCompletedListViewItems = forms!!.map {
            createFormCompletedListViewItem(
                FormCompletedListViewModel(
                    it,
                    formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.Drafts || formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch
                )
            )
        }

        // A first page replaces whatever rows are shown, and later pages are added after them.
        if (initialLoad) {
            view?.updateList(formCompletedListViewItems)
        } else {
            view?.appendToList(formCompletedListViewItems)
        }
    }

    private fun createFormCompletedListViewItem(formCompletedListViewModel: FormCompletedListViewModel): ViewItem {
        return FormCompletedListViewItem(
            formCompletedListViewModel,
            {
                // Tapping a draft row opens it for editing; a row in a submitted list opens it for
                // viewing.
                if (formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.Drafts || formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch) {
                    view?.editForm(formCompletedListViewModel.submissionId)
                } else {
                    view?.openForm(formCompletedListViewModel.submissionId)
                }
            },
            {
                overflowMenuClicked(formCompletedListViewModel.submissionId)
            }
        )
    }

    private fun overflowMenuClicked(formSubmissionId: String) {
        val actionSheetDialog = ActionSheetDialog()
        // A linked map keeps insertion order, so Edit is listed before Delete. Each key is a
        // string resource id that is later passed back as the selected action, and each value
        // pairs an icon with an optional tint colour.
        val items = linkedMapOf<Int, Pair<Int, Int?>>()
        items.put(R.string.edit_from_action, Pair(R.drawable.ic_edit_outline, null))
        items.put(
            R.string.delete_from_action,
            Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
        )
        actionSheetDialog.setUpDialog(
            R.string.notification_center_title,
            null,
            null,
            null,
            items,
            null,
            null,
            null,
            object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    // The selected key is matched against the same string resource ids used as map
                    // keys above.
                    when (key) {
                        R.string.edit_from_action -> {
                            view?.editForm(formSubmissionId)
                        }
                        R.string.delete_from_action -> {
                            deleteFormSubmission(formSubmissionId)
                        }
                    }
                }
            },
            null,
            null
        )

        view?.openBottomSheet(actionSheetDialog)
    }

    /**
     * The row is not removed here. On success a FormSubmissionDeletedEvent is posted, and this
     * presenter's own handler then removes the row once the server call has completed.
     */
    private fun deleteFormSubmission(formSubmissionId: String) {
        disposeBag.add(
            formsDataManager.deleteFormSubmission(
                userDataManager.getCurrentOrganisation().id,
                formSubmissionId
            )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    {
                        eventBus.post(FormSubmissionDeletedEvent(formSubmissionId))
                    },
                    {
                        FACrashLogger.logException(it)
                        // A failed delete leaves the list unchanged and only shows an error
                        // dialog.
                        view?.showErrorDialog()
                    })
        )
    }

    //Events
    @Subscribe
    fun onEvent(event: FormSubmissionDeletedEvent) {
        // Reacts to deletions posted by this presenter and by any other poster on the bus while it
        // is attached.
        view?.removeItem(event.formSubmissionId)
    }

    @Subscribe
    fun onEvent(event: FormSubmissionUpdatedEvent) {
        // Only draft lists react to an update. The submission is removed and reinserted at the
        // top, so an edited draft moves to the top as a draft row.
        if (formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.Drafts || formsCompletedPageFilter == FormsCompletedListFragment.FormsCompletedPageFilter.DraftsSearch) {
            view?.removeItem(event.formSubmission.id)
            view?.insertItemAtTop(
                createFormCompletedListViewItem(
                    FormCompletedListViewModel(
                        event.formSubmission,
                        true
                    )
                )
            )
        }
    }
}
