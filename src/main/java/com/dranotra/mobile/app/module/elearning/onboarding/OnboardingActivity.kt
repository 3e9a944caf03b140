/*
 * Shows the onboarding e-learning screen, a list of course items with a score header and an
 * optional deadline chip. The activity only renders and navigates, while an OnboardingPresenter
 * built in onCreate decides what to show and calls back through the View methods below. The
 * presenter is told about lifecycle events in order: created in onPostCreate with the intent
 * extras, attached in onStart, resumed in onResume and detached in onStop. Pull-to-refresh and the
 * retry buttons of the error and empty states all route to presenter.refresh().
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningOnboardingActivityBinding
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import java.util.Date

class OnboardingActivity : BaseActivity(), OnboardingVIPInterfaces.View {


    /**
     * Must match the literal key written by newIntent, which does not use this field.
     */
    private val ONBOARDING_COURSE_ID = "ONBOARDING_COURSE_ID"

    private val SHOULD_OPEN_MODULE = "SHOULD_OPEN_MODULE"

    private lateinit var presenter: OnboardingVIPInterfaces.Presenter
    private val adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()
    private lateinit var binding: ElearningOnboardingActivityBinding

    companion object {
        /**
         * Extras are written only when a course id is given, so shouldOpenModule is dropped when
         * the id is null.
         */
        fun newIntent(context: Context, onBoardingCourseId: String? = null, shouldOpenModule: Boolean = false): Intent {
            val starter = Intent(context, OnboardingActivity::class.java)
            onBoardingCourseId?.let {
                starter.putExtra("ONBOARDING_COURSE_ID", it)
                starter.putExtra("SHOULD_OPEN_MODULE", shouldOpenModule)
            }

            return starter

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Close the screen when the model is not valid.
         */
        if (!model.isValid) {
            finish()
            return
        }
        binding = ElearningOnboardingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.elearning_onboarding_header_default_title, true);

        // The presenter is created once per activity instance and is not kept across recreation.
        presenter = OnboardingPresenter(OnboardingInteractor(model.userDataManager, model.elearningManager), model.eventBus, model.analytics)
    }

    override fun onResume() {
        super.onResume()
        presenter.resumed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this@OnboardingActivity)
        binding.refreshLayout.setOnRefreshListener { presenter.refresh() }

        // Both extras are read only when the course id key exists, matching newIntent, and
        // shouldOpenModule falls back to false otherwise.
        presenter.created(onBoardingCourseId = intent.extras?.takeIf { it.containsKey(ONBOARDING_COURSE_ID) }?.getString(ONBOARDING_COURSE_ID),
            shouldOpenModule = intent.extras?.takeIf { it.containsKey(ONBOARDING_COURSE_ID) }?.getBoolean(SHOULD_OPEN_MODULE) ?: false)

    }

    override fun onStart() {
        super.onStart()
        // Paired with detachView in onStop, so the presenter holds this view only while it is
        // started.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    ///////////////////////////////////////////////////////////////////////
    // Override view
    ///////////////////////////////////////////////////////////////////////

    override fun updateView(items: List<ViewItem>) {


        // Re-shows the header that showLoadError and showEmptyState hide.
        binding.headerBlock.visibility = View.VISIBLE

        // The adapter is attached on the first update only, and later updates just replace its
        // items.
        if (binding.recyclerView.adapter == null) {
            binding.recyclerView.adapter = adapter
        }
        adapter.replaceItems(items)
    }

    override fun openCourse(id: String, view: ImageView) {
        // The shared element name "imageMain" must match the transition name used by the course
        // detail screen for the animation to connect.
        val options: ActivityOptions = ActivityOptions.makeSceneTransitionAnimation(this, view, "imageMain")
        startActivity(CourseDetailActivity.newIntent(this, id), options.toBundle())
    }

    override fun openCourse(id: String) {
        startActivity(CourseDetailActivity.newIntent(this, id));
    }

    override fun openCourseAndModule(id: String) {
        // Passes true as the third argument, which is the one thing that differs from
        // openCourse(id).
        startActivity(CourseDetailActivity.newIntent(this, id, true));
    }

    override fun startLoading() {
        // While the pull-to-refresh spinner is showing, the full-screen loading view is skipped,
        // so only one indicator shows.
        if (binding.refreshLayout.isRefreshing) return
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, since either one may have been started.
        binding.refreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)
    }

    override fun setScoreAndProgress(currentPoints: Int, maxPoints: Int, totalProgress: Int) {
        binding.currentPoints.text = currentPoints.toString()
        // For example, maxPoints 1 picks the singular string and 5 picks the plural one, while 0
        // or less hides the score and progress bar.
        val pointsTotalString = if (maxPoints == 1) R.string.elearning_points_to_go_single else R.string.elearning_points_to_go
        if (maxPoints > 0) {
            binding.totalPoints.text = getString(pointsTotalString, maxPoints)
            binding.scoreProgress.progress = totalProgress
            binding.scoreGroup.visibility = View.VISIBLE
            binding.scoreProgress.visibility = View.VISIBLE
        } else {
            binding.scoreProgress.visibility = View.GONE
            binding.scoreGroup.visibility = View.GONE
        }

    }

    override fun hideDeadlineChip() {
        binding.countDown.visibility = View.GONE
    }

    override fun showDeadlineChip(dueData: Date, resourceCapsuleBG: Int, resourceCapsuleIcon: Int, resourceCapsuleTint: Int) {
        binding.countDown.visibility = View.VISIBLE
        // The remaining time is formatted from the current moment to dueData, so it reflects when
        // this method was called.
        binding.onboardingv2RemainingdaysTextview.text = DeadlineDateHelper.getDeadlineFormattedDate(binding.onboardingv2RemainingdaysTextview.context,
             Date(), dueData)
        binding.onboardingv2RemainingdaysTextview.setTextColor(ContextCompat.getColor(binding.remainingIcon.context, resourceCapsuleTint))
        binding.remainingIcon.setImageResource(resourceCapsuleIcon)
        // SRC_IN tints the icon with the same colour resource as the text.
        binding.remainingIcon.setColorFilter(ContextCompat.getColor(binding.remainingIcon.context, resourceCapsuleTint), PorterDuff.Mode.SRC_IN)
        binding.countDown.setBackgroundResource(resourceCapsuleBG)
    }

    override fun showCourseLocked(message: Int) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
    }

    override fun showLoadError() {
        binding.loadingErrorView.showError(getString(R.string.error_title_text),
            getString(R.string.error_request),
            R.drawable.leerpakket,
            R.drawable.leerpakket_primary)
        // Retry reloads through the presenter, just like pull-to-refresh.
        binding.loadingErrorView.onRetry(R.string.try_again,  R.drawable.ic_refresh, { presenter.refresh() })
        binding.headerBlock.visibility = View.GONE

    }

    override fun courseLoadError() {
        Toast.makeText(this, R.string.elearning_search_empty_description, Toast.LENGTH_LONG).show();
    }

    override fun showEmptyState() {
        binding.loadingErrorView.showError(getString(R.string.elearning_empty_title),
            getString(R.string.elearning_empty_description),
            R.drawable.leerpakket,
            R.drawable.leerpakket_primary)
        // The empty state's button also only calls refresh.
        binding.loadingErrorView.onRetry(R.string.empty_elearning_button,  R.drawable.ic_refresh) { presenter.refresh() }
        binding.headerBlock.visibility = View.GONE
    }
}
