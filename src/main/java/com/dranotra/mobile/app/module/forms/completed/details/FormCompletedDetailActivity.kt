/*
 * Shows the details of a completed form as a list of components in a RecyclerView and acts as the
 * passive View for FormCompletedDetailPresenter. onCreate builds the presenter with an interactor
 * fed by the app model's data managers and attaches this view. onPostCreate wires the adapter and
 * only then calls presenter.created(), so component lists the presenter pushes always land in an
 * attached adapter. The presenter drives the screen through the view methods: loading states,
 * component updates, pickers, dialogs and opening media or documents. User choices go back through
 * the callbacks the presenter passes in, and onDestroy detaches the view.
 */
package com.dranotra.mobile.app.module.forms.completed.details

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FormPublishedDetailActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.forms.dialog.DynamicDropdownSheetDialog
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity
import java.io.InputStream
import java.util.Calendar
import java.util.Date

class FormCompletedDetailActivity : BaseActivity(),
    FormCompletedDetailVIPInterfaces.View,
    BaseActivity.OnKeyboardStateChangeListener {
    companion object {
        /**
         * newIntent writes the id under this key and onCreate reads it back under the same key, so
         * the two must stay in step.
         */
        private const val FORM_SUBMISSION_ID = "FORM_ID"

        /**
         * Builds the launch intent for this screen, carrying the given id as the form submission
         * id.
         */
        fun newIntent(context: Context, formId: String): Intent {
            val intent = Intent(context, FormCompletedDetailActivity::class.java)
            intent.putExtra(FORM_SUBMISSION_ID, formId)
            return intent
        }
    }

    private lateinit var binding: FormPublishedDetailActivityBinding

    /**
     * Created with the activity and attached in onPostCreate; setupComponents replaces its whole
     * item list, while the update methods swap single items by id.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Nullable because onCreate can return before building it, so every call goes through ?. and
     * becomes a no-op when it is absent.
     */
    private var presenter: FormCompletedDetailPresenter? = null
    private var fileSelectionHelper: FileSelectionHelper? = null

    /**
     * Built on the first startLoadingDialog call and reused afterwards, so repeated loads never
     * stack several dialogs.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An invalid model means the data managers needed below are not usable, so the screen
        // closes before any view is inflated.
        if (!model.isValid()) {
            finish()
            return
        }

        binding = FormPublishedDetailActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)
        attachKeyboardListener(this)

        fileSelectionHelper = FileSelectionHelper(this)

        setUseBrandingForToolbar(false)
        setUseBrandingForStatusBar(false)
        setupToolbar(binding.toolbar, 0, true, true)

        // Without the extra the method returns early, and the presenter stays null for the rest of
        // the activity's life.
        val formSubmissionId = intent.extras?.getString(FORM_SUBMISSION_ID) ?: return

        val presenter = FormCompletedDetailPresenter(
            formId = formSubmissionId,
            interactor = FormCompletedDetailInteractor(
                formsDataManager = model.formsDataManager,
                userDataManager = model.userDataManager,
                downloadFilesDataManager = model.downloadFilesDataManager
            ),
            eventBus = model.eventBus,
            analytics = model.analytics
        )

        this.presenter = presenter
        // Only attaches here; the first load is triggered from onPostCreate once the RecyclerView
        // has its adapter.
        presenter.attachView(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Starts loading only after the layout manager and adapter are set, so the first
        // setupComponents call has somewhere to render.
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching lets the presenter drop its reference to this activity once it is gone.
        presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar up arrow is handled; it closes with the same modal animation as the
        // back button, and returning false leaves other items to default handling.
        when (item.itemId) {
            android.R.id.home -> {
                finishWithModalAnimation()
                return true
            }
        }
        return false
    }

    override fun onBackPressed() {
        finishWithModalAnimation()
    }

    override fun startLoading() {
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun setupComponents(components: List<ViewItem>) {
        adapter.replaceItems(components)
    }

    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun showSubmitButton() {
       // The submit button lives in the bottom action bar, so showing it means fading that bar in.
       showBottomActionBar()
    }

    override fun showAnonymousLabel() {
        val anonymousLabel = SpannableString(getString(R.string.form_detail_anonymous_indicator_label))
        // Underlines the whole label, from index 0 to its full length.
        anonymousLabel.setSpan(UnderlineSpan(), 0, anonymousLabel.length, 0)

        // Tints the system navigation bar to the anonymous background colour so it blends with the
        // anonymous banner.
        window.navigationBarColor = ContextCompat.getColor(this, R.color.anonymous_background_color)
        binding.anonymousLabel.text = anonymousLabel
        binding.anonymousContainer.visibility = View.VISIBLE
        binding.anonymousContainer.setOnClickListener {
            presenter?.clickedAnonymousLabel()
        }
    }

    override fun openWebPage(url: String?) {
        val customTabsIntent = CustomTabsIntent.Builder()
        customTabsIntent.setToolbarColor(Color.WHITE)
        customTabsIntent.setStartAnimations(this, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        customTabsIntent.setExitAnimations(this, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
        val tabsIntent = customTabsIntent.build()
        tabsIntent.launchUrl(this, Uri.parse(url))
    }

    override fun openImage(attachmentFile: AttachmentFile) {
        AttachmentPreviewActivity.Contract().createIntent(
            this,
            AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
        ).let {
            startActivity(it)
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openYoutubeVideo(videoId: String) {
        startActivity(YouTubeVideoActivity.newIntent(this, videoId))
        overridePendingTransition(R.anim.intercom_composer_slide_up,  R.anim.remain_anim)
    }

    override fun openVideo(videoPath: String) {
        startActivity(
            VideoViewActivity.newIntent(
                context = this,
                videoPath = videoPath,
                startOffset = 0
            )
        )
        overridePendingTransition(R.anim.intercom_composer_slide_up,  R.anim.remain_anim)
    }

    override fun openPdf(pdfPath: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfPath)))
    }

    override fun closePage() {
        finishWithModalAnimation()
    }

    override fun showUnknownError() {
        binding.loadingErrorView.showError(
            errorTitle = getString(R.string.dialog_error_title),
            errorMessage = getString(R.string.error_request),
            imgResIdBackground = R.drawable.surveys_empty_list_background,
            imgResIdForeground = R.drawable.surveys_empty_list_foreground
        )

        // The retry button asks the presenter to reload the form from scratch.
        binding.loadingErrorView.onRetry(
            btnTextRes = R.string.try_again,
            btnIcon = R.drawable.ic_refresh
        ) {
            presenter?.refresh()
        }
    }

    override fun showErrorDialog(textRes: Int, withCloseAction: Boolean) {
        // Resolves the resource text and delegates to the String overload, so both variants
        // produce the same dialog.
        val errorText = getString(textRes)
        showErrorDialog(errorText, withCloseAction)
    }

    override fun showErrorDialog(textString: String, withCloseAction: Boolean) {
        // With withCloseAction true the dialog cannot be dismissed by back or outside taps, and OK
        // also closes the page; with false it is cancelable and OK just dismisses it.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(textString)
            .setCancelable(!withCloseAction)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                if (withCloseAction) {
                    closePage()
                }
            }
            .show()
    }

    override fun showSuccessMessage() {
        // Success is shown by closing the page rather than by a message.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        finish()
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (shouldShow) {
            showKeyboard()
        } else {
            hideKeyboard()
        }
    }

    override fun onKeyboardClosed() {
        // Clearing focus when the keyboard hides stops an input field from staying focused with no
        // keyboard.
        adapter.clearFocusOnAllInputViews()
    }

    override fun onKeyboardOpened() {
    }

    override fun openBottomChooser(
        title: String?,
        selectedItemIds: List<String>?,
        availableOptions: List<FormOptionViewModel>,
        withMultiSelect: Boolean,
        onItemChosen: (List<String>) -> Unit,
        onCancel: () -> Unit
    ) {
        // Options are mapped from id to display value; if two options share an id, associate keeps
        // the last one. Selections come back as a list of ids.
        val bottomSheet = DynamicDropdownSheetDialog.Builder()
            .title(title = title)
            .options(options = availableOptions.associate { it.id to it.value })
            .selectedItemIds(items = selectedItemIds)
            .multiSelect(multiSelect = withMultiSelect)
            .onItemSelected { selection -> onItemChosen(selection) }
            .onCanceled { onCancel() }
            .build()

        bottomSheet.show(supportFragmentManager, "custombottomsheet")
    }

    /**
     * Showing starts at alpha 0, makes the bar visible, then fades it to full opacity after 100 ms
     * over 150 ms. Hiding is immediate and uses GONE, so the bar takes no space.
     */
    fun showBottomActionBar(shouldShow: Boolean = true) {
       if (shouldShow) {
           binding.bottomActionBar.alpha = 0f
           binding.bottomActionBar.visibility = View.VISIBLE
           binding.bottomActionBar
               .animate()
               .alpha(1f)
               .setStartDelay(100)
               .setDuration(150)
               .start()
       } else {
           binding.bottomActionBar.visibility = View.GONE
       }
    }

    override fun openDateTimePicker(
        withTime: Boolean,
        currentDate: Date?,
        callback: (Date) -> Unit,
        canceled: () -> Unit
    ) {
        // Defaults to now; when currentDate is given, both pickers open at that date and time
        // instead.
        val calendar = Calendar.getInstance()

        currentDate?.let {
            calendar.time = it
        }

        val datePickerDialog = DatePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, year, month, dayOfMonth ->
                if (withTime) {
                    // For date-time input the time picker opens only after a date is picked,
                    // seeded with the hour and minute of the calendar above. The final true
                    // selects a 24-hour clock.
                    val timePickerDialog = BoundTimePickerDialog(
                        this,
                        R.style.DateTimePickerDialogTheme,
                        { _, hourOfDay, minute ->
                            val dueDate = Calendar.getInstance().apply {
                                set(year, month, dayOfMonth, hourOfDay, minute, 0)
                            }.time
                            callback(dueDate)
                        },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        true
                    )
                    timePickerDialog.setCanceledOnTouchOutside(false)
                    // Backing out of the time step calls canceled even though a date was already
                    // picked, so nothing is reported half-filled.
                    timePickerDialog.setOnCancelListener { canceled() }
                    timePickerDialog.show()
                } else {
                    // Date-only input sets the hour of day and the minute to 0, so the value falls
                    // at the start of the chosen day.
                    val date = Calendar.getInstance()
                        .apply {
                            set(year, month, dayOfMonth, 0, 0)
                        }.time
                    callback(date)
                }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Outside taps cannot dismiss the picker; back still cancels it and fires canceled.
        datePickerDialog.setCanceledOnTouchOutside(false)
        // Calendar weeks in the picker start on Monday.
        datePickerDialog.datePicker.firstDayOfWeek = Calendar.MONDAY
        datePickerDialog.setOnCancelListener {
           canceled()
        }
        datePickerDialog.show()
    }

    override fun openTimePicker(
        selectedHour: Int?,
        selectedMinute: Int?,
        callback: (Int, Int) -> Unit,
        canceled: () -> Unit
    ) {
        // With no current selection the picker opens at 00:00, in 24-hour mode.
        val timePickerDialog = BoundTimePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, hourOfDay, minute ->
                callback(hourOfDay, minute)
            },
            selectedHour ?: 0,
            selectedMinute ?: 0,
            true
        )
        timePickerDialog.setCanceledOnTouchOutside(false)
        timePickerDialog.setOnCancelListener { canceled() }
        timePickerDialog.show()
    }

    override fun updateDropdownComponentViewItem(id: String, component: ViewItem) {
        // Replaces only the item with this id, leaving the rest of the list and its input state
        // untouched.
        adapter.updateDropdownComponent(id, component)
    }

    override fun updateDateTimeComponentViewItem(id: String, component: ViewItem) {
        adapter.updateDateTimeComponent(id, component)
    }

    override fun startLoadingDialog(labelRes: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }

        // The label is set on every call, so a reused dialog always shows the latest message.
        progressDialog?.setMessage(labelRes)
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun openAttachmentPreview(attachmentFile: AttachmentFile) {
        startActivity(
            AttachmentPreviewActivity.Contract().createIntent(
                this,
                AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
            )
        )
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun openDocument(docName: String, docExtension: String, docStream: InputStream) {
        // Copies the stream into a temporary file and reports its uri and mime type. Both the
        // success and the error branch dismiss the progress dialog first.
        fileSelectionHelper?.createTempFileFromStream(docStream, docName, docExtension, { uri, mimeType ->
            stopLoadingDialog()

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, mimeType)
            // The read grant lets the external viewer open the temp file's uri, and NEW_TASK
            // starts that viewer in its own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }, {
            stopLoadingDialog()

            val errorMessageAppNotFound = getString(R.string.document_open_error_app_not_found)
            // Inserts the document name into the placeholder of the "no app found" message.
            val errorMessage = String.format(errorMessageAppNotFound, docName)
            showErrorDialog(errorMessage)
        })
    }
}
