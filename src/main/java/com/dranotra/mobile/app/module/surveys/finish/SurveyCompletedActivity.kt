/*
 * Shows a finished-survey screen whose description text comes from the intent built by
 * newInstance. After the layout is set in onCreate, onPostCreate fills the text and wires the
 * close button, then waits 350 ms before starting three view animations together. Each animation
 * makes its view visible as it starts and moves it to full scale, full opacity or zero vertical
 * offset. Both the close button and the back key leave through finishWithModalAnimation.
 */
package com.dranotra.mobile.app.module.surveys.finish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivitySurveyCompletedBinding

internal class SurveyCompletedActivity: BaseActivity() {

    private lateinit var binding: ActivitySurveyCompletedBinding


    companion object {

        private const val DESC_ARG = "description_arg"

        /**
         * The description is stored under DESC_ARG, which is the same key that onPostCreate reads
         * back into resultDescription.
         */
        fun newInstance(context: Context, description: String): Intent {
            val intent = Intent(context, SurveyCompletedActivity::class.java)
            intent.putExtra(DESC_ARG, description)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySurveyCompletedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // If the intent has no extras, the text keeps whatever the layout gives it. If the key is
        // absent, getString yields null and the text is cleared.
        intent.extras?.let {
            binding.resultDescription.text = it.getString(DESC_ARG)
        }

        binding.closeBtn.setOnClickListener {
            finishWithModalAnimation()
        }


        // The no-argument Handler posts to the current thread's looper, which here is the main
        // thread. Image timing: it starts at 350 ms and runs 600 ms. Text and action timing: their
        // own 550 ms start delay means they begin at about 900 ms and end around 1300 ms.
        Handler().postDelayed({
            animateImageIn()
            animateTextIn()
            animateActionLayoutIn()
        }, 350)
    }


    /**
     * The system back key takes the same modal exit as the close button instead of the default
     * finish.
     */
    override fun onBackPressed() {
        finishWithModalAnimation()
    }


    private fun animateImageIn() {
        binding.imageComplete.animate().scaleX(1f).scaleY(1f)
                .withStartAction {
                    binding.imageComplete.visibility = View.VISIBLE
                }
                .setDuration(600)
                .setInterpolator(OvershootInterpolator(1.5f))
                .start()
    }

    private fun animateTextIn() {
        binding.textContainer.animate()
                .alpha(1f)
                .setDuration(400)
                .translationY(0f)
                .setStartDelay(550)
                .withStartAction {
                    binding.textContainer.visibility = View.VISIBLE
                }
                .setInterpolator(DecelerateInterpolator())
                .start()
    }

    private fun animateActionLayoutIn() {
        binding.actionLayout.animate()
                .translationY(0f)
                .withStartAction {
                    binding.actionLayout.visibility = View.VISIBLE
                }
                .setDuration(400)
                .setStartDelay(550)
                .setInterpolator(DecelerateInterpolator())
                .start()
    }
}
