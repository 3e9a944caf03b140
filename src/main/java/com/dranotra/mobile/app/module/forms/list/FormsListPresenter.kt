/*
 * Shows a paged list of forms for one page filter, either all forms or a search, for the user's
 * current organisation. created, refresh and search reset the paging state and load the first
 * page, and scrolledToBottom loads the next page from the stored cursor. The cursor, hasMoreItems
 * and isFetching fields keep requests from overlapping and stop loading once no next cursor comes
 * back. Requests run on subscribeOn and results arrive on observeOn, and view calls are skipped
 * while no view is attached.
 */
package com.dranotra.mobile.app.module.forms.list

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.FormsDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.forms.Form
import com.dranotra.mobile.app.module.forms.FormListViewModel
import com.dranotra.mobile.app.module.forms.cells.FormExtraViewItem
import com.dranotra.mobile.app.module.forms.cells.FormListViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FormsListPresenter(
  private val formsPageFilter: FormsListFragment.FormsPageFilter,
  private val userDataManager: UserDataManager,
  private val formsDataManager: FormsDataManager,
  private val subscribeOn: Scheduler = Schedulers.newThread(),
  private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : FormsListMVPInterfaces.Presenter {

  private val disposeBag = CompositeDisposable()
  private var view: FormsListMVPInterfaces.View? = null

  private var initialDataLoaded = false
  private var searchQuery: String? = null

  /**
   * The first request sends "true" as the cursor, and refresh sets it back to "true"; after that
   * it holds the server's nextCursor.
   */
  private var cursor: String? = "true"
  private var isFetching: Boolean = false
  private var hasMoreItems: Boolean = true
  private val loadingCard = LoadingCard()

  override fun attach(view: FormsListMVPInterfaces.View) {
    this.view = view
  }

  override fun detach() {
    this.view = null
    disposeBag.clear()
  }

  override fun resumed() {
  }

  override fun refresh() {
    cursor = "true"
    hasMoreItems = true
    // Any older request still in flight is disposed, so only the new response reaches the view.
    disposeBag.clear()
    // Clearing the bag drops the old request's callbacks, so they would never reset this flag, and
    // the new fetch would be blocked.
    isFetching = false

    fetchForms()
  }

  override fun created() {
    refresh()
  }

  override fun search(query: String?) {
    this.searchQuery = query

    // Empties the list at once, so the old results are not shown while the new query loads.
    view?.updateList(listOf())

    refresh()
  }

  override fun scrolledToBottom() {
    fetchForms(fetchMore = true)
  }

  private fun fetchForms(fetchMore: Boolean = false) {
    // The request is built before the guard below; in Search with a null query, the default state
    // is shown and the method returns without fetching.
    val fetchableSingle = when (formsPageFilter) {
      FormsListFragment.FormsPageFilter.All -> {
        formsDataManager.fetchForms(
          userDataManager.getCurrentOrganisation().id,
          cursor
        )
      }

      FormsListFragment.FormsPageFilter.Search -> {
        searchQuery?.let {
          formsDataManager.searchForms(
            userDataManager.getCurrentOrganisation().id,
            cursor,
            it
          )
        } ?: run {
          view?.showSearchDefaultState()
          return
        }
      }
    }

    // For example, a scroll to the bottom while the first page is still loading returns here and
    // does nothing.
    if (!hasMoreItems || isFetching) {
      return
    }

    isFetching = true
    // Only a first-page load shows the full loader; later pages use the loading card added after
    // the previous page.
    if (fetchMore.not()) {
      view?.startLoading()
    }

    val disposable =
      fetchableSingle
        .subscribeOn(subscribeOn)
        .observeOn(observeOn)
        .subscribe({
          isFetching = false
          if (fetchMore.not()) {
            view?.stopLoading()
          } else {
            view?.hideListLoader(loadingCard)
          }
          handleFormsResponse(it.messages, fetchMore)

          cursor = it.meta.pagination?.nextCursor
          // A null or empty nextCursor ends paging until the next refresh.
          hasMoreItems = (!it.meta.pagination?.nextCursor.isNullOrEmpty())

          // The loading card stays at the bottom of the list while another page exists, and the
          // next response hides it.
          if (hasMoreItems) {
            view?.showListLoader(loadingCard)
          }

          initialDataLoaded = true
        }, {
          // On error the cursor and hasMoreItems stay unchanged, so the next scroll asks for the
          // same page again.
          isFetching = false
          it.printStackTrace()
          FACrashLogger.logException(it)
          if (fetchMore.not()) {
            view?.stopLoading()
            view?.showUnknownError()
          } else {
            view?.hideListLoader(loadingCard)
          }
          initialDataLoaded = true
        })
    disposeBag.add(disposable)
  }

  private fun handleFormsResponse(forms: List<Form>?, fetchMore: Boolean) {
    val viewItems = mutableListOf<ViewItem>()

    if (fetchMore.not()) {
      // An empty first page clears the list and shows the empty or not-found state, then returns
      // before the forms!! below.
      if (forms.isNullOrEmpty()) {
        view?.updateList(listOf())
        when (formsPageFilter) {
          FormsListFragment.FormsPageFilter.All -> view?.showEmptyList()
          FormsListFragment.FormsPageFilter.Search -> view?.showSearchNotFoundError(searchQuery ?: "")
        }
        return
      }

      // The submitted and drafts rows are put at the top only on the first page of the All filter.
      if (formsPageFilter == FormsListFragment.FormsPageFilter.All) {
        viewItems.addAll(
          listOf(
            FormExtraViewItem(
              iconRes = R.drawable.ic_check_white,
              textRes = R.string.form_extras_submited_label,
              lastItem = false,
              action = { view?.openSubmittedForms() }
            ),
            FormExtraViewItem(
              iconRes = R.drawable.ic_drafts_filled,
              textRes = R.string.form_extras_drafts_label,
              lastItem = true,
              action = { view?.openDraftForms() }
            )
          )
        )
      }
    }

    val formItems = forms!!.map { form ->
      createFormListViewItem(formViewModel = FormListViewModel(form))
    }

    viewItems.addAll(formItems)

    // A first page replaces the whole list; later pages are added to the end.
    if (fetchMore.not()) {
      view?.updateList(viewItems)
    } else {
      view?.appendToList(viewItems)
    }
  }

  private fun createFormListViewItem(formViewModel: FormListViewModel): ViewItem {
    // The tap reads view when it happens, so a tap after detach does nothing.
    return FormListViewItem(formViewModel) {
      view?.openForm(formViewModel.id)
    }
  }

}
