/*
 * Drives a paged survey list. created() clears the interactor cache and loads the first page.
 * listScrolledToBottom() loads the next page from the stored cursor, and refresh() resets the
 * paging state before reloading. Each page is fetched on subscribeOn and delivered on observeOn,
 * then appended to surveys and mapped to SurveyRowItemCell items for the view. The view and the
 * event bus registration are held between attachView and detachView, and detachView also disposes
 * pending fetches. A SurveyChangeEvent is only stored when it arrives and is applied to its row on
 * the next resumed().
 */
package com.dranotra.mobile.app.module.surveys.list

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.event.SurveyChangeEvent
import com.dranotra.mobile.app.module.surveys.list.cells.SurveyRowItemCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SurveyListPresenter(
        private val interactor: SurveyListInteractor,
        private val eventBus: FaBus,
        private val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : SurveyVIPInterfaces.Presenter {

    var view: SurveyVIPInterfaces.View? = null

    private val disposeBag = CompositeDisposable()

    /**
     * refresh() resets the cursor to this same starting value; after each page it takes the
     * response's next cursor, which may be null.
     */
    private var cursor: String? = "true"
    private var hasMoreItems = true
    /**
     * Guards against overlapping requests: fetchSurveys returns early while this is set.
     */
    private var isFetching = false
    private val loadingCard = LoadingCard()
    private val surveys = mutableListOf<Survey>()

    /**
     * Holds only the latest event, so a second event before resumed() replaces the first.
     */
    private var surveyChangeEvent: SurveyChangeEvent? = null

    override fun attachView(view: SurveyVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        disposeBag.clear()
    }

    override fun created() {
        interactor.clearCache()
        fetchSurveys()
    }

    override fun resumed() {
        surveyChangeEvent?.let {
            // If no loaded survey has the event's id, the event is dropped without updating the
            // view.
            surveys.find { s -> it.surveyId == s.id }?.let { surv ->
                surv.state = it.newState
                val cell = createSurveyViewItem(surv)
                view?.updateCell(surv.id, cell)
            }

            surveyChangeEvent = null
        }

        analytics.logViewSurveys()
    }

    override fun listScrolledToBottom() {
        fetchSurveys(false)
    }

    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        // Disposing stops an in-flight page from appending to the reloaded list. isFetching is
        // reset first because a disposed request never runs the callbacks that would clear it.
        disposeBag.clear()
        interactor.clearCache()
        fetchSurveys()
    }

    private fun fetchSurveys(initialLoad: Boolean = true) {
        // Once paging has ended, every call stops here; so does any scroll event while a request
        // is running.
        if (!hasMoreItems || isFetching) return

        isFetching = true

        if (initialLoad) {
            view?.startLoading()
        }

        val disposable = interactor.loadSurveys(cursor)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ furtherItems ->

                    isFetching = false
                    if (initialLoad) {
                        view?.stopLoading()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }

                    handleSurveysResponse(furtherItems, initialLoad)

                    cursor = furtherItems.meta.pagination?.nextCursor
                    // A null pagination, a null cursor or an empty cursor each end paging. For
                    // example, a nextCursor of "" gives hasMoreItems false, so later scrolls stop
                    // at the guard.
                    hasMoreItems = furtherItems.meta.pagination?.nextCursor?.isNotEmpty() ?: false

                    if (hasMoreItems) {
                        view?.showListLoader(loadingCard)
                    }

                }, { e ->
                    isFetching = false
                    e.printStackTrace()
                    FACrashLogger.logException(e)

                    if (initialLoad) {
                        view?.stopLoading()
                        view?.showInitialLoadError()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                })
        disposeBag.add(disposable)
    }

    private fun handleSurveysResponse(surveysResponse: GenericPaginationResponse<Survey>, initialLoad: Boolean) {

        // On the first page, a null or empty message list shows the empty state and returns
        // without clearing surveys or replacing the list.
        if (initialLoad && surveysResponse.messages.isNullOrEmpty()) {
            view?.showEmptyState()
            return
        }

        if (initialLoad) {
            surveys.clear()
        }
        surveys.addAll(surveysResponse.messages)

        val viewItems = surveysResponse.messages.map { s ->
            createSurveyViewItem(s)
        }

        if (initialLoad) {
            view?.updateList(viewItems)
        } else {
            view?.appendListItems(viewItems)
        }
    }

    private fun createSurveyViewItem(survey: Survey): SurveyRowItemCell {
        return SurveyRowItemCell(
                id = survey.id,
                title = survey.title,
                noOfQuestions = survey.questionCount,
                completed = survey.isCompleted,
                expired = survey.isExpired,
                deadline = survey.settings.expiresAt,
                action = { view?.openSurvey(survey.id, survey.title, survey.settings.isAnonymous) }
        )
    }

    @Subscribe
    fun onEvent(event: SurveyChangeEvent) {
        // Only stored here; resumed() applies it to the matching row once the screen is visible
        // again.
        this.surveyChangeEvent = event
    }
}
