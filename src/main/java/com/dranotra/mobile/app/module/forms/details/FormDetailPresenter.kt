/*
 * Drives a form detail screen by loading either a blank form or a saved draft submission through
 * the interactor, then turning each component view model into a list cell for the view. Every Rx
 * chain subscribes on subscribeOn, delivers on observeOn and is added to disposeBag, which
 * detachView clears. Question cells write each change straight back into the interactor with
 * updateAnswer and, where the display must change, rebuild themselves through the view's update
 * methods. Submitting, saving a draft and uploading attachments all read the answers the
 * interactor holds. A file upload spans two steps joined by currentFileUploadQuestionId: the
 * action sheet sets it, and the finished upload reads and resets it.
 */
package com.dranotra.mobile.app.module.forms.details

import android.text.InputType
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.FormSubmissionDeletedEvent
import com.dranotra.mobile.app.event.FormSubmissionUpdatedEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.forms.cells.FormCheckListCell
import com.dranotra.mobile.app.module.forms.cells.FormDateTimeCell
import com.dranotra.mobile.app.module.forms.cells.FormDropdownCell
import com.dranotra.mobile.app.module.forms.cells.FormFileUploadCell
import com.dranotra.mobile.app.module.forms.cells.FormYesNoCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyImageCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyPdfCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyQuestionSlider
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyTextCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyVideoCell
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * id is a submission id when fromDrafts is true and a form id otherwise; fromDrafts also decides
 * between updating and creating a draft, and whether the draft is deleted after a submit. The
 * default schedulers run work on a new thread and deliver results on the Android main thread.
 */
class FormDetailPresenter(
    private val id: String,
    private val fromDrafts: Boolean,
    private val interactor: FormDetailInteractor,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread())
    : FormDetailVIPInterfaces.Presenter {
    /**
     * Holds every subscription this presenter starts, including the nested delete and upload
     * subscriptions, so detaching disposes all of them at once.
     */
    private var disposeBag: CompositeDisposable = CompositeDisposable()

    /**
     * Null before attachView and after detachView; every use goes through ?. so results that
     * arrive with no view attached are ignored.
     */
    private var view: FormDetailVIPInterfaces.View? = null

    override fun attachView(view: FormDetailVIPInterfaces.View) {
        this.view = view
        // Paired with unregister in detachView, so the presenter only stays on the bus while a
        // view is attached.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        // clear() disposes the held subscriptions but keeps the bag usable, so a later attachView
        // and load can add new ones to it.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        // The first load happens here; refresh repeats it after dropping the interactor's cache.
        loadFormDetails()
    }

    override fun refresh() {
        // The cache is cleared before loading, so the fetch that follows runs after the clear.
        interactor.clearCache()
        loadFormDetails()
    }

    override fun clickedAnonymousLabel() {
        // When the interactor returns no URL, nothing is opened.
        interactor.getAnonymousURL()?.let { view?.openWebPage(url = it) }
    }

    override fun submitClicked() {
        submitFormAnswers()
    }

    override fun saveDraftClicked() {
        saveDraft()
    }

    override fun selectNewTimezone(newTimeZone: TimeZone) {
        // The zone is stored in the interactor first, because cells built later read it back
        // through getTimeZone; the existing date cells are then redrawn for the new zone.
        interactor.setTimeZone(newTimeZone)
        view?.updateAllDateComponentViews(newTimeZone)
    }

    private fun loadFormDetails() {
        view?.startLoading()

        // Both sources feed one shared chain, so each must emit something FormDetailsViewModel can
        // wrap.
        val disposable = if (fromDrafts) {
            interactor.fetchFormSubmissionDetails(submissionId = id)
        } else {
            interactor.fetchFormDetails(formId = id)
        }
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ formDetails ->
                view?.stopLoading()
                // Loading stops before the cells are built; on failure no cells are set and only
                // the generic error is shown.
                handleFormDetailsResponse(formDetailsViewModel = FormDetailsViewModel(form = formDetails))
            }, { throwable ->
                FACrashLogger.logException(throwable = throwable)
                view?.stopLoading()
                view?.showUnknownError()
            })

        disposeBag.add(disposable)
    }

    private fun submitFormAnswers() {
        // A detached view makes the comparison null == true, which is false; the else branch then
        // does nothing because view is also null.
        if (view?.validateComponents() == true) {
            view?.startLoadingDialog()

            val disposable = interactor.sendFormAnswers()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ formSubmission ->
                    if (!fromDrafts) {
                        view?.stopLoadingDialog()
                        view?.showSuccessMessage(index = formSubmission.index.toString())
                    } else {
                        val deleteSubscription = interactor.deleteFormSubmission()
                                .subscribeOn(subscribeOn)
                                .observeOn(observeOn)
                                .doFinally {
                                    // doFinally also runs when the delete fails or is disposed, so
                                    // the answers that were already sent are always reported as a
                                    // success, using the index returned by the send, not by the
                                    // delete.
                                    view?.stopLoadingDialog()
                                    view?.showSuccessMessage(index = formSubmission.index.toString())
                                }
                                .subscribe({ deletedId ->
                                    deletedId?.let { FormSubmissionDeletedEvent(it) }?.also { eventBus.post(it) }
                                }, { throwable ->
                                    FACrashLogger.logException(throwable = throwable)
                                })

                        // Added to the same bag, so detaching during the delete disposes it;
                        // doFinally then runs with a null view and changes nothing.
                        disposeBag.add(deleteSubscription)
                    }
                }, { throwable ->
                    FACrashLogger.logException(throwable = throwable)
                    view?.stopLoadingDialog()
                    view?.showErrorDialog(body = R.string.unknown_error_dialog_body)
                })

            disposeBag.add(disposable)
        } else {
            view?.showValidationError()
        }
    }

    /**
     * No validateComponents check runs here, so a draft can be saved with required questions
     * unanswered.
     */
    private fun saveDraft() {
        view?.startLoadingDialog()

        val disposable = if (fromDrafts) {
            interactor.updateFormFromDrafts()
        } else {
            interactor.saveFormToDrafts()
        }
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ formSubmission ->
                view?.stopLoadingDialog()
                view?.showDraftSuccessMessage()
                // Only an edited existing draft posts an update event; a first save shows the
                // message and posts nothing.
                if (fromDrafts) {
                    eventBus.post(event = FormSubmissionUpdatedEvent(formSubmission))
                }
            }, { throwable ->
                FACrashLogger.logException(throwable = throwable)
                view?.stopLoadingDialog()
                view?.showErrorDialog(body = R.string.unknown_error_dialog_body)
            })

        disposeBag.add(disposable)
    }

    private fun handleFormDetailsResponse(formDetailsViewModel: FormDetailsViewModel) {
        // The anonymous label is only ever shown here, never hidden, so it stays visible after a
        // refresh once it has appeared.
        view?.showBottomActionBar(showBottomActionBar = true)

        view?.setToolbarTitle(title = formDetailsViewModel.name)
        if (formDetailsViewModel.isAnonymous) {
            view?.showAnonymousLabel()
        }

        // mapNotNull drops components for which createFormComponentViewItem returns null, so
        // unsupported kinds leave no gap in the list.
        view?.setupComponents(
            components = formDetailsViewModel.componentViewModels.mapNotNull { componentViewModel ->
                createFormComponentViewItem(componentViewModel = componentViewModel)
            }
        )
    }

    /**
     * Static components (text, image, video, PDF) only get tap handlers, while each question cell
     * is seeded with the answer the interactor already holds, so a loaded draft or a refresh shows
     * earlier input. Any other component type yields null.
     */
    private fun createFormComponentViewItem(componentViewModel: FormComponentViewModel.Component): ViewItem? {
        return when (componentViewModel) {
            is FormComponentViewModel.TextComponent -> {
                SurveyTextCell(componentViewModel.text)
            }
            is FormComponentViewModel.ImageComponent -> {
                SurveyImageCell(
                    componentViewModel.imagePath,
                    componentViewModel.width,
                    componentViewModel.height
                ) {
                    // The image path is used as the original file URL of a photo attachment for
                    // the viewer.
                    view?.openImage(AttachmentFile(originalFileURL = componentViewModel.imagePath, fileType = AttachmentFile.AttachmentFileType.PHOTO))
                }
            }
            is FormComponentViewModel.VideoComponent -> {
                SurveyVideoCell(componentViewModel.thumbPath) {
                    // Tapping a video with no video path does nothing.
                    componentViewModel.videoPath?.let { view?.openVideo(it) }
                }
            }
            is FormComponentViewModel.PdfComponent -> {
                SurveyPdfCell(componentViewModel.name) {
                    view?.openPdf(componentViewModel.pdfPath)
                }
            }
            is FormComponentViewModel.QuestionTextComponent -> {
                createInputTextCell(
                    componentViewModel = componentViewModel,
                    textInput = interactor.getStringAnswer(questionId = componentViewModel.id)
                )
            }
            is FormComponentViewModel.QuestionNumberComponent -> {
                createInputNumberCell(
                    componentViewModel = componentViewModel,
                    textInput = interactor.getStringAnswer(questionId = componentViewModel.id)
                )
            }
            is FormComponentViewModel.QuestionDropdownComponent -> {
                createFormDropdownCell(
                    componentViewModel = componentViewModel,
                    dropdownLabel = interactor.getDropdownAnswer(questionId = componentViewModel.id)
                )
            }
            is FormComponentViewModel.QuestionDateTimeComponent -> {
                // Both flags give a date-and-time label, dateSelect alone gives a date label, and
                // every other case, including both flags false, reads a time answer. Example:
                // dateSelect=false, timeSelect=true calls getAnswerTime and formats with
                // HOUR_MINUTE_FORMAT.
                val textContent = when {
                    componentViewModel.dateSelect && componentViewModel.timeSelect -> {
                        interactor.getAnswerDateTime(questionId = componentViewModel.id)?.let {
                            DateHelper.getFormattedDate(
                                date = it,
                                format = DateHelper.DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT
                            )
                        }
                    }
                    componentViewModel.dateSelect -> {
                        interactor.getAnswerDate(questionId = componentViewModel.id)?.let {
                            DateHelper.getFormattedDate(
                                date = it,
                                format = DateHelper.DATE_MONTH_YEAR_FORMAT
                            )
                        }
                    }
                    else -> {
                        interactor.getAnswerTime(questionId = componentViewModel.id)?.let {
                            DateHelper.getFormattedDate(
                                date = it,
                                format = DateHelper.HOUR_MINUTE_FORMAT
                            )
                        }
                    }
                }

                // textContent is null when no answer is stored, so the cell starts empty.
                createFormDateTimeCell(
                    componentViewModel = componentViewModel,
                    dateTimeLabel = textContent
                )
            }
            is FormComponentViewModel.QuestionSliderComponent -> {
                createFormSliderCell(
                    componentViewModel = componentViewModel,
                    sliderOption = interactor.getIntAnswer(questionId = componentViewModel.id)
                )
            }
            is FormComponentViewModel.QuestionYesNoComponent -> {
                createFormYesNoCell(
                    componentViewModel = componentViewModel,
                    yesNoOption = interactor.getBooleanAnswer(questionId = componentViewModel.id)
                )
            }
            is FormComponentViewModel.QuestionFileUploadComponent -> {
                createFormFileUploadComponent(
                    componentViewModel = componentViewModel,
                    attachmentViewModels = interactor.getAnswerAttachments(questionId = componentViewModel.id)
                )
            }
            is FormComponentViewModel.QuestionChecklistComponent -> {
                createChecklistComponent(
                    componentViewModel = componentViewModel,
                    selectedValues = interactor.getAnswerIdList(questionId = componentViewModel.id)
                )
            }
            else -> {
                null
            }
        }
    }

    /**
     * Number answers are stored as the typed String, not as a number; only the keyboard type
     * differs from the text cell.
     */
    private fun createInputNumberCell(
        componentViewModel: FormComponentViewModel.QuestionNumberComponent,
        textInput: String? = null
    ): ViewItem {
        return SurveyInputCell(
            title = componentViewModel.title,
            text = textInput,
            hintRes = R.string.form_detail_number_question_hint,
            actions = object : SurveyInputCell.SurveyInputActions {
                // The cell's focus changes open and close the soft keyboard through the view.
                override fun onFieldFocused() {
                    view?.showKeyboard(open = true)
                }

                override fun onFieldLostFocus() {
                    view?.showKeyboard(open = false)
                }

                // Each change is written immediately, so the interactor always holds the latest
                // text when submit or save reads it.
                override fun onTextChanged(newText: String) {
                    interactor.updateAnswer(
                        questionId = componentViewModel.id,
                        answer = newText
                    )
                }
            },
            inputType = InputType.TYPE_CLASS_NUMBER,
            false,
            description = componentViewModel.description,
            required = componentViewModel.isRequired
        )
    }

    /**
     * Leaves SurveyInputCell's own defaults for input type and the unnamed flag that the number
     * cell passes.
     */
    private fun createInputTextCell(
        componentViewModel: FormComponentViewModel.QuestionTextComponent,
        textInput: String? = null
    ): ViewItem {
        return SurveyInputCell(
            title = componentViewModel.title,
            text = textInput,
            hintRes = R.string.form_detail_text_question_hint,
            actions = object : SurveyInputCell.SurveyInputActions {
                override fun onFieldFocused() {
                    view?.showKeyboard(open = true)
                }

                override fun onFieldLostFocus() {
                    view?.showKeyboard(open = false)
                }

                override fun onTextChanged(newText: String) {
                    interactor.updateAnswer(
                        questionId = componentViewModel.id,
                        answer = newText
                    )
                }
            },
            description = componentViewModel.description,
            required = componentViewModel.isRequired
        )
    }

    /**
     * The label and error flag are fixed when the cell is built; every change replaces the whole
     * cell through updateDropdownComponentViewItem instead of mutating this one.
     */
    private fun createFormDropdownCell(
        componentViewModel: FormComponentViewModel.QuestionDropdownComponent,
        dropdownLabel: String? = null,
        validationError: Boolean = false
    ): ViewItem {
        // The tap reads the stored answer at tap time, not the label given at build time, so the
        // chooser reflects the latest selection; filterIsInstance keeps only String ids.
        return FormDropdownCell(
            id = componentViewModel.id,
            title = componentViewModel.title,
            description = componentViewModel.description,
            selectedItems = dropdownLabel,
            isRequired = componentViewModel.isRequired,
            showError = validationError,
            action = {
                val selectedOptionIds = interactor.getAnswerList(questionId = componentViewModel.id)

                view?.openBottomChooser(
                    title = componentViewModel.title,
                    selectedOptionIds = selectedOptionIds?.filterIsInstance<String>(),
                    options = componentViewModel.options,
                    allowMultipleSelection = componentViewModel.multipleChoice,
                    selectedItemsListener = { selectedOptions ->
                        // Picking the same single option again clears the answer
                        if (componentViewModel.multipleChoice ||
                            interactor.getAnswerList(questionId = componentViewModel.id) != selectedOptions
                        ) {
                            // Multiple choice always overwrites with the new selection. In single
                            // choice, stored ["a"] followed by picking ["b"] makes the lists
                            // unequal, so ["b"] is stored.
                            interactor.updateAnswer(
                                questionId = componentViewModel.id,
                                answer = selectedOptions
                            )
                        } else {
                            interactor.updateAnswer(
                                questionId = componentViewModel.id,
                                answer = null
                            )
                        }

                        if (!interactor.isAnswered(questionId = componentViewModel.id) && componentViewModel.isRequired) {
                            // A required question left unanswered is redrawn with the error flag
                            // and no label.
                            view?.updateDropdownComponentViewItem(
                                questionId = componentViewModel.id,
                                viewItem = createFormDropdownCell(
                                    componentViewModel = componentViewModel,
                                    validationError = true
                                )
                            )
                        } else {
                            // The label follows the order of the options, not the selection order,
                            // joined with ", ". Example: options A(id 1) and B(id 2) with
                            // selection [2, 1] give "A, B".
                            val dropdownLabel = componentViewModel.options
                                .filter { selectedOptions?.contains(it.id) == true }
                                .joinToString { it.value }

                            view?.updateDropdownComponentViewItem(
                                questionId = componentViewModel.id,
                                viewItem = createFormDropdownCell(
                                    componentViewModel = componentViewModel,
                                    dropdownLabel = dropdownLabel
                                )
                            )
                        }
                    },
                    chooserDismissedListener = {
                        if (!interactor.isAnswered(questionId = componentViewModel.id) && componentViewModel.isRequired) {
                            // Dismissing the chooser only adds the error for an unanswered
                            // required question; otherwise the cell is left as it is.
                            view?.updateDropdownComponentViewItem(
                                questionId = componentViewModel.id,
                                viewItem = createFormDropdownCell(
                                    componentViewModel = componentViewModel,
                                    validationError = true
                                )
                            )
                        }
                    }
                )
            }
        )
    }

    private fun createFormDateTimeCell(
        componentViewModel: FormComponentViewModel.QuestionDateTimeComponent,
        dateTimeLabel: String? = null,
        validationError: Boolean = false
    ): ViewItem {
        // The time zone is read when the cell is built, so a zone change needs
        // updateAllDateComponentViews or a rebuild to show.
        return FormDateTimeCell(
            id = componentViewModel.id,
            title = componentViewModel.title,
            description = componentViewModel.description,
            text = dateTimeLabel,
            isRequired = componentViewModel.isRequired,
            isTimeCell = componentViewModel.timeSelect,
            isDateCell = componentViewModel.dateSelect,
            showError = validationError,
            timeZone = interactor.getTimeZone(),
            onTimeZoneChangeClicked = {
                view?.openTimeZonePicker(defaultTimeZoneId = interactor.getTimeZone().id)
            },
            action = {
                if (componentViewModel.dateSelect) {
                    // dateSelect chooses between the date(-time) picker and the plain time picker;
                    // the preselected value comes from the getter matching timeSelect, the same
                    // choice made when the label was first built.
                    view?.openDateTimePicker(
                        timeSelect = componentViewModel.timeSelect,
                        preSelectedDate = if (componentViewModel.timeSelect) {
                            interactor.getAnswerDateTime(questionId = componentViewModel.id)
                        } else {
                            interactor.getAnswerDate(questionId = componentViewModel.id)
                        },
                        dateSelected = { selectedDate ->
                            interactor.updateAnswer(questionId = componentViewModel.id, answer = selectedDate)
                            view?.updateDateTimeComponentViewItem(
                                questionId = componentViewModel.id,
                                viewItem = createFormDateTimeCell(
                                    componentViewModel = componentViewModel,
                                    dateTimeLabel = DateHelper.getFormattedDate(
                                        date = selectedDate,
                                        format = if (componentViewModel.timeSelect) {
                                            // Uses the same formats as the initial label in
                                            // createFormComponentViewItem, so a picked value looks
                                            // the same as a loaded one.
                                            DateHelper.DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT
                                        } else {
                                            DateHelper.DATE_MONTH_YEAR_FORMAT
                                        }
                                    )
                                )
                            )
                        },
                        clearAction = {
                            interactor.updateAnswer(questionId = componentViewModel.id, answer = null as Date?)
                            view?.updateDateTimeComponentViewItem(
                                questionId = componentViewModel.id,
                                viewItem = createFormDateTimeCell(
                                    componentViewModel = componentViewModel,
                                    validationError = componentViewModel.isRequired
                                )
                            )
                        }
                    )
                } else {
                    // The stored time is formatted as "HH:mm:ss" and split to get the initial
                    // picker position. Example: "14:05:00" becomes ["14", "05", "00"], giving hour
                    // 14 and minute 5. With no answer, both are null.
                    val time = interactor.getAnswerTime(questionId = componentViewModel.id)?.let {
                        DateHelper.getFormattedDate(date = it, format = "HH:mm:ss")
                    }?.split(":")
                    val hourOfDay = time?.get(0)?.toInt()
                    val minute = time?.get(1)?.toInt()

                    view?.openTimePicker(
                        hourOfDay = hourOfDay,
                        minute = minute,
                        timeSelected = { selectedHour: Int, selectedMinute: Int ->
                            val selectedTime = Calendar.getInstance(interactor.getTimeZone()).apply {
                                set(Calendar.HOUR_OF_DAY, selectedHour)
                                set(Calendar.MINUTE, selectedMinute)
                            }.time
                            interactor.updateAnswer(questionId = componentViewModel.id, answer = selectedTime)
                            view?.updateDateTimeComponentViewItem(
                                questionId = componentViewModel.id,
                                viewItem = createFormDateTimeCell(
                                    componentViewModel = componentViewModel,
                                    dateTimeLabel = DateHelper.getFormattedDate(
                                        date = selectedTime,
                                        format = DateHelper.HOUR_MINUTE_FORMAT
                                    )
                                )
                            )
                        },
                        clearAction = {
                            interactor.updateAnswer(questionId = componentViewModel.id, answer = null as Date?)
                            view?.updateDateTimeComponentViewItem(
                                questionId = componentViewModel.id,
                                viewItem = createFormDateTimeCell(
                                    componentViewModel = componentViewModel,
                                    validationError = componentViewModel.isRequired
                                )
                            )
                        }
                    )
                }
            }
        )
    }

    private fun createFormSliderCell(
        componentViewModel: FormComponentViewModel.QuestionSliderComponent,
        sliderOption: Int? = null,
        validationError: Boolean = false
    ): ViewItem {
        // A null title becomes an empty string; each slider move stores the step Int as the
        // answer.
        return SurveyQuestionSlider(
            title = componentViewModel.title ?: "",
            description = componentViewModel.description,
            leftLabel = componentViewModel.leftLabel,
            centerLabel = componentViewModel.centerLabel,
            rightLabel = componentViewModel.rightLabel,
            stepCount = componentViewModel.stepCount,
            selectedStep = sliderOption,
            isRequired = componentViewModel.isRequired,
            showError = validationError,
            listener = {
                interactor.updateAnswer(questionId = componentViewModel.id, answer = it)
            }
        )
    }

    private fun createFormYesNoCell(
        componentViewModel: FormComponentViewModel.QuestionYesNoComponent,
        yesNoOption: Boolean? = null,
        validationError: Boolean = false
    ): ViewItem {
        // A null title becomes an empty string; each tap stores the Boolean as the answer.
        return FormYesNoCell(
            questionTitle = componentViewModel.title ?: "",
            questionDescription = componentViewModel.description,
            selectedAnswerValue = yesNoOption,
            labelTrue = componentViewModel.labelTrue,
            labelFalse = componentViewModel.labelFalse,
            required = componentViewModel.isRequired,
            showError = validationError,
            action = {
                interactor.updateAnswer(questionId = componentViewModel.id, answer = it)
            }
        )
    }

    private fun createFormFileUploadComponent(
        componentViewModel: FormComponentViewModel.QuestionFileUploadComponent,
        attachmentViewModels: List<AttachmentViewModel>? = null,
        validationError: Boolean = false
    ): ViewItem {
        // toMutableList gives the cell its own list, and a missing answer becomes an empty list;
        // removing an attachment also removes its id from the interactor right away.
        return FormFileUploadCell(
            id = componentViewModel.id,
            title = componentViewModel.title ?: "",
            description = componentViewModel.description,
            attachments = attachmentViewModels?.toMutableList() ?: mutableListOf(),
            multiUpload = componentViewModel.multipleUploads,
            isRequired = componentViewModel.isRequired,
            showError = validationError,
            onAttachmentRemoved = {
                interactor.removeAttachmentId(
                    questionId = componentViewModel.id,
                    attachmentId = it
                )
            },
            onUploadClicked = {
                val attachmentActionSheetDialog = ActionSheetDialog()

                attachmentActionSheetDialog.setUpDialog(
                    optionsWithLogo = linkedMapOf<Int, Int>(
                        R.string.image_picker_alert_camera_button to R.drawable.ic_action_sheet_camera_outline,
                        R.string.image_picker_alert_photo_and_video_button to R.drawable.ic_action_sheet_gallery_outline,
                        R.string.image_picker_alert_document_button to R.drawable.ic_action_sheet_document_outline
                    ),
                    listener = object : ActionSheetDialog.DialogActions {
                        // The camera, gallery and document results come back later through
                        // onAttachmentReady or onDocumentReady, which carry no question id, so the
                        // id is stored here before the picker is requested.
                        override fun onActionSelected(labelResource: Int) {
                            // Remember which question the upload result belongs to
                            currentFileUploadQuestionId = componentViewModel.id
                            // A label outside these three still sets the question id but opens
                            // nothing.
                            when (labelResource) {
                                R.string.image_picker_alert_camera_button -> view?.requestOpenCamera()
                                R.string.image_picker_alert_photo_and_video_button -> view?.requestOpenGallery()
                                R.string.image_picker_alert_document_button -> view?.requestOpenDocumentPicker()
                            }
                        }
                    }
                )

                view?.openBottomChooser(actionSheetDialog = attachmentActionSheetDialog)
            }
        )
    }

    private fun createChecklistComponent(
        componentViewModel: FormComponentViewModel.QuestionChecklistComponent,
        selectedValues: List<String>? = null,
        validationError: Boolean = false
    ): ViewItem {
        // The cell's callback replaces the whole stored answer with the list it passes, not a
        // single toggled id.
        return FormCheckListCell(
            id = componentViewModel.id,
            title = componentViewModel.title,
            availableOptions = componentViewModel.options,
            selectedOptionIds = selectedValues?.toMutableList() ?: mutableListOf(),
            description = componentViewModel.description,
            isRequired = componentViewModel.isRequired,
            showError = validationError,
            action = {
                interactor.updateAnswer(
                    questionId = componentViewModel.id,
                    answer = it
                )
            }
        )
    }

    /**
     * Photos and videos are compressed before upload; only the VIDEO file type counts as video.
     */
    override fun onAttachmentReady(attachmentFile: AttachmentFile) {
        sendFileAttachment(
            filePath = attachmentFile.originalFileURL,
            isVideo = attachmentFile.fileType == AttachmentFile.AttachmentFileType.VIDEO
        )
    }

    /**
     * Documents skip compression and keep their file name for the upload.
     */
    override fun onDocumentReady(filePath: String, fileName: String?) {
        sendFileAttachment(filePath, fileName, isDocument = true)
    }

    private fun sendFileAttachment(
        filePath: String,
        fileName: String? = null,
        isVideo: Boolean = false,
        isDocument: Boolean = false
    ) {
        // The same loading dialog covers compression and upload; each branch closes it when its
        // chain ends.
        view?.startAttachmentLoadingDialog()

        if (!isDocument) {
            // Compression and upload are two subscriptions, both added to disposeBag, so detaching
            // stops whichever step is running.
            val compressDisposable = interactor.compressAttachment(attachmentPath = filePath, isVideo = isVideo)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ compressedImageUrl ->
                    val uploadDisposable = interactor.uploadFile(attachmentPath = compressedImageUrl)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({ attachment ->
                            view?.stopAttachmentLoadingDialog()
                            // Closes the dialog before recording the attachment; the question it
                            // belongs to comes from currentFileUploadQuestionId.
                            handleAttachmentUpload(attachment = attachment)
                        }, { throwable ->
                            FACrashLogger.logException(throwable = throwable)
                            view?.stopAttachmentLoadingDialog()
                            view?.showErrorDialog(body = R.string.unknown_error_dialog_body)
                        })

                    disposeBag.add(uploadDisposable)
                }, {
                    // A compression failure only closes the loading dialog; no upload starts.
                    view?.stopAttachmentLoadingDialog()
                })

            disposeBag.add(compressDisposable)
        } else {
            // The document path goes to upload unchanged, together with its name, which may be
            // null.
            val uploadDisposable = interactor.uploadFile(attachmentPath = filePath, attachmentName = fileName)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ attachment ->
                    view?.stopAttachmentLoadingDialog()
                    handleAttachmentUpload(attachment = attachment)
                }, { throwable ->
                    FACrashLogger.logException(throwable = throwable)
                    view?.stopAttachmentLoadingDialog()
                    view?.showErrorDialog(body = R.string.unknown_error_dialog_body)
                })

            disposeBag.add(uploadDisposable)
        }
    }

    /**
     * Only one pending upload target exists at a time; choosing another action sheet option before
     * an upload finishes redirects that upload's result to the newer question.
     */
    private var currentFileUploadQuestionId: String? = null

    private fun handleAttachmentUpload(attachment: Attachment) {
        // With no stored question id, the uploaded attachment is neither shown nor recorded.
        currentFileUploadQuestionId?.let { fileUploadQuestionId ->
            view?.updateFileUploadComponentViewItem(
                questionId = fileUploadQuestionId,
                attachmentViewModel = AttachmentViewModel.fromAttachment(attachment)
            )

            // The view is updated before the id is recorded, and both use the same question id
            // read once above.
            interactor.addAttachmentId(
                questionId = fileUploadQuestionId,
                attachmentId = attachment.id
            )

            // Resetting means any further upload result needs a new action sheet choice before it
            // is attached to a question.
            currentFileUploadQuestionId = null
        }
    }
}
