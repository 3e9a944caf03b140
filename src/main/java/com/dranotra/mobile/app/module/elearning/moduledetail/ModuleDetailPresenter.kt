/*
 * Drives the module detail screen. initialize loads the module, restarts the flow and builds one
 * ContentCell per screen; after that, next and previous taps move through the FlowState values the
 * interactor returns and pass them to the view. A next tap on an unevaluated quiz only grades it
 * and shows the result. Otherwise the tap advances, or on the last screen it completes the module
 * and may post a course change event. Work runs on subscribeOn and callbacks arrive on observeOn,
 * and every view call is null-safe, so callbacks that arrive after detachView do nothing.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import android.util.Log
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.event.CourseChangeEvent
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCell
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCellDelegate
import com.dranotra.mobile.app.module.elearning.moduledetail.views.QuizButtonLayout
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ModuleDetailPresenter (
        private val interactor: ModuleDetailVIPInterfaces.Interactor,
        private val eventBus: FaBus,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : ModuleDetailVIPInterfaces.Presenter {

    private var view: ModuleDetailVIPInterfaces.View? = null

    override fun attachView(view: ModuleDetailVIPInterfaces.View) {

        this.view = view
        // Paired with unregister in detachView, so the bus stops delivering to a presenter without
        // a view.
        eventBus.register(this)
    }

    override fun detachView() {

        view = null
        eventBus.unregister(this)
    }

    override fun initialize() {

        interactor
                .fetchModuleDetail()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ module ->

                    view?.setTitle(module.name)
                    // Each successful load restarts the interactor's flow and shows that state
                    // before the cells are built.
                    view?.setFlowState(interactor.startOver())
                    setScreens()
                }, {
                    // On failure only a generic dialog is shown; the title, flow and screens stay
                    // unchanged.
                    view?.showErrorDialog(R.string.unknown_error_dialog_body)
                })
    }

    private fun setScreens() {

        val viewItems = mutableListOf<ViewItem>()

        // A null screen list gives the view an empty list. Every cell shares contentDelegate, so
        // taps inside any screen come back to this presenter.
        interactor.getScreens()?.forEach {
            viewItems.add(ContentCell(id = it.id, title = it.title, components = it.components, delegate = contentDelegate))
        }

        view?.setScreens(viewItems)
    }

    override fun nextTapped() {

        val hasNext = interactor.hasNext()
        // Read before any evaluation or advance; its isLast is what the result sheet receives.
        val flow = interactor.getCurrentFlowState()

        // The tap is consumed here and returns without advancing, even when evaluateQuiz gives
        // null.
        if (interactor.isUnevaluatedQuiz()) {

            val result = interactor.evaluateQuiz()
            if (result != null) {

                view?.setButtonEvaluation(result.screenId, result.correctAnswers, result.wrongAnswers.orEmpty())

                // Precedence: result components open a sheet with nextOnDismiss true; otherwise
                // isCorrect picks the correct or wrong panel.
                if (result.hasResultComponents) {

                    val sheet = ResultComponentsActionsSheetDialog.newInstance(flow.isLast, interactor.courseId, interactor.moduleId, result)
                    view?.showDialog(sheet, true)
                }
                else if (result.isCorrect) {

                    view?.showCorrectAnswerPanel()
                }
                else {

                    view?.showWrongAnswerPanel()
                }
            }

            return
        }

        // Any answer panel from an earlier evaluation is cleared before moving on or completing.
        view?.hideAnswerPanel()

        // On the last screen the tap completes the module instead of advancing, with the loader
        // shown while the call runs.
        if (!hasNext) {

            view?.showLoader(true)

            interactor
                    .completeModule()
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ result ->

                        view?.completed(result)

                        //notify the global event bus
                        if (interactor.isCompletedSuccessfully()) {

                            // Posted only when the interactor reports success, carrying the course
                            // id to subscribers on the shared bus.
                            eventBus.post(CourseChangeEvent(interactor.courseId))
                        }
                    }, { e ->

                        view?.showLoader(false)
                        Log.d("moduledetail", e.message, e)
                    })
        }
        else {

            // nextSet moves the interactor forward and returns the new state; goto uses the
            // default animated transition.
            val flow = interactor.nextSet()
            view?.goto(flow.currentIndex)
            view?.setFlowState(flow)
        }
    }

    override fun previousTapped() {

        val flow = interactor.previousSet()
        view?.goto(flow.currentIndex)
        view?.setFlowState(flow)
    }

    override fun reset() {

        // Only the interactor is reset; the returned state is not pushed to the view here.
        interactor.startOver()
    }

    private val contentDelegate = object : ContentCellDelegate {

        override fun tappedQuestion(buttonlayout: QuizButtonLayout) {

            val answers = buttonlayout.getAnswers()
            // The returned state reflects the saved answers and replaces the view's current flow
            // state.
            view?.setFlowState(interactor.saveQuizAnswers(answers))
        }

        override fun tappedShowHint(hintText: String) {

            val dialog = HintActionSheetDialog.newInstance(hintText)
            view?.showDialog(dialog, false)
        }

        override fun tappedPdf(source: String) {

            view?.tappedPdf(source)
        }

        override fun tappedImageView(source: String) {

            interactor.getSelectImageList(source)?.let {
                // Copied into an ArrayList because View.showPhotoViewer requires that type.
                view?.showPhotoViewer(ArrayList(it.list), it.pos)
            }
        }

        override fun didClickVideoPlayButton(source: String) {

            interactor.getAttachmentFromScreeen(source)?.let { attachment ->

                if (attachment.platform != null && attachment.platform == "youtube" && attachment.videoId != null) {

                    view?.showYouTubeVideo(attachment.videoId)
                }
                else if (attachment.path != null) {

                    view?.showInternalVideo(attachment.path)
                }
            }
        }

    }

    override fun nextModule(id: String) {

        interactor.nextModule(id)
        // Jumps to the first page without animation; initialize then reloads the module and
        // restarts its flow.
        view?.goto(0, false)
        initialize()
    }

    override fun resumed() {

        // Re-syncs the view with the interactor's position after resume, without animation.
        val flow = interactor.getCurrentFlowState()
        view?.goto(flow.currentIndex, false)
        view?.setFlowState(flow)
    }
}
