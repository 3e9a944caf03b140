/*
 * Shows the onboarding course screen as the view side of a presenter pattern. On attach the
 * fragment builds an interactor and a presenter. It passes lifecycle, tab and pull-to-refresh
 * events to the presenter. The presenter then calls back into the view methods to fill the list,
 * score header and deadline chip, or to show loading, error and empty states. Optional launch
 * arguments carry a course id and a module flag, which reach the presenter once the view exists.
 * The binding lives only between onCreateView and onDestroyView, so UI calls made outside that
 * window are skipped.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import android.app.ActivityOptions
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.OnboardingFragmentBinding
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import com.dranotra.mobile.app.module.main.MainActivity
import java.util.Date

class OnboardingFragment : FAMainPageFragment(), OnboardingVIPInterfaces.View {

    private var binding: OnboardingFragmentBinding? = null
    private var presenter: OnboardingVIPInterfaces.Presenter? = null
    /**
     * Created once per fragment and kept across view recreation. It is attached to the
     * RecyclerView only in updateView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    companion object {
        private const val ONBOARDING_COURSE_ID = "ONBOARDING_COURSE_ID"
        private const val SHOULD_OPEN_MODULE = "SHOULD_OPEN_MODULE"

        fun newInstance(
            instance: Int,
            onBoardingCourseId: String? = null,
            shouldOpenModule: Boolean = false,
        ): OnboardingFragment {
            return OnboardingFragment().apply {
                val b = Bundle()
                b.putInt(FAFragment.ARGS_INSTANCE, instance)
                // The module flag is stored only together with a course id. That is why
                // onViewCreated checks only the id key.
                onBoardingCourseId?.let {
                    b.putString(ONBOARDING_COURSE_ID, it)
                    b.putBoolean(SHOULD_OPEN_MODULE, shouldOpenModule)
                }
                arguments = b
            }
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // The presenter is built here, before onCreateView, so it already exists when
        // onViewCreated calls created.
        val interactor = OnboardingInteractor(model.userDataManager, model.elearningManager)
        presenter = OnboardingPresenter(interactor, model.eventBus, model.analytics)
        presenter?.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    override fun willAppear() {
        super.willAppear()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    override fun onTabSelected() {
        super.onTabSelected()
        // Tab reselection and resumeFragmentLifecycleEvent both call resumed, so the presenter is
        // notified on each of them.
        presenter?.resumed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_fragment, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means presenter callbacks that arrive after the view is gone touch
        // no views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.refreshLayout?.setOnRefreshListener { presenter?.refresh() }
        // These defaults apply when there are no arguments or no course id, so created receives
        // null and false.
        var onBoardingCourseId: String? = null
        var shouldOpenCourseModule = false
        arguments?.let { args ->
            if (args.containsKey(ONBOARDING_COURSE_ID)) {
                onBoardingCourseId = args.getString(ONBOARDING_COURSE_ID)
                shouldOpenCourseModule = args.getBoolean(SHOULD_OPEN_MODULE)
            }
        }
        presenter?.created(onBoardingCourseId, shouldOpenCourseModule)
    }

    override fun updateView(items: List<ViewItem>) {
        binding?.headerBlock?.visibility = View.VISIBLE
        binding?.recyclerView?.apply {
            // A recreated RecyclerView starts without an adapter and gets the same instance back,
            // which keeps the adapter's current items. Later calls only replace items.
            if (adapter == null) {
                adapter = this@OnboardingFragment.adapter
            }
        }
        adapter.replaceItems(items)
    }

    override fun openCourse(id: String, view: ImageView) {
        activity?.let {
            // The tapped image becomes a shared element under the transition name "imageMain". The
            // detail screen needs a view with the same name for the animation to pair.
            val options = ActivityOptions.makeSceneTransitionAnimation(it,
                    view,
                    "imageMain")
            startActivity(CourseDetailActivity.newIntent(it, id), options.toBundle())
        }
    }

    override fun openCourse(id: String) {
        context?.let {
            startActivity(CourseDetailActivity.newIntent(it, id))
        }
    }

    override fun openCourseAndModule(id: String) {
        context?.let {
            startActivity(CourseDetailActivity.newIntent(it, id, true))
        }
    }

    override fun startLoading() {
        // During pull-to-refresh the swipe spinner already shows progress, so the full loading
        // view is not shown on top of it.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Both indicators are cleared, whichever one started the load.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun setScoreAndProgress(currentPoints: Int, maxPoints: Int, totalProgress: Int) {
        binding?.currentPoints?.text = currentPoints.toString()
        // A maxPoints of 1 picks the singular string. A value such as 5 picks the plural string
        // formatted with 5. A value of 0 or less hides the score group and progress bar instead.
        val points_to_go_resource = if (maxPoints == 1) R.string.elearning_points_to_go_single else R.string.elearning_points_to_go
        if (maxPoints > 0) {
            binding?.totalPoints?.text = getString(points_to_go_resource, maxPoints)
            binding?.scoreProgress?.progress = totalProgress
            binding?.scoreGroup?.visibility = View.VISIBLE
            binding?.scoreProgress?.visibility = View.VISIBLE
        } else {
            binding?.scoreProgress?.visibility = View.GONE
            binding?.scoreGroup?.visibility = View.GONE
        }
    }

    override fun hideDeadlineChip() {
        binding?.countDown?.visibility = View.GONE
    }

    override fun showDeadlineChip(dueData: Date, resourceCapsuleBG: Int, resourceCapsuleIcon: Int, resourceCapsuleTint: Int) {
        context?.let {
            binding?.countDown?.visibility = View.VISIBLE
            // The text is built from the current time to the due date, so it reflects the moment
            // the chip is shown.
            binding?.onboardingv2RemainingdaysTextview?.text = DeadlineDateHelper.getDeadlineFormattedDate(it, Date(), dueData)
            binding?.onboardingv2RemainingdaysTextview?.setTextColor(ContextCompat.getColor(it, resourceCapsuleTint))
            binding?.remainingIcon?.setImageResource(resourceCapsuleIcon)
            // SRC_IN tints the icon with the same color as the remaining-days text.
            binding?.remainingIcon?.setColorFilter(ContextCompat.getColor(it, resourceCapsuleTint),
                    PorterDuff.Mode.SRC_IN)
            binding?.countDown?.setBackgroundResource(resourceCapsuleBG)
        }

    }

    override fun showCourseLocked(message: Int) {
        context?.let {
            // message is a string resource id, resolved here before the toast is shown.
            Toast.makeText(it, getString(message), Toast.LENGTH_LONG).show()
        }
    }

    override fun showLoadError() {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.error_title_text),
                    getString(R.string.error_request),
                    R.drawable.leerpakket,
                    R.drawable.leerpakket_primary)
            // Retrying runs the same refresh as pulling down the list.
            onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
        // The header stays hidden until a later updateView makes it visible again.
        binding?.headerBlock?.visibility = View.GONE
    }

    override fun courseLoadError() {
        context?.let {
            // Unlike showLoadError, this failure leaves the current list and header in place and
            // only shows a toast.
            Toast.makeText(it, R.string.elearning_search_empty_description, Toast.LENGTH_LONG).show()
        }
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.apply {
            showError(getString(R.string.elearning_empty_title),
                    getString(R.string.elearning_empty_description),
                    R.drawable.leerpakket,
                    R.drawable.leerpakket_primary)
            // The empty state's button also triggers a full refresh.
            onRetry(R.string.empty_elearning_button, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
        // The header is hidden so that only the empty-state message shows.
        binding?.headerBlock?.visibility = View.GONE
    }
}
