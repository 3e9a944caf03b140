/*
 * Shows the outcome of an e-learning module: a score that counts up, an arc that fills to a
 * percentage, a medal that scales in, a success or failure sound, and action buttons that slide
 * up. onCreate builds a presenter from the module id in the launch intent. The presenter is
 * attached in onStart, detached in onStop and initialized in each onResume, and it drives the
 * screen through bindView. It later calls doOver, complete or nextModule, each of which finishes
 * with a result code that the nested Contract turns into a ModuleResultResponse for the caller.
 */
package com.dranotra.mobile.app.module.elearning.moduleresult

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ElearningModuleresultActivityBinding

class ModuleResultActivity : BaseActivity(), ModuleResultVIPInterfaces.View {
    companion object {
        /**
         * parseResult treats only these three codes as success; any other code, such as a system
         * cancel, becomes ModuleResultResponse(false).
         */
        const val RESULT_NEXT_MODULE = 502
        const val RESULT_COMPLETED = 501
        const val RESULT_DO_OVER = 500
        const val NEXT_MODULE_KEY = "NEXT_MODULE_KEY"
        /**
         * Only Contract.createIntent writes this extra; an intent without it makes onCreate finish
         * at once with RESULT_COMPLETED.
         */
        private const val MODULE_INTENT_KEY = "MODULE_INTENT_KEY"
    }

    private lateinit var binding: ElearningModuleresultActivityBinding
    private var presenter: ModuleResultVIPInterfaces.Presenter? = null

    private var courseSuccessMp: MediaPlayer? = null
    private var courseFailedMp: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before the binding and presenter exist, so the lifecycle overrides below reach
        // the presenter only through safe calls.
        if(!model.isValid()) {
            finish()
            return
        }

        binding = ElearningModuleresultActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForStatusBar(false)

        val bundle = intent?.extras
        if(bundle != null && bundle.containsKey(MODULE_INTENT_KEY)) {
            val moduleId = bundle.getString(MODULE_INTENT_KEY)!!
            val interactor = ModuleResultInteractor(moduleId, model.elearningManager)
            // The presenter talks to the module data only through this interactor and to the
            // screen only through the View interface.
            presenter = ModuleResultPresenter(interactor)

            binding.run {
                submit.setOnClickListener { presenter?.submitTapped() }
                close.setOnClickListener { presenter?.onBackPressed() }
                retry.setOnClickListener { presenter?.retryTapped() }
            }
        } else {
            // With no module to show, the caller is told the module is completed; execution still
            // falls through and creates the media players, which onDestroy releases.
            setResult(RESULT_COMPLETED)
            finish()
        }

        // Each player is created once per activity and released in onDestroy; the fields are
        // nullable because MediaPlayer.create can return null.
        courseSuccessMp = MediaPlayer.create(this, R.raw.course_completion)
        courseFailedMp = MediaPlayer.create(this, R.raw.course_failure)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sizes the progress container as a square at 27% of the full display height, e.g. a 2000
        // px display gives 540 x 540.
        val height = Resources.getSystem().displayMetrics.heightPixels
        binding.progressContainer.layoutParams.apply {
            this.height = (height * 0.27f).toInt()
            width = this.height
        }.let { binding.progressContainer.invalidate() }
    }

    override fun onDestroy() {
        super.onDestroy()
        courseSuccessMp?.release()
        courseFailedMp?.release()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onStart has attached the view, so the presenter can call back into this
        // activity.
        presenter?.initialize()
    }

    override fun onStart() {
        super.onStart()
        presenter?.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    override fun onBackPressed() {
        // super is not called, so a back press never closes the screen directly; the presenter
        // chooses which result to finish with.
        presenter?.onBackPressed()
    }

    override fun bindView(
        success: Boolean,
        showRetry: Boolean,
        point: Int,
        totalPoint: Int,
        requiredPoints: Int,
        correctCount: Int?,
        wrongCount: Int?,
        attemptsCount: Int,
        submitText: Int,
        resultText: Int,
        resultDesc: Int,
        icon: Int,
        percentage: Int
    ) {
        // correctAnswers starts at "0 /" and is later counted up to point by animateText, beside
        // the fixed totalPoints text.
        binding.run {
            submit.setText(submitText)
            correctAnswers.text = "0 /"
            totalPoints.text = totalPoint.toString()
            resultTitle.setText(resultText)
            val color = ContextCompat.getColor(
                this@ModuleResultActivity,
                if(success) R.color.ot_yellow else R.color.ot_red
            )
            correctAnswers.setTextColor(color)
            arcProgress.finishedStrokeColor = color

            // Retry appears only on success when showRetry is set; on failure the description
            // string is formatted with requiredPoints.
            if(success) {
                if(showRetry) binding.retry.visibility = View.VISIBLE
                binding.resultDescription.setText(resultDesc)
                courseSuccessMp?.start()

            } else {
                resultDescription.text = getString(resultDesc, requiredPoints)
                courseFailedMp?.start()
            }
            medal.setImageResource(icon)

            // The correct, wrong and attempts counters appear only when both counts are given.
            if(correctCount != null && wrongCount != null) {
                moduleStatsContainer.visibility = View.VISIBLE
                correctCounter.text = correctCount.toString()
                wrongCounter.text = wrongCount.toString()
                attemptsCounter.text = attemptsCount.toString()
            } else {
                moduleStatsContainer.visibility = View.GONE
            }
        }
        // The four animations start together 500 ms after binding; showActions adds its own 800 ms
        // delay, so the buttons begin sliding about 1300 ms after bindView.
        binding.medal.postDelayed({
            animateText(point)
            animateProgress(percentage.toFloat())
            animateMedalIn()
            showActions()
        }, 500)

    }

    override fun doOver() {
        setResult(RESULT_DO_OVER)
        finish()
    }

    override fun complete() {
        setResult(RESULT_COMPLETED)
        finish()
    }

    override fun nextModule(id: String) {
        val data = Intent().apply {
            putExtra(NEXT_MODULE_KEY, id)
        }
        // parseResult reads the id back from this extra into nextModuleKey.
        setResult(RESULT_NEXT_MODULE, data)
        finish()
    }

    private fun showActions() {
        // Keeps a repeated bindView from replaying the slide once the actions are shown.
        if (binding.actionLayout.visibility == View.VISIBLE)
            return

        binding.actionLayout.postDelayed({
            // Starts the layout one action height below its place and animates it up to 0 over 500
            // ms.
            binding.actionLayout.translationY = resources.getDimension(R.dimen.quiz_action_height)
            binding.actionLayout.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(binding.actionLayout, "translationY", 0f)
                .setDuration(500).apply {
                    interpolator = DecelerateInterpolator()
                    start()
                }
        }, 800)
    }

    private fun animateText(total: Int) {
        // Counts from 0 to total over 800 ms, e.g. total 7 shows "0 /", "1 /" through "7 /".
        ValueAnimator.ofInt(0, total).apply {
            duration = 800
            addUpdateListener {
                val value = it.animatedValue
                binding.correctAnswers.text = "$value /"
            }
            start()
        }
    }

    private fun animateProgress(progress: Float) {
        // Resetting to 0 makes the fill always start from empty, since the animator below gives
        // only an end value.
        binding.arcProgress.setProgress(0f)

        ObjectAnimator.ofFloat(binding.arcProgress, "progress", progress).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    private fun animateMedalIn() {
        // Grows the medal from 10% to full size on both axes together over 800 ms.
        binding.medal.scaleX = 0.1f
        binding.medal.scaleY = 0.1f
        binding.medal.visibility = View.VISIBLE

        val animatorX = ObjectAnimator.ofFloat(binding.medal, "scaleX", 1f).setDuration(800)
        val animatorY = ObjectAnimator.ofFloat(binding.medal, "scaleY", 1f).setDuration(800)
        animatorX.interpolator = DecelerateInterpolator()
        animatorY.interpolator = DecelerateInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.start()
    }

    class ModuleResultConfig(
        val moduleId: String
    )

    /**
     * success is false only when the result code was none of the three; the other fields then stay
     * null.
     */
    class ModuleResultResponse(
        val success: Boolean,
        val shouldDoOver: Boolean? = null,
        val completed: Boolean? = null,
        val nextModuleKey: String? = null
    )

    class Contract: ActivityResultContract<ModuleResultConfig, ModuleResultResponse>() {
        override fun createIntent(context: Context, input: ModuleResultConfig): Intent {
            return Intent(context, ModuleResultActivity::class.java).apply {
                putExtra(ModuleResultActivity.MODULE_INTENT_KEY, input.moduleId)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ModuleResultResponse {
            return when (resultCode) {
                // RESULT_NEXT_MODULE with an id gives (true, false, false, id); RESULT_DO_OVER
                // gives (true, true, false, null) because no extras are set.
                RESULT_DO_OVER, RESULT_COMPLETED, RESULT_NEXT_MODULE -> {
                    val shouldDoOver = resultCode == RESULT_DO_OVER
                    val completed = resultCode == RESULT_COMPLETED
                    val nextModuleKey = intent?.extras?.getString(NEXT_MODULE_KEY)
                    ModuleResultResponse(true, shouldDoOver, completed, nextModuleKey)
                }
                else -> {
                    ModuleResultResponse(false)
                }
            }
        }
    }
}
