/*
 * Shows one e-learning module as a horizontal list of page-snapping screens, moved by the next and
 * previous buttons, which only forward taps to the presenter. The presenter drives the screen
 * through the View methods: it supplies screens, title and flow state, asks for a scroll to an
 * index, shows answer feedback, and opens videos, PDFs, photos and dialogs. On completion the
 * result screen is launched. Its response either finishes with RESULT_COMPLETED, resets the module
 * (finished in onResume through shouldReset), or loads the next module. The presenter is attached
 * in onStart and detached in onStop, and both sound players are released in onDestroy.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ElearningModuledetailActivityBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.elearning.moduledetail.cells.ContentCell
import com.dranotra.mobile.app.module.elearning.moduleresult.ModuleResultActivity
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.video_player.YouTubeVideoActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ModuleDetailActivity : BaseActivity(), ModuleDetailVIPInterfaces.View {

    private lateinit var binding: ElearningModuledetailActivityBinding

    /**
     * Assigned in onCreate, and only when the intent carries both the module and the course key.
     */
    private lateinit var presenter: ModuleDetailVIPInterfaces.Presenter

    /**
     * Created with the activity, so setScreens and updateButtonResults always have an adapter to
     * work on.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    /**
     * Set when the result screen asks for a do-over and cleared in the next onResume, so the
     * presenter's resumed() call and the full adapter refresh happen once per do-over.
     */
    private var shouldReset = false
    /**
     * MediaPlayer.create returns null when it cannot prepare the sound, which is why every use
     * goes through ?.
     */
    private var rightAnswerSoundEffect: MediaPlayer? = null
    private var wrongAnswerSoundEffect: MediaPlayer? = null

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires. A null or unsuccessful response does nothing, and the user
     * stays on the current module.
     */
    private val moduleResultContract =
        registerForActivityResult(ModuleResultActivity.Contract()) { response ->
            if (response != null && response.success) {
                // The flags are nullable, so only an explicit true counts. completed is checked
                // before shouldDoOver, and both are checked before nextModuleKey.
                if (response.completed == true) {
                    // Completed the course.
                    setResult(RESULT_COMPLETED)
                    // The result is set before finishing so the caller receives 105 rather than
                    // the default code.
                    finishWithModalAnimation()
                } else if (response.shouldDoOver == true) {
                    // Do over the module
                    presenter.reset()
                    shouldReset = true
                } else {
                    // Go to next module
                    response.nextModuleKey?.let { nextModuleId ->
                        presenter.nextModule(nextModuleId)
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stops before any view is inflated when the shared model is not valid.
        if (!model.isValid) {
            finish()
            return
        }

        binding = ElearningModuledetailActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForToolbar(false)
        setUseBrandingForStatusBar(false)
        setSupportActionBar(binding.toolbar)

        val intentContainer = intent?.extras
        // Both keys must be present, or the activity finishes in the else branch without building
        // a presenter.
        if (intentContainer != null && intentContainer.containsKey(MODULE_INTENT_KEY) && intentContainer.containsKey(
                COURSE_INTENT_KEY
            )
        ) {

            // The keys were checked above, so the !! relies on the caller storing non-null
            // strings, as newIntent does.
            val moduleId = intentContainer.getString(MODULE_INTENT_KEY)!!
            val courseId = intentContainer.getString(COURSE_INTENT_KEY)!!

            val interactor: ModuleDetailVIPInterfaces.Interactor = ModuleDetailInteractor(
                courseId, moduleId,
                model.userDataManager,
                model.elearningManager
            )
            presenter = ModuleDetailPresenter(interactor, model.eventBus)

            binding.recyclerView.adapter = adapter
            // Horizontal and not reversed, so index 0 is the leftmost screen and goto indexes map
            // directly to screens.
            binding.recyclerView.layoutManager = SwipelessLayoutManager(this, RecyclerView.HORIZONTAL, false)
            binding.recyclerView.setHasFixedSize(true)

            // Snaps each scroll so that exactly one screen fills the list, making it behave as a
            // pager.
            val snapHelper: SnapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(binding.recyclerView)

            // Presenter
            presenter.initialize()

            // On Clicks
            binding.nextButton.setOnClickListener {
                presenter.nextTapped()
            }

            binding.previousButton.setOnClickListener {
                presenter.previousTapped()
            }

            // Animations sounds
            rightAnswerSoundEffect = MediaPlayer.create(this, R.raw.right_answer_sound_effect)
            wrongAnswerSoundEffect = MediaPlayer.create(this, R.raw.wrong_answer_sound_effect)

        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // The loader is hidden on every resume, including the return from a video or from the
        // result screen.
        binding.loader.visibility = View.GONE

        if (shouldReset) {
            presenter.resumed()
            adapter.notifyDataSetChanged()
            shouldReset = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow is routed through onBackPressed, so both ways out reset the
        // presenter and report RESULT_CANCELED.
        return if (item.itemId == android.R.id.home) {
            this.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        presenter.reset()
        setResult(Activity.RESULT_CANCELED)
        finishWithModalAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()

        rightAnswerSoundEffect?.release()
        wrongAnswerSoundEffect?.release()
    }

    override fun setScreens(screens: List<ViewItem>) {
        adapter.replaceItems(screens)
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun setFlowState(flow: FlowState) {
        // A false or null hasBackButton hides the button and removes its space.
        binding.previousButton.visibility = when (flow.hasBackButton) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        // Animates the bar's "progress" property from its current value to precentCompleted. For
        // example, going from 40 to 60 takes 300 ms.
        val progressBarAnimation = ObjectAnimator.ofInt(binding.scoreProgress, "progress", flow.precentCompleted)
        progressBarAnimation.duration = 300 // 0.3 second
        progressBarAnimation.start()

        // The last screen shows the complete label, and every other screen shows continue.
        binding.nextButton.setText(if (!flow.isLast) R.string.elearning_modulel_continue_btn else R.string.complete_btn)
        binding.previousButton.visibility = when (flow.hasBackButton) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        binding.nextButton.isEnabled = flow.nextEnabled
        // A disabled next button is tinted light gray. An enabled one gets the branded button
        // color, which the answer panels may override.
        binding.nextButton.backgroundTintList = ColorStateList.valueOf(
            when (flow.nextEnabled) {
                true -> ColorUtil.getButtonColor()
                else -> ContextCompat.getColor(this, R.color.light_gray)
            }
        )
    }

    /**
     * For an animated move, scrolling is switched on in the layout manager, a smooth scroll
     * starts, and scrolling is switched off again 400 ms later. A non-animated move jumps straight
     * to the index.
     */
    override fun goto(index: Int, animated: Boolean) {
        // When the animation is desired, check to make sure it should by enabling the
        // scrolling of the recyclerview
        if (animated) {
            (binding.recyclerView.layoutManager as SwipelessLayoutManager).setEnableScrolling(true)
            binding.recyclerView.smoothScrollToPosition(index)

            binding.recyclerView.postDelayed({
                // Disable the scrolling again
                (binding.recyclerView.layoutManager as SwipelessLayoutManager).setEnableScrolling(false)
            }, 400)
        } else {
            binding.recyclerView.scrollToPosition(index)
        }
    }

    override fun showInternalVideo(sourceUrl: String) {
        startActivity(VideoViewActivity.newIntent(this, sourceUrl, 0))
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    override fun showYouTubeVideo(sourceUrl: String) {
        startActivity(YouTubeVideoActivity.newIntent(this, sourceUrl))
        overridePendingTransition(R.anim.intercom_composer_slide_up, R.anim.remain_anim)
    }

    /**
     * show() only commits a fragment transaction. Running the pending transactions here creates
     * the fragment's dialog at once, so dialog.dialog is set before the dismiss listener is
     * attached.
     */
    override fun showDialog(dialog: BottomSheetDialogFragment, nextOnDismiss: Boolean) {
        dialog.show(supportFragmentManager, "custombottomsheet")
        supportFragmentManager.executePendingTransactions()
        if (nextOnDismiss) {
            // With nextOnDismiss, closing the sheet in any way counts as a tap on next.
            dialog.dialog?.setOnDismissListener {
                presenter.nextTapped()
            }
        }

    }

    override fun tappedPdf(sourceUrl: String) {
        // Hands the URL to whichever installed app handles ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sourceUrl)))
    }

    override fun showPhotoViewer(list: ArrayList<AttachmentFile>, pos: Int) {
        // currentItem makes the preview open on the tapped item of the list.
        val configuration = AttachmentPreviewActivity.AttachmentPreviewConfig(list, currentItem = pos)
        val intent = AttachmentPreviewActivity.Contract().createIntent(this, configuration)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun showLoader(show: Boolean) {
        binding.loader.visibility = when (show) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun showCorrectAnswerPanel() {
        rightAnswerSoundEffect?.start()

        binding.nextButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.system_green)
        )

        // The navigation bar takes the panel's background color so the panel and the bar match.
        window.navigationBarColor = ContextCompat.getColor(this, R.color.system_green_20)

        binding.correctAnswersLabel.text = getString(R.string.quiz_feedback_correct_label)
        binding.correctAnswersLabel.setTextColor(ContextCompat.getColor(this, R.color.system_green))
        binding.correctAnswersLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.system_green_20))
        shouldShowAnswerPanel(true)
    }

    override fun showWrongAnswerPanel() {
        wrongAnswerSoundEffect?.start()

        binding.nextButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.system_red)
        )

        window.navigationBarColor = ContextCompat.getColor(this, R.color.system_red_20)

        binding.correctAnswersLabel.text = getString(R.string.quiz_feedback_wrong_label)
        binding.correctAnswersLabel.setTextColor(ContextCompat.getColor(this, R.color.system_red))
        binding.correctAnswersLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.system_red_20))
        shouldShowAnswerPanel(true)
    }

    override fun hideAnswerPanel() {
        // Restores the default tint overwritten by the correct or wrong panel. hideAnswerPanel
        // does not re-check nextEnabled.
        binding.nextButton.backgroundTintList = ColorStateList.valueOf(ColorUtil.getButtonColor())
        shouldShowAnswerPanel(false)
    }

    override fun setButtonEvaluation(contentCellId: String, correctAnswers: List<String>, wrongAnswers: List<String>) {
        updateButtonResults(adapter, contentCellId, correctAnswers, wrongAnswers)
    }

    private fun shouldShowAnswerPanel(shouldShow: Boolean) {
        // When showing, the start action makes the panel visible and pushes it down by its own
        // height, then it slides up to 0 in 200 ms. When hiding, it starts at 0 and slides down by
        // its height in 100 ms, and the end action sets it to GONE and resets the navigation bar
        // color. For example, a 120 px panel moves from 120 to 0 when shown.
        binding.infoPanel.animate()
            .translationY(0f + if (!shouldShow) binding.infoPanel.height else 0)
            .setDuration((if (shouldShow) 200 else 100).toLong())
            .setInterpolator(DecelerateInterpolator())
            .withStartAction(Runnable {
                if (shouldShow) {
                    binding.infoPanel.visibility = View.VISIBLE

                    binding.infoPanel.translationY = 0f + binding.infoPanel.height
                } else {

                    binding.infoPanel.translationY = 0f
                }
            })
            .withEndAction(Runnable {
                if (!shouldShow) {
                    binding.infoPanel.visibility = View.GONE
                    window.navigationBarColor = ContextCompat.getColor(this, R.color.fa_white)
                }
            })
            .start()
    }

    /**
     * Launches through the registered contract, so the answer arrives in moduleResultContract's
     * callback.
     */
    override fun completed(moduleId: String) {
        // Launch the module result activity with that module id
        moduleResultContract.launch(ModuleResultActivity.ModuleResultConfig(moduleId))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun onStart() {
        super.onStart()
        // Attached in onStart and detached in onStop, so the presenter reaches this view only
        // while the activity is started.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    companion object {
        private const val MODULE_INTENT_KEY = "MODULE_INTENT_KEY"
        private const val COURSE_INTENT_KEY = "COURSE_INTENT_KEY"

        /**
         * A custom result code, distinct from RESULT_OK and RESULT_CANCELED, that tells the caller
         * the whole course was completed.
         */
        private const val RESULT_COMPLETED = 105

        /**
         * Builds the launch intent with the two extras that onCreate requires.
         */
        fun newIntent(context: Context, moduleId: String, courseId: String): Intent {
            val intent = Intent(context, ModuleDetailActivity::class.java)
            intent.putExtra(MODULE_INTENT_KEY, moduleId)
            intent.putExtra(COURSE_INTENT_KEY, courseId)
            return intent
        }
    }

    private fun updateButtonResults(
        adapter: BasicRecyclerAdapter<ViewItem>,
        contentCellId: String,
        correctAnswers: List<String>,
        wrongAnswers: List<String>
    ) {
        // Finds the first ContentCell with the given id. If no cell matches, the evaluation is
        // dropped. This only changes the cell's state and does not notify the adapter here.
        val index = adapter.items.indexOfFirst { it is ContentCell && it.id == contentCellId }
        if (index == -1) return
        (adapter.items[index] as ContentCell).setButtonResults(correctAnswers, wrongAnswers)

    }
}
