/*
 * Builds the cells of one survey screen and writes the user's answers back. created looks the
 * screen up in the survey data manager and keeps it. setupCells then maps each component through
 * createCells to zero or more cells and hands the list to the view. Every answer callback goes
 * through updateAnswer, which stores the value and posts an event. Option taps also rebuild all
 * cells, so the selection state is read again from the manager. attachView must come before
 * created, or the first cell list is built with no view and dropped.
 */
package com.dranotra.mobile.app.module.surveys.page

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.SurveyDataManagerInterface
import com.dranotra.mobile.app.data.model.surveys.SurveyScreen
import com.dranotra.mobile.app.data.model.surveys.SurveyScreenComponent
import com.dranotra.mobile.app.data.model.surveys.SurveyScreenComponent.ComponentType
import com.dranotra.mobile.app.event.SurveyAnswerEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyImageCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyOptionCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyPdfCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyQuestionCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyQuestionSlider
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyTextCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyVideoCell

/**
 * Presenter of one survey page: turns the components of a survey screen into cells and stores
 * every answer the user gives in the survey data manager, which the carousel sends at the end.
 * Each answer change is announced with a SurveyAnswerEvent, so the carousel can enable its next
 * button.
 */
class SurveyPagePresenter(
        private val surveyDataManager: SurveyDataManagerInterface,
        private val eventBus: FaBus
) : SurveyMVPInterfaces.Presenter {

    /**
     * Every callback reaches the view through view?., so taps that arrive after detachView do
     * nothing.
     */
    private var view: SurveyMVPInterfaces.View? = null
    /**
     * Set only by created. setupCells returns early while it is null.
     */
    private var screen: SurveyScreen? = null

    override fun attachView(view: SurveyMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun created(screenId: String) {
        // An unknown screen (the survey was not loaded) leaves the page empty.
        val screen = surveyDataManager.getSurveyScreen(screenId) ?: return
        // The screen is kept so option taps can rebuild the cells later without looking it up
        // again.
        this.screen = screen

        setupCells()
    }

    /**
     * Cells are rebuilt from the stored answers each time, so an option tap redraws the choices.
     */
    private fun setupCells() {
        val screen = screen ?: return
        // answerRequired is a screen-wide setting, so every question cell on this screen gets the
        // same required flag.
        val required = screen.settings.answerRequired

        val cells = mutableListOf<ViewItem>()
        screen.components.forEach { component ->
            cells.addAll(createCells(component, required))
        }

        view?.setupCells(cells)
    }

    private fun createCells(component: SurveyScreenComponent, required: Boolean): List<ViewItem> {
        val parameters = component.parameters

        // A component may give zero, one or several cells; a text component without text gives
        // none.
        return when (component.type_2) {
            ComponentType.TEXT -> {
                listOfNotNull(parameters.text?.let { SurveyTextCell(it) })
            }
            ComponentType.IMAGE -> {
                // Image, pdf and video blocks without a file are left out.
                val attachment = parameters.attachment ?: return emptyList()
                listOf(
                        SurveyImageCell(
                                attachment.path,
                                attachment.metaData?.width ?: 0,
                                attachment.metaData?.height ?: 0
                        ) {
                            view?.openImage(AttachmentFile(attachment.path, attachment.thumbPath, AttachmentFile.AttachmentFileType.PHOTO))
                        }
                )
            }
            ComponentType.PDF -> {
                val attachment = parameters.attachment ?: return emptyList()
                listOf(
                        SurveyPdfCell(attachment.filename ?: parameters.text ?: "") {
                            view?.openPdf(attachment.path)
                        }
                )
            }
            ComponentType.VIDEO, ComponentType.EXTERNAL_VIDEO -> {
                val attachment = parameters.attachment ?: return emptyList()
                listOf(
                        SurveyVideoCell(attachment.thumbPath ?: "") {
                            // A YouTube video with an id plays in the YouTube player, any other
                            // video from its file.
                            val videoId = attachment.videoId
                            // The choice is made at tap time for both video types. When neither
                            // the YouTube case nor a file path applies, the tap does nothing.
                            if (attachment.platform == "youtube" && videoId != null) {
                                view?.openYouTubeVideo(videoId)
                            } else if (attachment.path != null) {
                                view?.openVideo(attachment.path)
                            }
                        }
                )
            }
            ComponentType.QUESTION_TEXT -> {
                listOf(createInputCell(component, required))
            }
            ComponentType.QUESTION_MULTIPLE_CHOICE -> {
                createMultipleChoiceCells(component, required)
            }
            ComponentType.QUESTION_SLIDER -> {
                listOfNotNull(createSliderCell(component, required))
            }
            // Unknown components add no cells.
            ComponentType.UNKNOWN -> emptyList()
        }
    }

    private fun createInputCell(component: SurveyScreenComponent, required: Boolean): ViewItem {
        // The field is prefilled from the stored written answer, so a rebuilt cell keeps what was
        // typed.
        return SurveyInputCell(
                title = component.parameters.text,
                text = surveyDataManager.getQuestionWrittenText(component.id),
                hintRes = R.string.survey_question_text_hint,
                actions = object : SurveyInputCell.SurveyInputActions {
                    override fun onFieldFocused() {
                        view?.showKeyboard(true)
                    }

                    override fun onFieldLostFocus() {
                        view?.showKeyboard(false)
                    }

                    // Each text change the cell reports stores the whole text as the answer and
                    // posts an event.
                    override fun onTextChanged(text: String) {
                        updateAnswer(component.id, text)
                    }
                },
                description = component.parameters.description,
                required = required
        )
    }

    /**
     * A title cell followed by one cell per option. With allowMultipleOptions a tap toggles the
     * option; otherwise it selects that option only, and tapping the selected one clears it.
     */
    private fun createMultipleChoiceCells(component: SurveyScreenComponent, required: Boolean): List<ViewItem> {
        val parameters = component.parameters
        // A null allowMultipleOptions counts as single choice.
        val multiple = parameters.allowMultipleOptions == true
        // These ids are read once at build time and only set each option's initial checked state.
        val selectedIds = surveyDataManager.getQuestionAnswersIds(component.id).orEmpty()

        val cells = mutableListOf<ViewItem>()
        cells.add(
                SurveyQuestionCell(
                        parameters.text,
                        parameters.description,
                        if (multiple) R.string.survey_question_multiple_choice_hint else R.string.survey_question_single_choice_hint,
                        required
                )
        )

        parameters.options.orEmpty().forEach { option ->
            cells.add(
                    SurveyOptionCell(option.id, option.value, selectedIds.contains(option.id)) {
                        // The current answer is re-read at tap time. The containment check comes
                        // first, so tapping a selected option always removes it. For example, in
                        // single choice with [a], tapping b gives [b] and tapping a gives []. In
                        // multiple choice with [a], tapping b gives [a, b].
                        val current = surveyDataManager.getQuestionAnswersIds(component.id).orEmpty()
                        val newSelection = when {
                            current.contains(option.id) -> current - option.id
                            multiple -> current + option.id
                            else -> listOf(option.id)
                        }
                        updateAnswer(component.id, newSelection)
                        // The rebuild runs after the answer is stored, so the redrawn options read
                        // the new selection.
                        setupCells()
                    }
            )
        }

        return cells
    }

    private fun createSliderCell(component: SurveyScreenComponent, required: Boolean): ViewItem? {
        val parameters = component.parameters
        // Without a step count there is no slider to draw.
        val steps = parameters.amountOfSteps ?: return null

        return SurveyQuestionSlider(
                title = parameters.text ?: "",
                description = parameters.description,
                leftLabel = parameters.labelLeft,
                centerLabel = parameters.labelCenter,
                rightLabel = parameters.labelRight,
                stepCount = steps,
                selectedStep = surveyDataManager.getSliderQuestionAnswerValue(component.id),
                isRequired = required,
                listener = { step -> updateAnswer(component.id, step) }
        )
    }

    /**
     * The value is a String for text questions, a list of option ids for choices, and an Int step
     * for sliders; the data manager stores it under the question id.
     */
    private fun updateAnswer(questionId: String, value: Any?) {
        surveyDataManager.updateAnswer(questionId, value)
        eventBus.post(SurveyAnswerEvent())
    }
}
