/*
 * Loads one completed form by its id through the interactor and turns each of its components into
 * a list cell for the attached view. Work runs on the subscribeOn scheduler and results arrive on
 * observeOn, so the view is only touched from that second scheduler. Both the form load and any
 * document download are held in one CompositeDisposable, and detachView disposes them all. The
 * view is nullable throughout, so results that arrive after detaching are dropped. Question
 * answers are read synchronously from the interactor by component id while the cells are built.
 */
package com.dranotra.mobile.app.module.forms.completed.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.forms.FormComponentViewModel
import com.dranotra.mobile.app.module.forms.FormDetailsViewModel
import com.dranotra.mobile.app.module.forms.cells.FormPublishedChecklistCell
import com.dranotra.mobile.app.module.forms.cells.FormPublishedFilesCell
import com.dranotra.mobile.app.module.forms.cells.FormPublishedGenericCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyImageCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyPdfCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyTextCell
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyVideoCell
import com.dranotra.mobile.app.module.timeline.composer.FileType

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.InputStream

/**
 * The schedulers default to a new thread for work and the Android main thread for delivery, and
 * they can be replaced through the constructor.
 */
class FormCompletedDetailPresenter(
    private val formId: String,
    private val interactor: FormCompletedDetailInteractor,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : FormCompletedDetailVIPInterfaces.Presenter {

    /**
     * Set only between attachView and detachView; every use goes through ?. so callbacks that fire
     * while detached do nothing.
     */
    private var view: FormCompletedDetailVIPInterfaces.View? = null

    /**
     * Shared by loadCompletedFormDetails and downloadDocument; clear() disposes what it holds but
     * leaves the bag reusable, so the presenter can be attached again.
     */
    private var disposeBag = CompositeDisposable()

    override fun attachView(view: FormCompletedDetailVIPInterfaces.View) {
        this.view = view
        // Registration here is paired with unregister in detachView; a presenter attached twice
        // without detaching would register twice.
        this.eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        // Clearing cancels an in-flight form load or document download, so neither can reach a
        // later view.
        this.disposeBag.clear()
        this.eventBus.unregister(this)
    }

    override fun created() {
        this.loadCompletedFormDetails()
    }

    /**
     * Repeats the whole load; an earlier subscription still running is not cancelled, and both
     * stay in the bag.
     */
    override fun refresh() {
        this.loadCompletedFormDetails()
    }

    override fun clickedAnonymousLabel() {
        this.view?.openWebPage(this.interactor.anonymousURL)
    }

    private fun loadCompletedFormDetails() {
        // Every outcome of the subscription below calls stopLoading, so the indicator never stays
        // on after a result or an error.
        this.view?.startLoading()

        val disposable = this.interactor.fetchCompletedFormDetails(this.formId)
            .subscribeOn(this.subscribeOn)
            .observeOn(this.observeOn)
            .subscribe(
                { completedForm ->
                    this.view?.stopLoading()
                    // stopLoading runs before rendering, and the raw result is wrapped in a
                    // FormDetailsViewModel that supplies name, anonymity and components.
                    this.handleCompletedFormDetailsResponse(FormDetailsViewModel(completedForm))
                },
                { throwable ->
                    FACrashLogger.logException(throwable)
                    // The error is logged first, and then the same generic error is shown whatever
                    // the failure was.
                    this.view?.stopLoading()

                    this.view?.showUnknownError()
                }
            )

        this.disposeBag.add(disposable)
    }

    private fun handleCompletedFormDetailsResponse(formDetailsViewModel: FormDetailsViewModel) {
        // The submit button and title are set on every successful load; the anonymous label is
        // only ever shown here and never hidden again on refresh.
        this.view?.showSubmitButton()

        this.view?.setToolbarTitle(formDetailsViewModel.name)

        if (formDetailsViewModel.isAnonymous) {
            this.view?.showAnonymousLabel()
        }

        // mapNotNull drops any component type that createFormComponentViewItem maps to null, so
        // unsupported components just disappear from the list.
        this.view?.setupComponents(
            formDetailsViewModel.componentViewModels
                .mapNotNull { component ->
                    return@mapNotNull createFormComponentViewItem(component)
                }
        )
    }

    /**
     * Static content (text, image, video, pdf) becomes survey cells whose click actions read the
     * view at click time, not build time. Question components become published cells filled with
     * the stored answer, fetched from the interactor by component id. Any other subtype returns
     * null.
     */
    private fun createFormComponentViewItem(componentViewModel: FormComponentViewModel.Component): ViewItem? {
        return when (componentViewModel) {
            is FormComponentViewModel.TextComponent -> SurveyTextCell(componentViewModel.text)
            is FormComponentViewModel.ImageComponent -> SurveyImageCell(
                componentViewModel.imagePath,
                componentViewModel.width,
                componentViewModel.height,
                action = {
                    this.view?.openImage(
                        AttachmentFile(
                            fileURL = componentViewModel.imagePath,
                            fileType = AttachmentFile.AttachmentFileType.PHOTO
                        )
                    )
                }
            )
            is FormComponentViewModel.VideoComponent -> SurveyVideoCell(
                thumbUrl = componentViewModel.thumbPath,
                action = {
                    this.view?.openAttachmentPreview(
                        AttachmentFile(
                            fileURL = componentViewModel.videoPath,
                            thumbURL = componentViewModel.thumbPath,
                            fileType = AttachmentFile.AttachmentFileType.VIDEO
                        )
                    )
                }
            )
            is FormComponentViewModel.PdfComponent -> SurveyPdfCell(
                name = componentViewModel.name,
                action = {
                    this.view?.openPdf(componentViewModel.pdfPath)
                }
            )
            is FormComponentViewModel.QuestionTextComponent -> FormPublishedGenericCell(
                componentViewModel.title,
                componentViewModel.description,
                this.interactor.getStringAnswer(componentViewModel.id)
            )
            is FormComponentViewModel.QuestionNumberComponent -> FormPublishedGenericCell(
                componentViewModel.title,
                componentViewModel.description,
                this.interactor.getStringAnswer(componentViewModel.id)
            )
            is FormComponentViewModel.QuestionDropdownComponent -> FormPublishedGenericCell(
                componentViewModel.title,
                componentViewModel.description,
                this.interactor.getDropdownAnswer(componentViewModel.id)
            )
            is FormComponentViewModel.QuestionDateTimeComponent -> FormPublishedGenericCell(
                componentViewModel.title,
                componentViewModel.description,
                if (componentViewModel.dateSelect && componentViewModel.timeSelect) {
                    // Both flags set formats date and time; only dateSelect formats the date
                    // alone; every other case, including neither flag set, reads and formats a
                    // time. A missing answer gives a null text rather than an error.
                    this.interactor.getAnswerDateTime(componentViewModel.id)
                        ?.let { date -> DateHelper.getFormattedDate(date, DateHelper.DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT) }
                } else if (componentViewModel.dateSelect) {
                    this.interactor.getAnswerDate(componentViewModel.id)
                        ?.let { date -> DateHelper.getFormattedDate(date, DateHelper.DATE_MONTH_YEAR_FORMAT) }
                } else {
                    this.interactor.getAnswerTime(componentViewModel.id)
                        ?.let { date -> DateHelper.getFormattedDate(date, DateHelper.HOUR_MINUTE_FORMAT) }
                },
                this.interactor.getTimeZoneId()
            )
            is FormComponentViewModel.QuestionSliderComponent -> FormPublishedGenericCell(
                componentViewModel.title,
                componentViewModel.description,
                this.interactor.getIntAnswer(componentViewModel.id)?.toString()
            )
            is FormComponentViewModel.QuestionYesNoComponent -> FormPublishedGenericCell(
                componentViewModel.title,
                componentViewModel.description,
                this.interactor.getBooleanAnswer(componentViewModel.id)?.let { value ->
                    if (value) componentViewModel.labelTrue else componentViewModel.labelFalse
                }
            )
            is FormComponentViewModel.QuestionFileUploadComponent -> FormPublishedFilesCell(
                componentViewModel.title,
                componentViewModel.description,
                this.interactor.getAnswerAttachments(componentViewModel.id),
                clickedAttachmentItem = { attachmentViewModel ->
                    // Images and videos are previewed directly, other files are downloaded first
                    if (attachmentViewModel.fileType == FileType.Image || attachmentViewModel.fileType == FileType.Video) {
                        // Only Image or Video reach this branch, so the type maps Image to PHOTO
                        // and everything else to VIDEO.
                        this.view?.openAttachmentPreview(
                            AttachmentFile(
                                fileURL = attachmentViewModel.fileUrl,
                                thumbURL = attachmentViewModel.thumbUrl,
                                fileType = if (attachmentViewModel.fileType == FileType.Image) {
                                    AttachmentFile.AttachmentFileType.PHOTO
                                } else {
                                    AttachmentFile.AttachmentFileType.VIDEO
                                }
                            )
                        )
                    } else {
                        // The dialog opened here is closed by downloadDocument on a null body or
                        // an error, and by the success callback below otherwise.
                        this.view?.startLoadingDialog(R.string.document_dialog_opening_message)

                        // The extension is the text after the last dot of the file name, for
                        // example "report.final.pdf" gives "pdf", and a name with no dot gives "".
                        this.downloadDocument(
                            attachmentViewModel.fileUrl,
                            success = { inputStream ->
                                this.view?.stopLoadingDialog()
                                this.view?.openDocument(attachmentViewModel.fileName, attachmentViewModel.fileName.substringAfterLast('.', ""), inputStream)
                            }
                        )
                    }
                }
            )
            is FormComponentViewModel.QuestionChecklistComponent -> FormPublishedChecklistCell(
                componentViewModel.title,
                componentViewModel.description,
                componentViewModel.options,
                this.interactor.getAnswerIdList(componentViewModel.id).orEmpty()
            )
            else -> null
        }
    }

    /**
     * Downloads through the interactor on the same schedulers and adds the subscription to
     * disposeBag, so detaching cancels it. The caller gets the stream only through success and
     * handles the loading dialog on that path itself; both failure paths here close it.
     */
    private fun downloadDocument(
        url: String,
        success: (inputStream: InputStream) -> Unit
    ) {
        this.disposeBag.add(
            this.interactor.downloadFile(url)
                .subscribeOn(this.subscribeOn)
                .observeOn(this.observeOn)
                .subscribe(
                    { response ->
                        val errorMessage = R.string.document_unknown_download_error_message

                        // A Retrofit Response has a null body when the request was not successful,
                        // so an HTTP error status takes the else branch instead of the error
                        // callback.
                        val inputStream = response.body()?.byteStream()
                        if (inputStream != null) {
                            // Ownership of the stream passes to success; it is not closed here.
                            success(inputStream)
                        } else {
                            this.view?.stopLoadingDialog()

                            this.view?.showErrorDialog(errorMessage)
                        }
                    },
                    {
                        // A transport or exception failure gets the same message as a missing
                        // body, so the user cannot tell the two apart.
                        this.view?.stopLoadingDialog()

                        this.view?.showErrorDialog(R.string.document_unknown_download_error_message)
                    }
                )
        )
    }

}
