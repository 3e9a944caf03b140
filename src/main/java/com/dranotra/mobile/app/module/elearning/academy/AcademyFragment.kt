/*
 * Runs the e-learning academy tab: an onboarding section, four course blocks and a search overlay,
 * all driven by a presenter through the View callbacks. onAttach builds the presenter before the
 * view exists, and onViewCreated wires every listener and adapter before calling presenter.created
 * with the fragment arguments, so presenter callbacks find the views ready. The presenter pushes
 * content through updateView, the onboarding setters, the loading and error states and the search
 * methods. User taps, pull-to-refresh and search input go back to the presenter. The binding only
 * lives between onCreateView and onDestroyView, so every view access is null-safe and becomes a
 * no-op once the view is gone.
 */
package com.dranotra.mobile.app.module.elearning.academy

import android.app.ActivityOptions
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.AcademyFragmentBinding
import com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding
import com.dranotra.mobile.app.module.elearning.academy.courses.CoursesActivity
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import com.dranotra.mobile.app.module.elearning.onboarding.OnboardingActivity
import com.dranotra.mobile.app.module.main.MainActivity

import java.util.Date

/**
 * Implements the presenter's View contract and listens for keyboard changes, so the search bar and
 * the bottom bar of MainActivity stay in step with the soft keyboard.
 */
class AcademyFragment : FAMainPageFragment(),
    AcademyVIPInterfaces.View,
    FAFragment.OnKeyboardStateChangeListener {

    /**
     * Argument keys that newInstance writes and onViewCreated reads back.
     */
    companion object {
        private const val COURSE_ID = "ONBOARDING_COURSE_ID"
        private const val SHOULD_OPEN_ONBOARDING = "SHOULD_OPEN_ONBOARDING"

        /**
         * Stores courseId only when it is non-null, so onViewCreated can use containsKey to tell
         * an absent id from a given one. shouldOpenOnboarding is always stored, defaulting to
         * false.
         */
        fun newInstance(instance: Int, courseId: String? = null, shouldOpenOnboarding: Boolean = false): AcademyFragment {
            val fragment = AcademyFragment()
            val b = Bundle()
            b.putInt(FAFragment.ARGS_INSTANCE, instance)
            courseId?.let { b.putString(COURSE_ID, it) }
            b.putBoolean(SHOULD_OPEN_ONBOARDING, shouldOpenOnboarding)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the presenter calls
     * back while no view exists.
     */
    private var binding: AcademyFragmentBinding? = null
    /**
     * Created in onAttach and detached in onDetach, so it outlives individual view instances.
     */
    private var presenter: AcademyVIPInterfaces.Presenter? = null
    /**
     * The adapters are fields rather than view state, so they survive view recreation and are
     * rebound in onViewCreated. updateView swaps their contents with replaceItems.
     */
    private val continueCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val finishedCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val deadlineCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val discoverCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val onboardingCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val searchCourseAdapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * The presenter must be attached here, because onViewCreated later calls created() on it and
     * expects this fragment as its view.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val interactor = ElearningInteractor(model.userDataManager, model.elearningManager)
        presenter = AcademyPresenter(interactor, model.eventBus, model.analytics)
        presenter?.attachView(this)
    }

    /**
     * Detaching lets the presenter stop calling back into a fragment that is no longer attached.
     */
    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    /**
     * Restores the bottom bar, which onKeyboardOpened hides while search is being typed.
     */
    override fun willAppear() {
        super.willAppear()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    /**
     * Both this and resumeFragmentLifecycleEvent call resumed, so the presenter reloads when the
     * tab is reselected as well as when the fragment resumes.
     */
    override fun onTabSelected() {
        super.onTabSelected()
        Log.d("AcademyTest", "onTabSelected")
        presenter?.resumed()
    }

    override fun resumeFragmentLifecycleEvent() {
        Log.d("AcademyTest", "resumeFragmentLifecycleEvent")
        presenter?.resumed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment system adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.academy_fragment, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment for onKeyboardOpened and onKeyboardClosed.
        attachKeyboardListener(this)

        // Gaining focus dims the content with the overlay. Losing focus clears the query and hides
        // the list, the overlay and the no-results container before telling the presenter search
        // has closed.
        binding?.searchBar?.setOnFocusChangedListener(object : FASearchBar.OnFocusChangedListener {
            override fun onFocus() {
                presenter?.onSearchOpened()
                showSearchOverlay(true)
            }

            override fun onLostFocus() {
                binding?.searchBar?.text = ""
                showSearchList(false)
                showSearchOverlay(false)
                binding?.emptyResultsContainer?.visibility = GONE
                presenter?.onSearchClosed()
            }
        })
        // Clearing the text returns to the overlay-only state, and each query typed is forwarded
        // to the presenter, which answers with updateSearchView or showSearchNoResults.
        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {

            override fun onClear() {
                showSearchEmptyState()
            }

            override fun onSearch(searchQuery: String) {
                presenter?.searchCourse(searchQuery)
            }

            override fun onSearchClicked(searchQuery: String) {
                return
            }
        })

        // Tapping the dim area outside the results dismisses the keyboard.
        binding?.searchOverlay?.setOnClickListener {
            dismissKeyboard()
        }

        binding?.searchResultsRv?.layoutManager = LinearLayoutManager(view.context)
        binding?.searchResultsRv?.adapter = searchCourseAdapter
        // Any change of scroll state, including settling, dismisses the keyboard so more result
        // rows are visible.
        binding?.searchResultsRv?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                dismissKeyboard()
            }
        })


        // Tapping the progress area asks the presenter to start the onboarding. The area is hidden
        // when there are no points to earn.
        binding?.progressContainer?.setOnClickListener { presenter?.onboardingPlayButtonTapped() }

        binding?.onboardingCompleted?.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.ONBOARDING) }

        // Each block gets a title, a view-all tap for its ElearningGroup, and a layout manager.
        // Continue lists vertically, while the other three blocks scroll horizontally.
        binding?.continueBlock?.title?.setText(R.string.elearning_course_collection_continue_title)
        binding?.continueBlock?.viewAll?.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.CONTINUE) }
        binding?.continueBlock?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.continueBlock?.recyclerView?.adapter = continueCourseAdapter

        binding?.discoverBlock?.title?.setText(R.string.elearning_course_collection_discover_title)
        binding?.discoverBlock?.viewAll?.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.DISCOVER) }
        binding?.discoverBlock?.recyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.discoverBlock?.recyclerView?.adapter = discoverCourseAdapter

        binding?.deadlineBlock?.title?.setText(R.string.elearning_course_collection_deadline_title)
        binding?.deadlineBlock?.viewAll?.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.DEADLINE) }
        binding?.deadlineBlock?.recyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.deadlineBlock?.recyclerView?.adapter = deadlineCourseAdapter

        binding?.completedBlock?.title?.setText(R.string.elearning_course_collection_finished_title)
        binding?.completedBlock?.viewAll?.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.COMPLETED) }
        binding?.completedBlock?.recyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.completedBlock?.recyclerView?.adapter = finishedCourseAdapter

        binding?.onboardingCourses?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.onboardingCourses?.adapter = onboardingCourseAdapter
        binding?.onboardingGroup?.setOnClickListener { presenter?.tappedViewAll(ElearningGroup.ONBOARDING) }

        // Pull-to-refresh reloads through the presenter. startLoading then skips the full-screen
        // spinner, and stopLoading ends the refresh indicator.
        binding?.refreshLayout?.setOnRefreshListener { presenter?.refresh() }

        // courseId stays null unless newInstance stored one. shouldOpenOnboarding falls back to
        // false when there are no arguments.
        var courseId: String? = null
        var shouldOpenOnboarding = false

        arguments?.let {
            if (it.containsKey(COURSE_ID)) {
                courseId = it.getString(COURSE_ID)
            }

            shouldOpenOnboarding = it.getBoolean(SHOULD_OPEN_ONBOARDING)
        }

        // Called last, after all listeners and adapters exist, so the presenter can immediately
        // load data or navigate.
        presenter?.created(courseId, shouldOpenOnboarding)
    }

    /**
     * Fills every section. A block shows its divider only when some block above it has items,
     * judged by list emptiness rather than visibility. For example, with continue empty and two
     * deadline courses, the deadline block has no divider, while discover and completed get one.
     */
    override fun updateView(onboardingCourses: List<ViewItem>, continuedCourses: List<ViewItem>, deadlineCourses: List<ViewItem>,
                            discoverCourses: List<ViewItem>, completedCourses: List<ViewItem>) {
        binding?.searchContainer?.visibility = VISIBLE
        onboardingCourseAdapter.replaceItems(onboardingCourses)

        binding?.continueBlock?.root?.let {
            setUpBlock(it, continuedCourses, continueCourseAdapter, false)
        }

        binding?.deadlineBlock?.root?.let {
            setUpBlock(it, deadlineCourses, deadlineCourseAdapter, continuedCourses.isNotEmpty())
        }

        binding?.discoverBlock?.root?.let {
            setUpBlock(it, discoverCourses, discoverCourseAdapter, continuedCourses.isNotEmpty() || deadlineCourses.isNotEmpty())
        }

        binding?.completedBlock?.root?.let {
            setUpBlock(it, completedCourses, finishedCourseAdapter,
                continuedCourses.isNotEmpty() || deadlineCourses.isNotEmpty() || discoverCourses.isNotEmpty())
        }
    }

    /**
     * Reuses the block's existing data binding or binds it once. An empty list hides the whole
     * block, header included, while a non-empty list shows the item count in totalItems.
     */
    private fun setUpBlock(view: View, courses: List<ViewItem>, adapter: BasicRecyclerAdapter<ViewItem>, shouldShowDivider: Boolean) {
        if (courses.isNotEmpty()) {
            val binding = DataBindingUtil.findBinding<ElearningFragmentBlockBinding>(view) ?: ElearningFragmentBlockBinding.bind(view)

            view.visibility = VISIBLE
            binding.totalItems.text = courses.size.toString()
            adapter.replaceItems(courses)

            // The divider separates this block from a visible block above it, so the first
            // non-empty block has none.
            if (shouldShowDivider)  binding.divider.visibility = VISIBLE else binding.divider.visibility = GONE
        } else view.visibility = GONE
    }

    //region User actions
    override fun openCourse(id: String, view: ImageView?) {
        // With a course image, a shared-element transition named "imageMain" animates it into the
        // detail screen, which must use the same transition name. Without an image, a slide-up
        // enter animation is used instead.
        activity?.let { act ->
            val intent = CourseDetailActivity.newIntent(act, id)
            view?.let {
                val options = ActivityOptions.makeSceneTransitionAnimation(act, it, "imageMain")
                startActivity(intent, options.toBundle())
            } ?: run {
                startActivity(intent)
                act.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
            }
        }
    }

    /**
     * Opens onboarding for the given course id. The method below differs only by passing true as
     * the extra argument to newIntent.
     */
    override fun openOnboardingAndCourse(id: String) {
        context?.let {
            startActivity(OnboardingActivity.newIntent(it, id))
        }
    }

    override fun openOnboardingCourseAndModule(id: String) {
        context?.let {
            startActivity(OnboardingActivity.newIntent(it, id, true))
        }
    }

    /**
     * Opens onboarding without a course id, sliding in from the right.
     */
    override fun openOnboarding() {
        activity?.let {
            startActivity(OnboardingActivity.newIntent(it))
            it.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    /**
     * Opens the full course list of one group, as requested by the view-all taps.
     */
    override fun openGroup(type: ElearningGroup) {
        activity?.let {
            startActivity(CoursesActivity.newIntent(it, type))
            it.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }
    //endregion

    //region Actions
    override fun startLoading() {
        // When pull-to-refresh already shows its spinner, the full-screen loader is skipped so two
        // indicators never appear at once.
        if (binding?.refreshLayout?.isRefreshing == true) return
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators, whichever one started the load.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * Shows the onboarding in-progress state and hides the completed state.
     */
    override fun setOnboardingScoreAndProgress(currentPoints: Int, maxPoints: Int, totalProgress: Int) {
        binding?.onboardingGroup?.visibility = VISIBLE
        binding?.onboardingProgress?.visibility = VISIBLE
        binding?.onboardingCompleted?.visibility = GONE

        // Picks the singular string only when maxPoints is exactly 1; for example 1 gives the
        // single form and 5 the plural.
        val pointsString = if (maxPoints == 1) R.string.elearning_points_to_go_single else R.string.elearning_points_to_go

        // With zero or negative maxPoints, the score and the tappable progress area are hidden,
        // and only the onboarding group and course list remain.
        if (maxPoints > 0) {
            binding?.currentPoints?.text = currentPoints.toString()
            binding?.totalPoints?.text = getString(pointsString, maxPoints)
            binding?.progressBar?.progress = totalProgress
            binding?.scoreGroup?.visibility = VISIBLE
            binding?.progressContainer?.visibility = VISIBLE
        } else {
            binding?.progressContainer?.visibility = GONE
            binding?.scoreGroup?.visibility = GONE
        }
    }

    /**
     * Returns early without a context because colours and the date text need one. The text counts
     * from the current time to dueData, and one tint colours both the text and the icon through
     * SRC_IN.
     */
    override fun showOnboardingDeadlineChip(dueData: Date, resourceCapsuleBG: Int, resourceCapsuleIcon: Int, resourceCapsuleTint: Int) {
        val ctx = context ?: return
        binding?.countDown?.visibility = VISIBLE
        binding?.onboardingv2RemainingdaysTextview?.text = DeadlineDateHelper.getDeadlineFormattedDate(ctx, Date(), dueData)
        binding?.onboardingv2RemainingdaysTextview?.setTextColor(ContextCompat.getColor(ctx, resourceCapsuleTint))
        binding?.remainingIcon?.setImageResource(resourceCapsuleIcon)
        binding?.remainingIcon?.setColorFilter(ContextCompat.getColor(ctx, resourceCapsuleTint), PorterDuff.Mode.SRC_IN)
        binding?.countDown?.setBackgroundResource(resourceCapsuleBG)
    }

    override fun hideOnboardingDeadlineChip() {
        binding?.countDown?.visibility = GONE
    }

    /**
     * Makes totalPoints visible and writes the overall score into allPoints.
     */
    override fun setTotalScore(score: Int) {
        binding?.totalPoints?.visibility = VISIBLE
        binding?.allPoints?.text = score.toString()
    }

    /**
     * message is a string resource id, resolved here into a long toast.
     */
    override fun showCourseLocked(message: Int) {
        context?.let { Toast.makeText(it, getString(message), Toast.LENGTH_LONG).show() }
    }

    override fun showOnboardingCompleted() {
        binding?.onboardingGroup?.visibility = VISIBLE
        binding?.onboardingProgress?.visibility = GONE
        binding?.onboardingCompleted?.visibility = VISIBLE
    }

    override fun hideOnboarding() {
        binding?.onboardingGroup?.visibility = GONE
    }

    /**
     * Hides all content first so only the error view shows. Its retry button reloads through the
     * presenter.
     */
    override fun showLoadError() {
        hideAllViews()

        binding?.loadingErrorView?.showError(
            errorTitle = getString(R.string.error_title_text),
            errorMessage = getString(R.string.error_request),
            imgResIdBackground = R.drawable.leerpakket,
            imgResIdForeground = R.drawable.leerpakket_primary
        )
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }

    /**
     * Shows a long toast while the current content stays in place.
     */
    override fun courseLoadError() {
        context?.let { Toast.makeText(it, R.string.elearning_search_empty_description, Toast.LENGTH_LONG).show() }
    }

    /**
     * Same layout as the load error but with empty-state texts, and its button also triggers
     * refresh.
     */
    override fun showEmptyState() {
        hideAllViews()

        binding?.loadingErrorView?.showError(
            errorTitle = getString(R.string.elearning_empty_title),
            errorMessage = getString(R.string.elearning_empty_description),
            imgResIdBackground = R.drawable.leerpakket,
            imgResIdForeground = R.drawable.leerpakket_primary
        )
        binding?.loadingErrorView?.onRetry(R.string.empty_elearning_button, R.drawable.ic_refresh) { presenter?.refresh() }
    }
    //endregion

    //region Search
    override fun showSearchEmptyState() {
        // Posted to the UI thread so it is safe to call from callbacks that may run elsewhere. It
        // keeps the overlay and hides both the results list and the no-results container.
        activity?.runOnUiThread {
            showSearchOverlay(true)
            showSearchList(false)
            showSearchEmptyContainer(false)
        }
    }

    /**
     * Clears stale results so they cannot reappear when the list is shown again.
     */
    override fun showSearchNoResults() {
        showSearchEmptyContainer(true)
        searchCourseAdapter.replaceItems(arrayListOf())
    }

    /**
     * Jumps to the first row so a new query never opens mid-list.
     */
    override fun updateSearchView(courses: List<ViewItem>) {
        binding?.searchResultsRv?.scrollToPosition(0)
        showSearchList(true)
        showSearchEmptyContainer(false)
        searchCourseAdapter.replaceItems(courses)
    }

    /**
     * Fades the overlay over 200 ms. Visibility turns VISIBLE before fading in and GONE only after
     * fading out, so the view stops taking taps only once it is fully transparent.
     */
    private fun showSearchOverlay(shouldShow: Boolean) {
        binding?.searchOverlay?.let {
            it.animate()
            .alpha(if (shouldShow) 1f else 0f)
            .withStartAction { if (shouldShow) it.visibility = VISIBLE }
            .withEndAction { if (!shouldShow) it.visibility = GONE }
            .setDuration(200L)
            .start()
        }
    }

    /**
     * The results list and the no-results container swap places. If the container is currently
     * visible, the list changes instantly; otherwise it slides down from its hidden offset of
     * minus its own height, e.g. a 600 px list moves from -600 to 0 over 200 ms. A height of 0
     * gives no offset.
     */
    private fun showSearchList(shouldShow: Boolean) {
        if (binding?.emptyResultsContainer?.visibility == VISIBLE) {
            binding?.searchResultsRv?.translationY = if (shouldShow) 0f else 0f - (binding?.searchResultsRv?.height ?: 0)
            binding?.searchResultsRv?.visibility = if (shouldShow) VISIBLE else GONE
        } else {
            binding?.searchResultsRv?.let {
                it.animate()
                .translationY(if (shouldShow) 0f else 0f - it.height)
                .withStartAction { if (shouldShow) it.visibility = VISIBLE }
                .withEndAction { if (!shouldShow) it.visibility = GONE }
                .setDuration(200L)
                .setInterpolator(DecelerateInterpolator())
                .start()
            }
        }
    }

    /**
     * Mirrors showSearchList: it changes instantly while the results list is visible and slides
     * otherwise, so only one of the two ever animates.
     */
    private fun showSearchEmptyContainer(shouldShow: Boolean) {
        if (binding?.searchResultsRv?.visibility == VISIBLE) {
            binding?.emptyResultsContainer?.translationY = if (shouldShow) 0f else 0f - (binding?.emptyResultsContainer?.height ?: 0)
            binding?.emptyResultsContainer?.visibility = if (shouldShow) VISIBLE else GONE
        } else {
            binding?.emptyResultsContainer?.let {
                it.animate()
                .translationY(if (shouldShow) 0f else 0f - it.height)
                .withStartAction { if (shouldShow) it.visibility = VISIBLE }
                .withEndAction { if (!shouldShow) it.visibility = GONE }
                .setDuration(200L)
                .setInterpolator(DecelerateInterpolator())
                .start()
            }
        }
    }

    /**
     * Hides onboarding, all four blocks and the search bar, but leaves loadingErrorView for the
     * caller to fill.
     */
    private fun hideAllViews() {
        binding?.onboardingGroup?.visibility = GONE
        binding?.onboardingProgress?.visibility = GONE
        binding?.onboardingCompleted?.visibility = GONE
        binding?.continueBlock?.root?.visibility = GONE
        binding?.deadlineBlock?.root?.visibility = GONE
        binding?.discoverBlock?.root?.visibility = GONE
        binding?.completedBlock?.root?.visibility = GONE
        binding?.searchContainer?.visibility = GONE
    }
    //endregion

    override fun onKeyboardOpened() {
        (activity as? MainActivity)?.bottomBar?.visibility = GONE
    }

    /**
     * Removes focus from the search bar and brings back the bottom bar hidden when the keyboard
     * opened.
     */
    override fun onKeyboardClosed() {
        binding?.searchBar?.focus(false)
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }
}
