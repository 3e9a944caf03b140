/*
 * Holds the state of one e-learning module being viewed: it loads the course, keeps the module
 * whose id matches, and tracks a position among that module's published screens. The navigation
 * calls move currentIndex and return a FlowState built from that index, the module type and the
 * current quiz's selections. Quiz answers are kept as selected flags on the option objects inside
 * courseModule; evaluateQuiz reads those flags and completeModule gathers them into the payload
 * sent to saveModule. Calls that read the module return null, false or defaults until
 * fetchModuleDetail has succeeded.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import com.dranotra.mobile.app.data.managers.ElearningManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType
import com.dranotra.mobile.app.data.model.elearning.ModuleComponent
import com.dranotra.mobile.app.data.model.elearning.ModuleComponentParameterType
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizAnswer
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload
import com.dranotra.mobile.app.data.model.elearning.ModuleScreen
import com.dranotra.mobile.app.data.model.elearning.MultimediaAttachment
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import io.reactivex.Single

class ModuleDetailInteractor(
        override val courseId: String,
        moduleId: String,
        private val userDataManager: UserDataManager,
        private val elearningManager: ElearningManager
) : ModuleDetailVIPInterfaces.Interactor {
    /**
     * Readable by callers but changed only through nextModule.
     */
    override var moduleId: String = moduleId
        private set
    /**
     * Set only by fetchModuleDetail; its quiz options also carry the user's current selections and
     * evaluated flags.
     */
    private var courseModule: CourseModule? = null
    /**
     * Index into the filtered list from getScreens, not into courseModule.screens.
     */
    private var currentIndex: Int = 0

    override fun fetchModuleDetail(): Single<CourseModule> =
        elearningManager.fetchCourse(courseId, userDataManager.currentOrganisation.id)
                .map {
                    // Every section is scanned with no early exit, so if the id occurs in several
                    // sections the last match is kept.
                    it.sections?.forEach {section ->
                        val foundModule = section.modules.firstOrNull { it.id == moduleId }
                        if (foundModule != null) {
                            courseModule = foundModule
                        }
                    }
                    // If courseModule is still null, the thrown Error makes the returned Single
                    // fail.
                    courseModule ?: throw Error("Module not found")
                }

    /**
     * Rebuilt on each call; dropping unpublished screens means positions here can differ from
     * positions in courseModule.screens.
     */
    override fun getScreens(): List<ModuleScreen>? = courseModule?.screens?.filter { it.published }

    override fun setCurrentScreenById(screenId: String) {
        // screenId must belong to a published screen: indexOfFirst gives -1 otherwise, and 0 is
        // used only when no module is loaded.
        currentIndex = getScreens()?.indexOfFirst { it.id == screenId } ?: 0
    }

    /**
     * currentIndex is a position in the published screens, as counted by getScreens, nextSet and
     * isLast.
     */
    override fun getCurrentScreen(): ModuleScreen? = getScreens()?.get(currentIndex)

    fun currentScreenHasQuestions(): Boolean = getCurrentScreen()?.quiz != null

    override fun getSelectImageList(source: String): SelectedImageList? {
        val currentScreen = getCurrentScreen()  ?: return null
        return getSelectImageListFromComponents(source, currentScreen.components)
    }

    /**
     * targetIndex is the position of source among the image components only, e.g. image paths a,
     * b, c with source b give 1; it stays 0 when nothing matches. Returns null when there are no
     * images.
     */
    override fun getSelectImageListFromComponents(source: String, components: List<ModuleComponent>): SelectedImageList? {
        var targetIndex = 0
        val filteredList = components.filter {
            it.type == ModuleComponentParameterType.IMAGE && it.parameters.attachment?.path != null
        } .mapIndexedNotNull {
            index, module ->
            val path = module.parameters.attachment?.path
            if (path != null) {
                if (path == source) targetIndex = index
                AttachmentFile(path, path, AttachmentFile.AttachmentFileType.PHOTO)
            } else {
                null
            }
        }
        return if (filteredList.isNotEmpty()) SelectedImageList(filteredList, targetIndex) else null
    }

    override fun getAttachmentFromScreeen(source: String): MultimediaAttachment? {
        return getCurrentScreen()?.getModuleById(source)?.parameters?.attachment
    }

    override fun getAttachmentFromComponents(source: String, components: List<ModuleComponent>): MultimediaAttachment? {
        return components.firstOrNull { it.id == source }?.parameters?.attachment
    }

    /**
     * startOver clears selections on the module currently loaded; the new module's content arrives
     * only after fetchModuleDetail runs again.
     */
    override fun nextModule(id: String) {
        moduleId = id
        startOver()
    }

    override fun hasNext(): Boolean = !isLast()

    override fun getCurrentFlowState(): FlowState {
        // Falling back to 1 keeps the progress division below from dividing by zero when nothing
        // is loaded.
        val setLength: Int = getScreens()?.size ?: 1
        val courseModuleType = courseModule?.type
        // Content modules can always advance; quiz screens need at least one selected option,
        // unless the screen has no quiz.
        val nextEnabledTmp = courseModuleType == CourseModuleType.CONTENT || isQuizAnswered() || (courseModuleType == CourseModuleType.QUIZ && !currentScreenHasQuestions())
        // Progress counts screens before the current one: index 2 of 5 gives rint(40.0) = 40, and
        // the last of 5 screens gives 80, not 100.
        val progressTmp = Math.rint((currentIndex.toDouble() / setLength) * 100).toInt()
        // Quiz modules never allow going back.
        val previousEnabledTmp = currentIndex > 0 && courseModuleType != CourseModuleType.QUIZ

        return FlowState(currentIndex, progressTmp, nextEnabledTmp, previousEnabledTmp, isLast())
    }

    override fun isUnevaluatedQuiz(): Boolean {
        if (courseModule?.type != CourseModuleType.QUIZ) return false
        return getCurrentScreen()?.quiz?.let {
            !it.evaluated
        } ?: false
    }

    override fun shouldShowCorrectAnswers(): Boolean {
        return courseModule?.type == CourseModuleType.QUIZ && courseModule?.showCorrectAnswers == true
    }

    /***
     * Evaluates the quiz of the current screen by comparing the selected options
     * with the correct ones and marks it as evaluated.
     */
    override fun evaluateQuiz(): QuizEvaluation? {
        if (courseModule?.type != CourseModuleType.QUIZ) return null

        val moduleScreen = getCurrentScreen()
        val quiz = moduleScreen?.quiz
        val options = quiz?.parameters?.options

        val correctAnswers = options?.filter { it.isCorrect() }
        val incorrectAnswers = options?.filter { !it.isCorrect() }
        val userAnswers = options?.filter { it.selected }

        // Returns null when there is no current screen, quiz or option list.
        if (moduleScreen == null || quiz == null || correctAnswers == null || userAnswers == null) {
            return null
        }

        // Set before comparing, so isUnevaluatedQuiz stays false until saveQuizAnswers, startOver
        // or completeModule clears it.
        quiz.evaluated = true
        // Answered correctly if user and correct answer sets are the same
        val answeredCorrectly = userAnswers.containsAll(correctAnswers) && correctAnswers.containsAll(userAnswers)
        val quizId = moduleScreen.id

        // Show all correct answers if that display setting is enabled,
        // otherwise show only correct options that the user selected
        val displayCorrectOptions = if (shouldShowCorrectAnswers()) {
            correctAnswers.map { it.id }
        } else {
            correctAnswers.intersect(userAnswers).map { it.id }
        }

        // Display incorrect options if the user selected them
        val displayInorrectOptions = incorrectAnswers?.intersect(userAnswers)?.map { it.id }

        // Find feedback type to display
        val feedback = if (answeredCorrectly) quiz.parameters?.correctFeedback else quiz.parameters?.incorrectFeedback
        // Animation is requested only when the chosen feedback text is non-null and non-empty.
        val shouldAnimate = !feedback.isNullOrEmpty()
        return QuizEvaluation(quizId, answeredCorrectly, displayCorrectOptions, displayInorrectOptions, shouldAnimate)
    }

    /*
     * Marks the options with the given ids as selected on the current screen's quiz
     */
    override fun saveQuizAnswers(answers: List<String>): FlowState {
        // The current screen is looked up in the unfiltered screens, matching how
        // resetQuizQuestionsForScreeen indexes them; clearing first makes the new answers replace
        // earlier ones.
        resetQuizQuestionsForScreeen(courseModule?.screens?.indexOf(getCurrentScreen()) ?: 0)
        getCurrentScreen()?.quiz?.parameters?.options?.let { options ->
            answers.forEach { option ->
                options.forEach { moduleOption ->
                    if (moduleOption.id == option) {
                        // Ids that match no option are ignored, and a repeated id just sets the
                        // same flag again.
                        moduleOption.selected = true
                    }
                }
            }
        }

        return getCurrentFlowState()
    }

    override fun completeModule(): Single<String> {
        val payload = if (courseModule?.type == CourseModuleType.QUIZ) {
            val answers = mutableListOf<ModuleQuizAnswer>()
            // Goes over every screen, unpublished ones included, and resets each evaluated flag as
            // it goes.
            courseModule?.screens?.forEach { screen ->
                val quizId = screen.quiz
                quizId?.let { quiz ->
                    val options = quiz.parameters.options
                    val selections = mutableListOf<String>()
                    options?.forEach { option ->
                        if (option.selected) {
                            selections.add(option.id)
                        }
                    }
                    // One answer is added per quiz screen, even when nothing was selected.
                    answers.add(ModuleQuizAnswer(quiz.id, selections))
                    // Reset the evaluated field
                    quiz.evaluated = false
                }
            }
            ModuleQuizPayload(answers)
        } else {
            ModuleQuizPayload(emptyList())
        }
        // The save result is replaced by moduleId so the caller learns which module was completed.
        return elearningManager.saveModule(userDataManager.currentOrganisation.id, courseId, moduleId, payload).map { moduleId }
    }

    override fun nextSet(): FlowState {
        val screens = getScreens()
        val setLength: Int = screens?.size ?: 1
        // Clamped: on the last screen the index stays put and the same state comes back.
        if ((currentIndex + 1) < setLength) {
            currentIndex++
        }
        return getCurrentFlowState()
    }

    override fun previousSet(): FlowState {
        // Clamped at the first screen.
        if ((currentIndex - 1) >= 0) {
            currentIndex--
        }

        return getCurrentFlowState()
    }

    override fun startOver(): FlowState {
        courseModule?.screens?.forEachIndexed { index, _ ->
            resetQuizQuestionsForScreeen(index)
        }
        currentIndex = 0

        return getCurrentFlowState()
    }

    /**
     * With no screens loaded, 1 >= 0 holds, so the module counts as at its last screen and hasNext
     * is false.
     */
    private fun isLast() = currentIndex + 1 >= (getScreens()?.size ?: 0)

    private fun isQuizAnswered(): Boolean {
        return if (courseModule?.type != CourseModuleType.QUIZ) false else {
            val quiz = getCurrentScreen()?.quiz
            val options = quiz?.parameters ?: return false
            val selectedOptions = options.options?.filter { it.selected } ?: return false
            // A question counts as answered once at least one option is selected.
            selectedOptions.isNotEmpty()
        }
    }

    private fun resetQuizQuestionsForScreeen(index: Int) {
        // index refers to the unfiltered screens list, not to the published-only positions.
        val screen = courseModule?.screens?.get(index)
        val quiz = screen?.quiz
        quiz?.parameters?.options?.forEach { it.selected = false }
        quiz?.evaluated = false
    }

    /**
     * A missing result or a null passed value counts as not passed.
     */
    override fun isCompletedSuccessfully(): Boolean =
        elearningManager.getResultsForModule(moduleId)?.passed == true
}
