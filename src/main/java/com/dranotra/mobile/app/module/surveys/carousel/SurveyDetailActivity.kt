/*
 * Runs one survey as a pager of page fragments and acts as the View for a presenter that drives
 * loading, page navigation, progress and completion. Callers start it through Contract with a
 * survey id. onCreate builds the interactor and presenter from model and attaches this view;
 * onPostCreate then binds the pager adapter, calls presenter.created() and wires the next and
 * previous buttons; onDestroy detaches. Up and back both go through a confirmation dialog before
 * the screen closes.
 */
package com.dranotra.mobile.app.module.surveys.carousel

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentPagerAdapter
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.SurveyDetailActivityBinding
import com.dranotra.mobile.app.module.surveys.finish.SurveyCompletedActivity
import com.dranotra.mobile.app.module.surveys.page.SurveyPageFragment

class SurveyDetailActivity : BaseActivity(), SurveyDetailVIPInterfaces.View {

	class SurveyDetailConfig(
		val surveyId: String
	)

	class SurveyDetailResult(
		val success: Boolean
	)

	/**
	 * createIntent stores the id under the SURVEY_ID extra; parseResult ignores the returned
	 * intent, so success is true only for RESULT_OK and any other code, cancel included, gives
	 * false.
	 */
	class Contract : ActivityResultContract<SurveyDetailConfig, SurveyDetailResult?>() {

		override fun createIntent(context: Context, input: SurveyDetailConfig): Intent {
			return Intent(context, SurveyDetailActivity::class.java)
				.putExtra(SURVEY_ID, input.surveyId)
		}

		override fun parseResult(resultCode: Int, intent: Intent?): SurveyDetailResult {
			return SurveyDetailResult(
				success = resultCode == RESULT_OK
			)
		}
	}

	companion object {
		private const val SURVEY_ID = "SURVEY_ID"
	}

	private var presenter: SurveyDetailPresenter? = null

	private lateinit var binding: SurveyDetailActivityBinding
	/**
	 * Built at field initialisation on supportFragmentManager; with this behaviour only the
	 * visible page fragment reaches the resumed state.
	 */
	private val pagerAdapter = GenericPagerAdapter<SurveyPageFragment>(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
	private var progressDialog: ProgressDialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// An invalid model ends the activity before any view or presenter is set up.
		if (!model.isValid) {
			finish()
			return
		}

		binding = SurveyDetailActivityBinding.inflate(layoutInflater)
		setContentView(binding.root)

		setUseBrandingForToolbar(false)
		setUseBrandingForStatusBar(false)
		setupToolbar(binding.toolbar, 0, homeButtonEnabled = true)

		// Without a survey id no presenter is created, so every presenter?. call in this class
		// does nothing.
		if (intent.extras?.getString(SURVEY_ID) == null) return

		// The non-null assertions rely on the null check just above.
		val survey = intent.extras!!.getString(SURVEY_ID)!!
		val interactor = SurveyDetailInteractor(
			model.surveyDataManager,
			model.userDataManager
		)
		this.presenter = SurveyDetailPresenter(
			surveyId = survey,
			interactor = interactor,
			eventBus = model.eventBus,
			analytics = model.analytics
		).also {
			it.attachView(this)
		}

	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)

		// Pages change only through the next/previous buttons, not by swiping
		binding.surveyViewPager.setPagingEnabled(false)
		// Keeps up to five pages on each side of the current one alive, so moving between nearby
		// pages does not recreate their fragments.
		binding.surveyViewPager.offscreenPageLimit = 5
		binding.surveyViewPager.adapter = pagerAdapter
		// Runs after the adapter is assigned, so pages passed to setupScreens go into an adapter
		// the pager already uses.
		presenter?.created()

		binding.nextButton.setOnClickListener { presenter?.nextClicked() }
		binding.previousButton.setOnClickListener { presenter?.previousClicked() }

	}

	override fun onDestroy() {
		super.onDestroy()
		// Detaching stops the presenter from calling back into a destroyed view.
		presenter?.detachView()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Only the up arrow is handled, and like back it asks for confirmation; other items return
		// false.
		if (item.itemId == android.R.id.home) {
			requestClose()
			return true
		}
		return false
	}

	override fun onBackPressed() {
		requestClose()
	}

	private fun requestClose() {
		// The negative button only dismisses the dialog; the positive one closes through closePage
		// and its modal animation.
		AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
			.setTitle(R.string.survey_detail_close_alert_title)
			.setMessage(R.string.survey_detail_close_alert_description)
			.setNegativeButton(R.string.survey_detail_close_alert_cancel) { _, _ ->

			}
			.setPositiveButton(R.string.survey_detail_close_alert_confirm) { _, _ ->
				closePage()
			}
			.show()
	}

	override fun startLoading() {
		binding.loadingErrorView.isLoading(true)
	}

	override fun stopLoading() {
		binding.loadingErrorView.isLoading(false)

	}

	override fun startLoadingDialog() {
		// The dialog is created on first use and reused on later calls.
		if (progressDialog == null) {
			this.progressDialog = ProgressDialog(this).apply {
				setMessage(R.string.msg_text_loading)
			}
		}
		progressDialog?.show()
	}

	override fun stopLoadingDialog() {
		progressDialog?.dismiss()
	}

	override fun setupScreens(pages: List<SurveyPageFragment>) {
		pagerAdapter.updatePages(pages)
	}

	override fun showPreviousButton(value: Boolean) {
		binding.previousButton.isVisible = value
	}

	override fun navigateToPage(pageIndex: Int) {
		val indexToMove = pageIndex
		binding.surveyViewPager.setCurrentItem(indexToMove,true)
	}

	override fun enableNextButton(enabled: Boolean) {
		// Enabled uses ColorUtil.buttonColor and disabled uses it at 0.2 alpha, while the text
		// stays white in both states.
		binding.nextButton.backgroundTintList = ColorStateList.valueOf(if (enabled) ColorUtil.buttonColor else ColorUtil.getBindedButtonColorAlpha(0.2f))
		binding.nextButton.isEnabled = enabled
		binding.nextButton.setTextColor(ContextCompat.getColor(this, R.color.fa_white))
	}

	override fun changeNextButtonText(stringRes: Int) {
		binding.nextButton.setText(getString(stringRes))
	}

	override fun updateProgressBar(value: Int) {
		// Animates from the bar's current progress to value over 300 ms; the property name
		// "progress" is resolved to setProgress by ObjectAnimator.
		val animator = ObjectAnimator.ofInt(binding.surveyProgress, "progress", value)
		animator.duration = 300
		animator.start()
	}

	override fun setToolbarTitle(title: String) {
		supportActionBar?.title = title
	}

	override fun showAnonymousLabel() {
		val content = SpannableString(getString(R.string.survey_detail_anonymous_indicator_label))
		// Underlines the whole label, from 0 to its length.
		content.setSpan(UnderlineSpan(), 0, content.length, 0)

		binding.anonymousLabel.text = content
		binding.anonymousContainer.isGone = false
		// The navigation bar is tinted to match the anonymous banner.
		window.navigationBarColor = ContextCompat.getColor(this, R.color.anonymous_background_color)
		binding.anonymousContainer.setOnClickListener {
			presenter?.clickedAnonymousLabel()
		}
	}

	override fun openWebPage(url: String?) {
		// Opens the page in a Custom Tab with a white toolbar, sliding in from the right and out
		// to the right on exit.
		val builder = CustomTabsIntent.Builder()
		builder.setToolbarColor(Color.WHITE)
		builder.setStartAnimations(this, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
		builder.setExitAnimations(this, R.anim.remain_anim, R.anim.slide_out_to_right_anim)

		builder.build().launchUrl(this, Uri.parse(url))
	}

	override fun closePage() {
		finishWithModalAnimation()
	}

	override fun showError() {
		binding.loadingErrorView.showError(getString(R.string.dialog_error_title),
			getString(R.string.error_request),
			R.drawable.surveys_empty_list_background, R.drawable.surveys_empty_list_foreground)

		binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
			presenter?.refresh()
		}
	}

	override fun showErrorDialog(textRes: Int, withCloseAction: Boolean, onOk: (() -> Unit)?) {
		val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
		dialogBuilder.setTitle(getString(R.string.error_title_text))
		// With withCloseAction the dialog cannot be cancelled, so only OK dismisses it; OK closes
		// the page first and then runs onOk.
		dialogBuilder.setMessage(getString(textRes)).setCancelable(!withCloseAction).setPositiveButton(getString(R.string.ok)) { _, _ ->
			if (withCloseAction) {
				closePage()
			}
			onOk?.invoke()
		}

		dialogBuilder.show()
	}

	override fun showSuccessMessage() {
		val message = getString(R.string.survey_success_completed_message)

		// The completion screen slides up and this activity finishes, so back does not return into
		// the finished survey.
		val intent = SurveyCompletedActivity.newInstance(this, message)
		startActivity(intent)
		overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
		finish()
	}

	fun showBottomActionBar(shouldShow: Boolean) {
		// Showing resets alpha to 0 and fades in over 150 ms after a 100 ms delay; hiding is
		// immediate, with no animation.
		if (shouldShow) {
			binding.bottomActionBar.alpha = 0f
			binding.bottomActionBar.isGone = false
			binding.bottomActionBar.animate().alpha(1f).setStartDelay(100L).setDuration(150L).start()
		} else {
			binding.bottomActionBar.isGone = true
		}
	}
}
