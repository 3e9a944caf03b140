/*
 * Shows one form, identified by the id in the launching intent, as a list of component view items,
 * and passes user actions to a presenter that calls back through the View interface methods below.
 * onCreate builds and attaches the presenter only when an id extra is present. onPostCreate wires
 * the RecyclerView and submit button before calling created(), so the components the presenter
 * pushes land in an attached adapter. Attachments follow a chain: the presenter asks for camera,
 * gallery or documents, the activity requests storage permissions, launches the matching picker
 * and returns the chosen file through onAttachmentReady. One lazily created progress dialog is
 * shared by the general loading and upload indicators.
 */
package com.dranotra.mobile.app.module.forms.details

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FormDetailActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.forms.FormOptionViewModel
import com.dranotra.mobile.app.module.forms.dialog.DynamicDropdownSheetDialog
import com.dranotra.mobile.app.module.surveys.finish.SurveyCompletedActivity
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Implements the presenter's View contract, and the keyboard listener so keyboard visibility can
 * toggle the bottom action bar.
 */
class FormDetailActivity : BaseActivity(), FormDetailVIPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

  private lateinit var binding: FormDetailActivityBinding
  /**
   * Stays null when the id extra is missing, so every presenter call below uses a safe call and
   * then does nothing.
   */
  private var presenter: FormDetailPresenter? = null
  /**
   * Shared by both loading-dialog pairs; either stop method dismisses the same instance.
   */
  private var progressDialog: ProgressDialog? = null

  private val adapter = BasicRecyclerAdapter<ViewItem>()
  /**
   * Built at construction with this activity; it creates files from picked URIs and shows the
   * storage-permission alert.
   */
  private val fileSelectionHelper = FileSelectionHelper(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Close the page if the model is not valid
    if (!model.isValid) {
      // Returning right after finish() skips inflating the binding, so nothing else in onCreate
      // runs for an invalid model.
      finish()
      return
    }

    // Set up content view binding
    binding = FormDetailActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Registers this activity so onKeyboardOpened and onKeyboardClosed are called as the keyboard
    // shows and hides.
    attachKeyboardListener(this)

    // Make sure the correct color is used for the toolbar
    useBrandingForToolbar = false
    useBrandingForStatusBar = false

    setupToolbar(binding.toolbar, 0, true, true)

    // Set up arguments
    val extras = intent.extras

    // Both the extras bundle and the id string must be non-null; without them no presenter exists
    // and the screen has nothing to load.
    if (extras != null && extras.getString(ID_ARGS) != null) {
      val id = extras.getString(ID_ARGS)!!
      val fromDrafts = extras.getBoolean(FROM_DRAFTS_ARGS)
      val interactor = FormDetailInteractor(model.formsDataManager, model.userDataManager)
      // The view is attached right away and detached again in onDestroy.
      presenter = FormDetailPresenter(id, fromDrafts, interactor, model.eventBus, model.analytics).also { it.attachView(this) }
    }
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)

    // Set up recyclerview and adapter
    val layoutManager = LinearLayoutManager(this)
    binding.recyclerView.layoutManager = layoutManager
    binding.recyclerView.adapter = adapter

    // Set up click listeners
    binding.submitButton.setOnClickListener { presenter?.submitClicked() }

    // Runs after the adapter is set on the RecyclerView, so components sent through
    // setupComponents have somewhere to render.
    presenter?.created()
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter?.detachView()
  }

  /**
   * The toolbar up button goes through the same confirmation dialog as the back button.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == android.R.id.home) {
    requestClose()
    true
  } else {
    false
  }

  override fun onBackPressed() {
    requestClose()
  }

  // region: Helpers

  private fun requestClose() {
    // Three outcomes: save asks the presenter to store a draft, discard closes at once without
    // saving, and cancel only dismisses the dialog.
    AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
      .setTitle(R.string.form_detail_close_alert_title)
      .setMessage(R.string.form_detail_close_alert_description)
      .setNegativeButton(R.string.form_detail_close_alert_save) { _, _ -> presenter?.saveDraftClicked() }
      .setPositiveButton(R.string.form_detail_close_alert_discard) { _, _ -> closePage() }
      .setNeutralButton(R.string.form_detail_close_alert_cancel) { _, _ -> }
      .show()
  }

  // endregion

  // region: Interface

  override fun startLoading() {
    binding.loadingErrorView.isLoading(true)
  }

  override fun stopLoading() {
    binding.loadingErrorView.isLoading(false)
  }

  override fun startLoadingDialog() {
    // The loading message is set only when the dialog is first created here;
    // startAttachmentLoadingDialog overwrites it on every call instead.
    if (progressDialog == null) {
      progressDialog = ProgressDialog(this).apply { setMessage(R.string.msg_text_loading) }
    }
    progressDialog?.show()
  }

  override fun stopLoadingDialog() {
    progressDialog?.dismiss()
  }

  override fun setupComponents(components: List<ViewItem>) {
    adapter.replaceItems(components)
  }

  override fun setToolbarTitle(title: String) {
    supportActionBar?.title = title
  }

  override fun showAnonymousLabel() {
    val text = SpannableString(getString(R.string.form_detail_anonymous_indicator_label))
    // The span runs from index 0 to the full length, so the whole label is underlined.
    text.setSpan(UnderlineSpan(), 0, text.length, 0)

    // Update navigation bar color
    window.navigationBarColor = ContextCompat.getColor(this, R.color.anonymous_background_color)

    // Show the underlined label
    binding.anonymousLabel.text = text
    binding.anonymousContainer.visibility = View.VISIBLE

    // Set up click listener
    binding.anonymousContainer.setOnClickListener { presenter?.clickedAnonymousLabel() }
  }

  override fun openWebPage(url: String) {
    // Opens the URL in a Custom Tab with a white toolbar, sliding in from the right and back out
    // to the right on exit.
    val builder = androidx.browser.customtabs.CustomTabsIntent.Builder()

    builder.setToolbarColor(Color.WHITE)

    builder.setStartAnimations(
      this,
      R.anim.slide_in_from_right_anim,
      R.anim.remain_anim
    )

    builder.setExitAnimations(
      this,
      R.anim.remain_anim,
      R.anim.slide_out_to_right_anim
    )

    val customTabsIntent = builder.build()
    customTabsIntent.launchUrl(this, Uri.parse(url))
  }

  override fun openImage(attachmentFile: AttachmentFile) {
    // The preview screen receives a one-element list containing just this attachment.
    val previewIntent = AttachmentPreviewActivity.Contract().createIntent(
      this,
      AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(attachmentFile))
    )
    startActivity(previewIntent)
    overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
  }

  override fun openYoutubeVideo(videoId: String) {
    val intent = YouTubeVideoActivity.newIntent(this, videoId)
    startActivity(intent)
    overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
  }

  override fun openVideo(videoPath: String) {
    val intent = VideoViewActivity.newIntent(this, videoPath, 0L)
    startActivity(intent)
    overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
  }

  override fun openPdf(pdfPath: String) {
    // Hands the parsed path to the system with ACTION_VIEW, so whichever installed app handles
    // that URI opens it.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfPath)))
  }

  override fun closePage() {
    finishWithModalAnimation()
  }

  override fun showUnknownError() {
    binding.loadingErrorView.showError(
      getString(R.string.dialog_error_title),
      getString(R.string.error_request),
      R.drawable.surveys_empty_list_background,
      R.drawable.surveys_empty_list_foreground,
    )
    // The retry action asks the presenter to reload.
    binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
  }

  override fun showErrorDialog(textRes: Int, withCloseAction: Boolean) {
    AlertDialog.Builder(this, R.style.AlertDialogTheme).apply {
      setTitle(getString(R.string.error_title_text))
      setMessage(getString(textRes))
      // When the OK button also closes the page, the dialog cannot be cancelled, so the user must
      // press OK and the page closes.
      setCancelable(!withCloseAction)
      setPositiveButton(
        getString(R.string.ok),
        DialogInterface.OnClickListener { _, _ ->
          if (withCloseAction) {
            closePage()
          }
        }
      )
      show()
    }
  }

  override fun showKeyboard(shouldShow: Boolean) {
    // Focus moves to the main layout before the keyboard is hidden, so no input field keeps focus.
    if (!shouldShow) {
      binding.mainLayout.requestFocus()
    }
    if (shouldShow) showKeyboard() else hideKeyboard()
  }

  override fun openBottomChooser(
    title: String?,
    selectedItemIds: List<String>?,
    availableOptions: List<FormOptionViewModel>,
    withMultiSelect: Boolean,
    onItemChosen: (List<String>) -> Unit,
    onCancel: () -> Unit
  ) {
    // Maps option id to display value; if two options share an id, associate keeps the later one.
    val options = availableOptions.associate { Pair(it.id, it.value) }
    // A null selection from the sheet is dropped, so onItemChosen only ever receives a non-null
    // list.
    val bottomSheet = DynamicDropdownSheetDialog.Builder()
      .title(title)
      .options(options)
      .selectedItemIds(selectedItemIds)
      .multiSelect(withMultiSelect)
      .onItemSelected { selectedIds -> selectedIds?.let { onItemChosen(it) } }
      .onCanceled { onCancel() }
      .build()
    bottomSheet.show(supportFragmentManager, "custombottomsheet")
  }

  override fun openBottomChooser(dialog: ActionSheetDialog) {
    // Hides the keyboard first so it does not sit over the action sheet.
    showKeyboard(false)
    dialog.show(supportFragmentManager, "custombottomsheet")
  }

  override fun showBottomActionBar(shouldShow: Boolean) {
    if (shouldShow) {
      // Shown by fading from alpha 0 to 1 over 150 ms after a 100 ms delay; hiding is immediate
      // with GONE.
      binding.bottomActionBar.alpha = 0f
      binding.bottomActionBar.visibility = View.VISIBLE
      binding.bottomActionBar.animate().alpha(1f).setStartDelay(100).setDuration(150).start()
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
    // Starts from now, or from currentDate when given; it seeds the date picker and, when withTime
    // is set, the time picker's starting hour and minute.
    val calender = Calendar.getInstance()
    currentDate?.let { calender.time = it }
    val datePicker = DatePickerDialog(
      this,
      R.style.DateTimePickerDialogTheme,
      { _, year: Int, month: Int, day: Int ->
        if (withTime) {
          // The time picker opens only after a day is chosen. If it is then cancelled, canceled()
          // runs and callback is never called.
          val timePicker = BoundTimePickerDialog(
            this,
            R.style.DateTimePickerDialogTheme,
            { _, hour: Int, min: Int ->
              val finalDate = Calendar.getInstance()
              // year, month and day come straight from the date picker, whose month is zero-based
              // as Calendar expects; seconds become 0 but milliseconds keep the current time's
              // value.
              finalDate.set(year, month, day, hour, min, 0)
              callback(finalDate.time)
            },
            calender.get(Calendar.HOUR_OF_DAY),
            calender.get(Calendar.MINUTE),
            true
          )

          timePicker.setCanceledOnTouchOutside(false)
          timePicker.setOnCancelListener { canceled() }
          timePicker.show()
        } else {
          val finalDate = Calendar.getInstance()
          // This overload sets hour of day and minute to 0 only, so seconds and milliseconds still
          // hold the current time's values.
          finalDate.set(year, month, day, 0, 0)
          callback(finalDate.time)
        }
      },
      calender.get(Calendar.YEAR),
      calender.get(Calendar.MONTH),
      calender.get(Calendar.DAY_OF_MONTH)
    )

    // Tapping outside does not dismiss it; back still cancels and triggers canceled().
    datePicker.setCanceledOnTouchOutside(false)
    // Week rows in the calendar start on Monday.
    datePicker.datePicker.firstDayOfWeek = Calendar.MONDAY
    datePicker.setOnCancelListener { canceled() }
    datePicker.show()
  }

  override fun openTimePicker(
    selectedHour: Int?,
    selectedMinute: Int?,
    callback: (Int, Int) -> Unit,
    canceled: () -> Unit
  ) {
    // Missing hour or minute default to 0, so the picker opens at 00:00 in 24-hour mode when
    // nothing is selected.
    val timePicker = BoundTimePickerDialog(
      this,
      R.style.DateTimePickerDialogTheme,
      { _, hour: Int, min: Int -> callback(hour, min) },
      selectedHour ?: 0,
      selectedMinute ?: 0,
      true
    )

    timePicker.setCanceledOnTouchOutside(false)
    timePicker.setOnCancelListener { canceled() }
    timePicker.show()
  }

  override fun requestOpenCamera() {
    // All three requests ask for the same PermissionsHelper.STORAGE set; only the result launcher,
    // and so the picker opened afterwards, differs.
    requestOpenCamera.launch(PermissionsHelper.STORAGE)
  }

  override fun requestOpenGallery() {
    requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
  }

  override fun requestOpenDocumentPicker() {
    requestOpenDocumentsPicker.launch(PermissionsHelper.STORAGE)
  }

  override fun updateDropdownComponentViewItem(id: String, component: ViewItem) {
    updateDropdownComponent(adapter, id, component)
  }

  override fun updateDateTimeComponentViewItem(id: String, component: ViewItem) {
    updateDateTimeComponent(adapter, id, component)
  }

  override fun validateComponents(): Boolean {
    // The helper reports a position; -1 means there is nothing to scroll to, so the list only
    // scrolls for a real index.
    return validateComponents(adapter) { position ->
      if (position != -1) {
        binding.recyclerView.scrollTo(position, true)
      }
    }
  }

  override fun showValidationError() {
    Toast.makeText(this, R.string.form_validation_error_message, Toast.LENGTH_LONG).show()
  }

  override fun openTimeZonePicker(selectedTimeZoneId: String) {
    // Builds id to (id, short display name) for every zone the JVM knows; the name is the daylight
    // or standard form, depending on whether that zone is in daylight time right now.
    val presentedTimeZone = TimeZone.getAvailableIDs()
      .map { TimeZone.getTimeZone(it) }
      .associate { Pair(it.id, Pair(it.id, it.getDisplayName(it.inDaylightTime(Date()), TimeZone.SHORT))) }


    DynamicDropdownSheetDialog.Builder()
      .title(getString(R.string.timezone_title))
      .optionsWithSubtitle(presentedTimeZone)
      .addSeachBar(R.string.timezones_search_hint)
      .selectedItemIds(mutableListOf(selectedTimeZoneId))
      .onItemSelected {
        // Only the first selected id is used; an empty or null selection leaves the timezone
        // unchanged.
        val timeZoneId = it?.firstOrNull()
        timeZoneId?.let { id ->
          val newTimeZone = TimeZone.getTimeZone(id)
          presenter?.selectNewTimezone(newTimeZone)
        }
      }
      .build()
      .show(supportFragmentManager, "custombottomsheet")
  }

  override fun updateAllDateComponentViews(newTimeZone: TimeZone) {
    updateAllDateTimeComponents(adapter, newTimeZone)
  }

  override fun updateFileUploadComponentViewItem(questionId: String?, attachmentViewModel: AttachmentViewModel) {
    addAttachmentToFileUploadComponent(adapter, questionId, attachmentViewModel)
  }

  override fun showSuccessMessage(entryId: String) {
    // A leading space is added to the entry id before it is formatted into the message.
    val spaceId = " $entryId"
    val message = getString(R.string.form_success_completed_message, spaceId)
    val intent = SurveyCompletedActivity.newInstance(this, message)
    startActivity(intent)
    overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    // The form is finished so going back from the completed screen does not return to it.
    finish()
  }

  override fun showDraftSuccessMessage() {
    Toast.makeText(this, getString(R.string.form_draft_message), Toast.LENGTH_SHORT).show()
    // After a draft is saved the page closes with the same modal animation as closePage().
    finishWithModalAnimation()
  }

  override fun startAttachmentLoadingDialog() {
    if (progressDialog == null) progressDialog = ProgressDialog(this)
    // The message is replaced on each call, so a dialog first created by startLoadingDialog
    // switches to the uploading text.
    progressDialog?.setMessage(R.string.is_uploading)
    progressDialog?.show()
  }

  override fun stopAttachmentLoadingDialog() {
    progressDialog?.dismiss()
  }

  override fun onKeyboardOpened() {
    // The bottom bar is hidden while the keyboard is open and faded back in when it closes.
    showBottomActionBar(false)
  }

  override fun onKeyboardClosed() {
    showBottomActionBar(true)
    // Clears focus on every input view once the keyboard closes.
    clearFocusOnAllInputViews(adapter)
  }

  // endregion

  // region: Data Helpers

  private fun presentGalleryPicker(navigateToCamera: Boolean = false) {
    // Clear the gallery cache
    FileSelectionHelper.clearGalleryCache(cacheDir)

    // navigateToCamera is passed through so the camera request opens the same picker, going to the
    // camera.
    val configuration = MediaPickerActivity.MediaPickerConfig(
      1,
      false,
      navigateToCamera = navigateToCamera
    )
    galleryPickerContract.launch(configuration)
    overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
  }

  private fun presentDocumentPicker() {
    // Open document selector
    documentPickerContract.launch("*/*")
    overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
  }

  /**
   * Launchers are registered as property initializers, during construction, which the Activity
   * Result API requires to happen before the activity is started.
   */
  private val galleryPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
    val selectedItems = result.galleryItems
    // success is a nullable Boolean and must be exactly true; only the first selected item is
    // used, even if several are returned.
    if (result.success == true && selectedItems != null && selectedItems.isNotEmpty()) {
      val selectedItem = selectedItems[0]

      presenter?.onAttachmentReady(
        AttachmentFile(
          selectedItem.filePath,
          selectedItem.thumbnail,
          if (selectedItem.isVideo) AttachmentFile.AttachmentFileType.VIDEO else AttachmentFile.AttachmentFileType.PHOTO,
          compress = true,
          fileSizeInBytes = selectedItem.sizeInByte,
        )
      )
    } else {
      // Clear the gallery cache
      FileSelectionHelper.clearGalleryCache(cacheDir)
    }
  }

  private val requestOpenGalleryPicker = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
    if (permissions.containsValue(true)) {
      presentGalleryPicker()
    } else {
      // Display an alert to let users know they need to grand us access
      fileSelectionHelper.showStoragePermissionAlert()
    }
  }

  private val requestOpenCamera = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
    if (permissions.containsValue(true)) {
      presentGalleryPicker(navigateToCamera = true)
    } else {
      // Display an alert to let users know they need to grand us access
      fileSelectionHelper.showStoragePermissionAlert()
    }
  }

  private val requestOpenDocumentsPicker = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
    if (permissions.containsValue(true)) {
      presentDocumentPicker()
    } else {
      // Display an alert to let users know they need to grand us access
      fileSelectionHelper.showStoragePermissionAlert()
    }
  }

  /**
   * A null URI, as from a cancelled picker, is ignored; the failure callback passed to
   * createFileForUri does nothing.
   */
  private val documentPickerContract = registerForActivityResult(FileSelectionHelper.DocumentPickerContract()) { result ->
    result?.let { uri ->
      fileSelectionHelper.createFileForUri(
        uri,
        { filePath, fileType, fileSizeInBytes, fileName ->
          presenter?.onAttachmentReady(
            AttachmentFile(filePath, null, fileType, compress = false, fileSizeInBytes = fileSizeInBytes, fileName = fileName)
          )
        },
        {},
      )
    }
  }

  // endregion

  // region: Companion

  companion object {
    /**
     * The keys are private, so callers build the launching intent through newIntent.
     */
    private const val ID_ARGS = "ID_ARGS"
    private const val FROM_DRAFTS_ARGS = "FROM_DRAFTS_ARGS"

    /**
     * fromDrafts defaults to false; the presenter receives it to tell a draft apart from a new
     * form.
     */
    fun newIntent(context: Context, id: String, fromDrafts: Boolean = false): Intent {
      return Intent(context, FormDetailActivity::class.java).apply {
        putExtra(ID_ARGS, id)
        putExtra(FROM_DRAFTS_ARGS, fromDrafts)
      }
    }
  }

  // endregion
}
