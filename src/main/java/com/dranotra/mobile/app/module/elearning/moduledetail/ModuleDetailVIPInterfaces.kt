/*
 * Contract between the module detail view, presenter and interactor. The view renders and forwards
 * taps, the presenter turns those taps into interactor calls, and the interactor holds the
 * screens, the current position and the quiz answers, returning a FlowState after each move.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.ModuleComponent
import com.dranotra.mobile.app.data.model.elearning.ModuleScreen
import com.dranotra.mobile.app.data.model.elearning.MultimediaAttachment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Single

interface ModuleDetailVIPInterfaces {

    interface View {

        fun setTitle(title: String)
        fun setScreens(screens: List<ViewItem>)
        fun setButtonEvaluation(contentCellId: String, correctAnswers: List<String>, wrongAnswers: List<String>)
        fun setFlowState(flow: FlowState)
        /**
         * animated defaults to true; the presenter passes false when jumping to index 0 and when
         * restoring after resume.
         */
        fun goto(index: Int, animated: Boolean = true)
        fun showLoader(show: Boolean)
        fun showErrorDialog(message: Int)
        fun completed(moduleId: String)
        fun showCorrectAnswerPanel()
        fun showWrongAnswerPanel()
        fun hideAnswerPanel()
        fun tappedPdf(sourceUrl: String)
        /**
         * The presenter passes true for the quiz result sheet and false for the hint sheet.
         */
        fun showDialog(dialog: BottomSheetDialogFragment, nextOnDismiss: Boolean)
        fun showPhotoViewer(list: ArrayList<AttachmentFile>, pos: Int)
        fun showYouTubeVideo(sourceUrl: String)
        fun showInternalVideo(sourceUrl: String)
    }

    /**
     * Expected order is attachView, then initialize; detachView clears the view and unregisters
     * from the bus.
     */
    interface Presenter {

        fun attachView(view: View)
        fun detachView()
        fun initialize()
        fun resumed()
        fun nextTapped()
        fun previousTapped()
        fun nextModule(id: String)
        fun reset()
    }

    interface Interactor {

        fun getCurrentScreen(): ModuleScreen?
        fun getCurrentFlowState(): FlowState
        /**
         * When true, the presenter's next tap calls evaluateQuiz instead of advancing.
         */
        fun isUnevaluatedQuiz(): Boolean
        val courseId: String
        val moduleId: String
        fun getScreens(): List<ModuleScreen>?
        fun fetchModuleDetail(): Single<CourseModule>
        fun setCurrentScreenById(screenId: String)
        fun hasNext(): Boolean
        fun saveQuizAnswers(answers: List<String>): FlowState
        /**
         * A null result shows nothing, but the presenter still does not advance on that tap.
         */
        fun evaluateQuiz(): QuizEvaluation?
        fun startOver(): FlowState
        fun nextSet(): FlowState
        fun previousSet(): FlowState
        fun shouldShowCorrectAnswers(): Boolean
        /**
         * The emitted string is passed straight to View.completed.
         */
        fun completeModule(): Single<String>
        fun getSelectImageList(source: String): SelectedImageList?
        fun getSelectImageListFromComponents(source: String, components: List<ModuleComponent>): SelectedImageList?
        fun getAttachmentFromScreeen(source: String): MultimediaAttachment?
        fun getAttachmentFromComponents(source: String, components: List<ModuleComponent>): MultimediaAttachment?
        fun nextModule(id: String)
        /**
         * Queried after completeModule succeeds to decide whether a CourseChangeEvent is posted.
         */
        fun isCompletedSuccessfully(): Boolean
    }
}
