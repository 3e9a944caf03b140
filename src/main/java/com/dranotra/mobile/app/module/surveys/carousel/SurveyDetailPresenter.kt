/*
 * Runs a paged survey: it fetches the survey details through the interactor on a background
 * scheduler, gives the view one page fragment per screen, and keeps the current screen index to
 * drive the next and previous buttons and the progress bar. Answer events from the bus re-check
 * whether the current screen may be left. Pressing next on the last screen submits the answers. A
 * 403 response is read as JSON to mark the survey expired or completed through a bus event, and
 * any other failure gets a retry dialog. Results reach the view only while it is attached.
 */
package com.dranotra.mobile.app.module.surveys.carousel

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.surveys.SurveyError
import com.dranotra.mobile.app.data.model.surveys.SurveyScreen
import com.dranotra.mobile.app.data.model.surveys.SurveyScreenComponent.ComponentType
import com.dranotra.mobile.app.event.SurveyAnswerEvent
import com.dranotra.mobile.app.event.SurveyChangeEvent
import com.dranotra.mobile.app.module.surveys.page.SurveyPageFragment
import com.google.gson.Gson
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * The chains subscribe on subscribeOn and deliver on observeOn. These default to a new thread and
 * the Android main thread, and the constructor can replace either one.
 */
class SurveyDetailPresenter(
        private val surveyId: String,
        private val interactor: SurveyDetailInteractor,
        private val eventBus: FaBus,
        private val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : SurveyDetailVIPInterfaces.Presenter {

    // --- Private Properties ----------------------------------------------------------------------

    private var view: SurveyDetailVIPInterfaces.View? = null
    /**
     * Holds every request subscription. Calling clear in detachView cancels them all and keeps the
     * bag usable if a view attaches again.
     */
    private var disposeBag: CompositeDisposable = CompositeDisposable()
    /**
     * Assigned only in handleSurveyResponse. Button setup and navigation read it, so they need a
     * successful load first, or they throw UninitializedPropertyAccessException.
     */
    private lateinit var screens: List<SurveyScreen>
    /**
     * A zero-based index into screens. It is -1 until the first successful load sets it to 0.
     */
    private var currentScreenIndex: Int = -1

    // --- Lifecycle -------------------------------------------------------------------------------

    override fun attachView(view: SurveyDetailVIPInterfaces.View) {
        this.view = view
        // Registering lets onEvent receive SurveyAnswerEvent until detachView unregisters.
        eventBus.register(this)
    }

    override fun detachView() {
        // Answers are dropped when the view detaches, so answers to a half-finished survey are not
        // kept.
        interactor.clearAnswers()
        view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        loadSurveyDetails()
        analytics.logOpenSurvey(surveyId)
    }

    override fun refresh() {
        // Clears the interactor's cache so the reload below gets fresh details instead of cached
        // ones.
        interactor.clearCache()
        loadSurveyDetails()
    }

    override fun clickedAnonymousLabel() {
        view?.openWebPage(interactor.anonymousURL)
    }

    // --- Event Handlers --------------------------------------------------------------------------

    @Subscribe
    fun onEvent(event: SurveyAnswerEvent) {
        // Every answer change re-evaluates whether the current screen can be continued or skipped.
        setupNextButtonForCurrentScreen()
    }

    // --- Networking ------------------------------------------------------------------------------

    private fun loadSurveyDetails() {
        view?.startLoading()

        val disposable =
                interactor.fetchSurveyDetails(surveyId)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({
                            response ->
                                view?.stopLoading()

                                // With no screens, screens stays unassigned and the index stays as
                                // it was, so only the error view is shown.
                                if (response.screens.isEmpty()) {
                                    view?.showError()
                                    return@subscribe
                                }
                                handleSurveyResponse(response)
                        }, {
                            error ->
                                run {
                                    FACrashLogger.logException(error)
                                    view?.stopLoading()
                                    // The retry action calls loadSurveyDetails again, which adds a
                                    // new subscription to disposeBag.
                                    handleSurveyError(error, {
                                        view?.showErrorDialog(R.string.error_survey_try_again) { loadSurveyDetails() }
                                    })
                                }
                        })

        disposeBag.add(disposable)
    }

    private fun sendSurveyResults() {
        // Logged on each call, so every retry from the error dialog logs another submission.
        analytics.logSubmitSurvey(surveyId)
        view?.startLoadingDialog()

        val disposable =
            interactor
                .sendSurvey(surveyId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ _ ->
                    eventBus.post(SurveyChangeEvent(surveyId, Survey.State.COMPLETED.value))
                    // The completed state is posted before the dialog closes, so other bus
                    // listeners update the survey's state.
                    view?.stopLoadingDialog()
                    view?.showSuccessMessage()
                }, { error ->
                    run {
                        FACrashLogger.logException(error)
                        view?.stopLoadingDialog()
                        handleSurveyError(error, {
                            view?.showErrorDialog(R.string.error_survey_try_again) { sendSurveyResults() }
                        })
                    }
                })

        disposeBag.add(disposable)
    }

    // --- Private Methods -------------------------------------------------------------------------

    private fun setupNextButtonForCurrentScreen() {
        val currentScreen = screens[currentScreenIndex]

        // A question screen with no full answer blocks continuing if an answer is required.
        // Otherwise it offers skip. Screens without questions, or with every question answered,
        // always continue.
        if (hasQuestionComponent(currentScreen) && !isAnswered(currentScreen)) {
            if (isAnswerRequired(currentScreen)) {
                view?.enableNextButton(false)
                view?.changeNextButtonText(R.string.survey_detail_continue_button)
            } else {
                view?.enableNextButton(true)
                view?.changeNextButtonText(R.string.survey_detail_skip_button)
            }
        } else {
            view?.enableNextButton(true)
            view?.changeNextButtonText(R.string.survey_detail_continue_button)
        }

        // Special handling for the last screen.
        if (currentScreenIndex == screens.size - 1) {
            // This overrides the text set above but keeps the enabled state. A required,
            // unanswered last screen shows the complete text with the button disabled.
            view?.changeNextButtonText(R.string.survey_detail_complete_button)
        }
    }

    private fun handleSurveyResponse(surveyDetails: SurveyDetails) {
        screens = surveyDetails.screens
        currentScreenIndex = 0

        setupNextButtonForCurrentScreen()

        // Builds one fragment per screen from its id, in the same order, so page positions match
        // currentScreenIndex.
        view?.setupScreens(screens.map({ SurveyPageFragment.newInstance(it.id) }))
        view?.setToolbarTitle(surveyDetails.title)

        if (surveyDetails.settings.isAnonymous) {
            view?.showAnonymousLabel()
        }
    }

    private fun handleSurveyError(error: Throwable, onError: () -> Unit) {
        // Only 403 responses are inspected for a survey state. Every other error goes straight to
        // onError.
        if (error is HttpException && error.code() == 403) {
            // If the 403 has no readable body, the method returns without calling onError, so no
            // dialog appears.
            val errorBody =
                error
                    .response()
                    ?.errorBody()
                    ?.charStream()
                    ?: return
            try {
                val jsonError = Gson().fromJson(errorBody, SurveyError::class.java)
                when {
                    jsonError.hasExpired() -> {
                        view?.showErrorDialog(R.string.error_survey_expired, true)
                        eventBus.post(SurveyChangeEvent(surveyId, Survey.State.EXPIRED.value))
                    }
                    jsonError.isAlreadyCompleted() -> {
                        view?.showErrorDialog(R.string.error_survey_completed, true)
                        eventBus.post(SurveyChangeEvent(surveyId, Survey.State.COMPLETED.value))
                    }
                    else -> onError()
                }
            } catch (exception: Exception) {
                // If parsing fails, the exception is logged and neither a dialog nor onError
                // follows.
                FACrashLogger.logException(exception)
            }
        } else {
            onError()
        }
    }

    /**
     * Example with 3 screens: from index 0, next shows the previous button, moves to 1, and sets
     * the progress to 1/3*100 = 33. At index 2, next submits instead of moving, so navigation
     * alone never reports 100.
     */
    override fun nextClicked() {
        // If we are on first screen of the survey
        if (currentScreenIndex == 0) {
            // Show previous button if there are more screens
            if (currentScreenIndex < screens.size - 1) {
                view?.showPreviousButton(true)
            }
        }

        // If we are on last screen of the survey
        if (currentScreenIndex == screens.size - 1) {
            sendSurveyResults()
            return
        }

        // Increment current screen
        currentScreenIndex++

        setupNextButtonForCurrentScreen()
        view?.navigateToPage(currentScreenIndex)
        view?.updateProgressBar(((currentScreenIndex.toFloat()/screens.size) * 100).toInt())
    }

    override fun previousClicked() {
        // Going back is ignored on the first screen.
        if (currentScreenIndex == 0) return
        // Stepping back from index 1 lands on the first screen, where there is nothing before it,
        // so the previous button is hidden.
        if (currentScreenIndex == 1) {
            view?.showPreviousButton(false)
        }

        currentScreenIndex--

        setupNextButtonForCurrentScreen()
        view?.navigateToPage(currentScreenIndex)
        // Example: going back from index 2 to 1 of 3 screens sets the progress to 33, the same
        // value next gives there.
        view?.updateProgressBar(((currentScreenIndex.toFloat()/screens.size) * 100).toInt())
    }

    private fun isAnswerRequired(screen: SurveyScreen): Boolean {
        return screen.settings.answerRequired
    }

    private fun hasQuestionComponent(screen: SurveyScreen): Boolean {
        return screen.components.any({
            // QUESTION_TEXT, QUESTION_MULTIPLE_CHOICE and QUESTION_SLIDER count as questions. The
            // same set is used in isAnswered.
            it.type_2 == ComponentType.QUESTION_TEXT ||
                    it.type_2 == ComponentType.QUESTION_MULTIPLE_CHOICE ||
                    it.type_2 == ComponentType.QUESTION_SLIDER
        })
    }

    private fun isAnswered(screen: SurveyScreen): Boolean {
        val questionComponentsIds =
                screen.components
                        .filter({
                            it.type_2 == ComponentType.QUESTION_TEXT ||
                                    it.type_2 == ComponentType.QUESTION_MULTIPLE_CHOICE ||
                                    it.type_2 == ComponentType.QUESTION_SLIDER
                        })
                        .map({
                            it.id
                        })
        // These ids come from every stored answer, not just this screen's. Answers from other
        // screens don't matter, because only containsAll on this screen's ids decides the result.
        val answersQuestionIds =
                interactor
                        .getAnswers()
                        .map({
                            it.questionId
                        })
        return when {
            // A screen counts as answered only when each of its question ids has an answer. With
            // no questions or no answers, the result is false.
            questionComponentsIds.isEmpty() || answersQuestionIds.isEmpty() -> false
            else -> answersQuestionIds.containsAll(questionComponentsIds)
        }
    }
}
