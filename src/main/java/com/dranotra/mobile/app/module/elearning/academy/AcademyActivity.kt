/*
 * Runs the e-learning academy screen: it forwards lifecycle and UI events to a presenter and draws
 * whatever that presenter sends back. The screen holds an onboarding header, four course blocks
 * (continue, deadline, discover, completed) and a search overlay, each list fed by its own
 * adapter. onCreate builds the presenter and onPostCreate wires the listeners and calls created().
 * Android runs onStart before onPostCreate, so attachView has already run when created() fires.
 * Between onStop and the next onStart the presenter has no view, and every call into it goes
 * through a null-safe presenter reference.
 */
package com.dranotra.mobile.app.module.elearning.academy

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningActivityBinding
import com.dranotra.mobile.app.databinding.ElearningFragmentBlockBinding
import com.dranotra.mobile.app.module.elearning.academy.courses.CoursesActivity
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import com.dranotra.mobile.app.module.elearning.onboarding.OnboardingActivity
import java.util.Date

class AcademyActivity : BaseActivity(), AcademyVIPInterfaces.View {

    companion object {
        /**
         * Extra keys written by newIntent and read back at the end of onPostCreate; both sides
         * must use these constants.
         */
        private const val COURSE_ID = "ONBOARDING_COURSE_ID"
        private const val SHOULD_OPEN_ONBOARDING = "SHOULD_OPEN_ONBOARDING"

        /**
         * courseId is only put when non-null, so onPostCreate can use containsKey to tell "no
         * course" apart; shouldOpenOnboarding is always written and defaults to false.
         */
        fun newIntent(context: Context, courseId: String? = null, shouldOpenOnboarding: Boolean = false): Intent {
            return Intent(context, AcademyActivity::class.java).apply {
                courseId?.let { putExtra(COURSE_ID, it) }
                putExtra(SHOULD_OPEN_ONBOARDING, shouldOpenOnboarding)
            }
        }
    }

    private lateinit var binding: ElearningActivityBinding

    /**
     * Assigned in onCreate; because every call uses ?., any event that reaches the activity before
     * then is silently ignored.
     */
    private var presenter: AcademyVIPInterfaces.Presenter? = null

    /**
     * One adapter per list; updateView hands each to setUpBlock together with its block view, so a
     * mismatched pair would fill the wrong block.
     */
    private val continueCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val finishedCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val deadlineCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val discoverCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val onboardingCourseAdapter = BasicRecyclerAdapter<ViewItem>()
    private val searchCourseAdapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ElearningActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A new presenter is built each time the activity is created, including after recreation,
        // so any state the presenter keeps starts fresh.
        presenter = AcademyPresenter(
            ElearningInteractor(model.userDataManager, model.elearningManager),
            model.eventBus,
            model.analytics
        )

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupToolbar(binding.toolbar, R.string.title_academyv2, true)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one, which comes after created() has been
        // called in onPostCreate.
        presenter?.resumed()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Gaining focus notifies the presenter and fades the overlay in. Losing focus clears the
        // query, hides the results list and empty container, fades the overlay out, and only then
        // tells the presenter.
        binding.searchBar.setOnFocusChangedListener(object : FASearchBar.OnFocusChangedListener {
            override fun onFocus() {
                presenter?.onSearchOpened()
                showSearchOverlay(true)
            }

            override fun onLostFocus() {
                binding.searchBar.text = ""
                showSearchList(false)
                showSearchOverlay(false)
                // Hidden directly rather than through showSearchEmptyContainer, so it disappears
                // without the slide animation.
                binding.emptyResultsContainer.visibility = View.GONE

                presenter?.onSearchClosed()
            }
        })

        binding.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {
                // Clearing the query returns to the state with only the overlay showing and
                // neither results nor the no-results container.
                showSearchEmptyState()
            }

            override fun onSearch(searchQuery: String) {
                presenter?.searchCourse(searchQuery)
            }

            // Left empty on purpose: results come from onSearch, not from pressing the search
            // action.
            override fun onSearchClicked(searchQuery: String) {}
        })

        // Tapping the dimmed overlay closes the keyboard and drops focus from the search bar.
        binding.searchOverlay.setOnClickListener {
            hideKeyboard()
            binding.searchBar.focus(false)
        }

        binding.searchResultsRv.layoutManager = LinearLayoutManager(this)
        binding.searchResultsRv.adapter = searchCourseAdapter

        // Any scroll state change, whether drag start, settling or idle, hides the keyboard so it
        // doesn't cover the results.
        binding.searchResultsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                hideKeyboard()
            }
        })

        // The progress area starts onboarding playback. The completed banner and the whole
        // onboarding group both open the onboarding "view all" list.
        binding.progressContainer.setOnClickListener {
            presenter?.onboardingPlayButtonTapped()
        }

        binding.onboardingCompleted.setOnClickListener {
            presenter?.tappedViewAll(ElearningGroup.ONBOARDING)
        }

        // Each course block gets its title and a view-all button mapped to its ElearningGroup.
        // Continue scrolls vertically; deadline, discover and completed scroll horizontally.
        binding.continueBlock.title.setText(R.string.elearning_course_collection_continue_title)
        binding.continueBlock.viewAll.setOnClickListener {
            presenter?.tappedViewAll(ElearningGroup.CONTINUE)
        }
        binding.continueBlock.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.continueBlock.recyclerView.adapter = continueCourseAdapter

        binding.discoverBlock.title.setText(R.string.elearning_course_collection_discover_title)
        binding.discoverBlock.viewAll.setOnClickListener {
            presenter?.tappedViewAll(ElearningGroup.DISCOVER)
        }
        binding.discoverBlock.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.discoverBlock.recyclerView.adapter = discoverCourseAdapter

        binding.deadlineBlock.title.setText(R.string.elearning_course_collection_deadline_title)
        binding.deadlineBlock.viewAll.setOnClickListener {
            presenter?.tappedViewAll(ElearningGroup.DEADLINE)
        }
        binding.deadlineBlock.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.deadlineBlock.recyclerView.adapter = deadlineCourseAdapter

        binding.completedBlock.title.setText(R.string.elearning_course_collection_finished_title)
        binding.completedBlock.viewAll.setOnClickListener {
            presenter?.tappedViewAll(ElearningGroup.COMPLETED)
        }
        binding.completedBlock.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.completedBlock.recyclerView.adapter = finishedCourseAdapter

        binding.onboardingCourses.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.onboardingCourses.adapter = onboardingCourseAdapter
        binding.onboardingGroup.setOnClickListener {
            presenter?.tappedViewAll(ElearningGroup.ONBOARDING)
        }

        // Pull-to-refresh only asks the presenter; the spinner is turned off later in stopLoading.
        binding.refreshLayout.setOnRefreshListener {
            presenter?.refresh()
        }

        // Both values keep their defaults when there are no extras; getBoolean also returns false
        // when the key is missing.
        var courseId: String? = null
        var shouldOpenOnboarding = false
        intent.extras?.let {
            if (it.containsKey(COURSE_ID)) courseId = it.getString(COURSE_ID)
            shouldOpenOnboarding = it.getBoolean(SHOULD_OPEN_ONBOARDING)
        }
        // Called once per onPostCreate, so again after every recreation.
        presenter?.created(courseId, shouldOpenOnboarding)
    }

    override fun onStart() {
        super.onStart()

        // Paired with detachView in onStop; the presenter must not call view methods outside this
        // window.
        presenter?.attachView(this)
    }

    override fun onStop() {
        super.onStop()

        presenter?.detachView()
    }

    /**
     * While search has focus, back only leaves search; otherwise the activity finishes with a
     * slide-out-to-right transition.
     */
    override fun onBackPressed() {
        if (binding.searchBar.isInFocus()) {
            hideKeyboard()
            binding.searchBar.focus(false)
            return
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    /**
     * Fills the onboarding list and the four blocks in a fixed order. previousShown records
     * whether any earlier block had items, so only a block shown below another one gets a divider.
     * Example: continue empty, deadline 2 items, discover 3 items, completed 1 item: continue is
     * hidden, deadline has no divider, and discover and completed show dividers.
     */
    override fun updateView(
        onboardingCourses: List<ViewItem>,
        continuedCourses: List<ViewItem>,
        deadlineCourses: List<ViewItem>,
        discoverCourses: List<ViewItem>,
        completedCourses: List<ViewItem>
    ) {
        // Undoes hideAllViews, which hides the search container in the error and empty states.
        binding.searchContainer.visibility = View.VISIBLE
        onboardingCourseAdapter.replaceItems(onboardingCourses)

        var previousShown = false

        setUpBlock(
            binding.continueBlock.root,
            continuedCourses,
            continueCourseAdapter,
            previousShown
        )

        // Plain assignment because continue is the first block; the later steps OR into the
        // running value.
        previousShown = continuedCourses.isNotEmpty()

        setUpBlock(
            binding.deadlineBlock.root,
            deadlineCourses,
            deadlineCourseAdapter,
            previousShown
        )

        previousShown = previousShown || deadlineCourses.isNotEmpty()

        setUpBlock(
            binding.discoverBlock.root,
            discoverCourses,
            discoverCourseAdapter,
            previousShown
        )

        previousShown = previousShown || discoverCourses.isNotEmpty()

        setUpBlock(
            binding.completedBlock.root,
            completedCourses,
            finishedCourseAdapter,
            previousShown
        )
    }

    /**
     * Shows a block with its item count and items, or hides it when the list is empty. The block
     * binding is looked up and bound only when none exists yet. An empty list leaves the adapter's
     * old items and count untouched, only hidden.
     */
    private fun setUpBlock(
        view: View,
        items: List<ViewItem>,
        basicRecyclerAdapter: BasicRecyclerAdapter<ViewItem>,
        useDivider: Boolean
    ) {
        val binding = DataBindingUtil.findBinding<ElearningFragmentBlockBinding>(view) ?: ElearningFragmentBlockBinding.bind(view)

        if (items.isNotEmpty()) {
            view.visibility = View.VISIBLE
            // The count is simply the list size; 5 items show "5".
            binding.totalItems.text = items.size.toString()
            basicRecyclerAdapter.replaceItems(items)
            if (useDivider) {
                binding.divider.visibility = View.VISIBLE
            } else {
                binding.divider.visibility = View.GONE
            }
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * With a source image, the activity starts with a shared-element transition keyed by the
     * transition name "imageMain". Without one, it slides up from the bottom instead.
     */
    override fun openCourse(id: String, view: ImageView?) {
        val intent = CourseDetailActivity.newIntent(this, id)
        view?.let {
            val options = ActivityOptions.makeSceneTransitionAnimation(
                this,
                it,
                "imageMain"
            )
            startActivity(intent, options.toBundle())
        } ?: run {
            startActivity(intent)
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun openOnboardingAndCourse(id: String) {
        startActivity(OnboardingActivity.newIntent(this, id))
    }

    /**
     * Same as openOnboardingAndCourse except for the extra true argument to
     * OnboardingActivity.newIntent.
     */
    override fun openOnboardingCourseAndModule(id: String) {
        startActivity(OnboardingActivity.newIntent(this, id, true))
    }

    override fun openOnboarding() {
        startActivity(OnboardingActivity.newIntent(this))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * While the pull-to-refresh spinner is showing, the full-screen loader is skipped so only one
     * indicator is visible.
     */
    override fun startLoading() {
        if (binding.refreshLayout.isRefreshing) return
        binding.loadingErrorView.isLoading(true)
    }

    /**
     * Clears both indicators no matter which one was started.
     */
    override fun stopLoading() {
        binding.refreshLayout.isRefreshing = false

        binding.loadingErrorView.isLoading(false)
    }

    /**
     * Shows the onboarding header in its in-progress form. When maxPoints is 1 the singular
     * "points to go" string is used, for any other value the plural one. When maxPoints is 0 or
     * less, both the score and the progress area are hidden. For example, maxPoints 1 formats the
     * singular string with 1, while maxPoints 0 hides everything and the chosen string is never
     * used.
     */
    override fun setOnboardingScoreAndProgress(
        currentPoints: Int,
        maxPoints: Int,
        totalProgress: Int
    ) {
        binding.onboardingGroup.visibility = View.VISIBLE
        binding.onboardingProgress.visibility = View.VISIBLE
        binding.onboardingCompleted.visibility = View.GONE

        val pointsToGoRes = if (maxPoints == 1) {
            R.string.elearning_points_to_go_single
        } else {
            R.string.elearning_points_to_go
        }
        if (maxPoints > 0) {
            binding.currentPoints.text = currentPoints.toString()
            binding.totalPoints.text = getString(pointsToGoRes, maxPoints)
            binding.progressBar.progress = totalProgress
            binding.scoreGroup.visibility = View.VISIBLE
            binding.progressContainer.visibility = View.VISIBLE
        } else {
            binding.progressContainer.visibility = View.GONE
            binding.scoreGroup.visibility = View.GONE
        }
    }

    /**
     * Formats the remaining-time text from the current time and the due date using
     * DeadlineDateHelper. The text and icon share one tint colour, and the chip takes the given
     * background.
     */
    override fun showOnboardingDeadlineChip(
        dueData: Date,
        resourceCapsuleBG: Int,
        resourceCapsuleIcon: Int,
        resourceCapsuleTint: Int
    ) {
        binding.countDown.visibility = View.VISIBLE
        // The current time is read only when this method is called, so the text is not updated
        // again until the presenter calls this method once more.
        binding.onboardingv2RemainingdaysTextview.text = DeadlineDateHelper.getDeadlineFormattedDate(
            binding.onboardingv2RemainingdaysTextview.context,
            Date(),
            dueData
        )
        binding.onboardingv2RemainingdaysTextview.setTextColor(
            ContextCompat.getColor(
                binding.remainingIcon.context,
                resourceCapsuleTint
            )
        )
        binding.remainingIcon.setImageResource(resourceCapsuleIcon)
        // SRC_IN replaces the icon's own colours with the tint while keeping its shape.
        binding.remainingIcon.setColorFilter(
            ContextCompat.getColor(
                binding.remainingIcon.context,
                resourceCapsuleTint
            ), PorterDuff.Mode.SRC_IN
        )
        binding.countDown.setBackgroundResource(resourceCapsuleBG)
    }

    override fun hideOnboardingDeadlineChip() {
        binding.countDown.visibility = View.GONE
    }

    override fun setTotalScore(score: Int) {
        binding.totalProgress.visibility = View.VISIBLE
        binding.allPoints.text = score.toString()
    }

    /**
     * message is a string resource id, resolved here before the toast is shown.
     */
    override fun showCourseLocked(message: Int) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
    }

    override fun openGroup(type: ElearningGroup) {
        startActivity(CoursesActivity.newIntent(this, type))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    /**
     * Shows the completed banner in place of the progress view; used as an alternative to
     * setOnboardingScoreAndProgress.
     */
    override fun showOnboardingCompleted() {
        binding.onboardingGroup.visibility = View.VISIBLE
        binding.onboardingProgress.visibility = View.GONE
        binding.onboardingCompleted.visibility = View.VISIBLE
    }

    override fun hideOnboarding() {
        binding.onboardingGroup.visibility = View.GONE
    }

    /**
     * Hides all content and shows the error view, whose retry button calls refresh() on the
     * presenter.
     */
    override fun showLoadError() {
        hideAllViews()

        binding.loadingErrorView.apply {
            showError(
                getString(R.string.error_title_text),
                getString(R.string.error_request),
                R.drawable.leerpakket,
                R.drawable.leerpakket_primary
            )
            onRetry(R.string.try_again,
                R.drawable.ic_refresh,
                {
                    presenter?.refresh()
                })
        }
    }

    override fun courseLoadError() {
        Toast.makeText(this, R.string.elearning_search_empty_description, Toast.LENGTH_LONG).show()
    }

    /**
     * Uses the same error view as showLoadError, with empty-state texts and a different button
     * label; the button also calls refresh().
     */
    override fun showEmptyState() {
        hideAllViews()

        binding.loadingErrorView.apply {
            showError(
                getString(R.string.elearning_empty_title),
                getString(R.string.elearning_empty_description),
                R.drawable.leerpakket,
                R.drawable.leerpakket_primary
            )
            onRetry(R.string.empty_elearning_button,
                R.drawable.ic_refresh,
                {
                    presenter?.refresh()
                })
        }
    }

    override fun showSearchEmptyState() {
        // Wrapped in runOnUiThread so it is also safe to call from a non-main thread, as well as
        // from the search bar's onClear.
        runOnUiThread {
            showSearchOverlay(true)
            showSearchList(false)
            showSearchEmptyContainer(false)
        }
    }

    override fun showSearchNoResults() {
        showSearchEmptyContainer(true)
        // Emptied so results from the previous query do not show up behind the no-results message.
        searchCourseAdapter.replaceItems(arrayListOf())
    }

    override fun updateSearchView(courses: List<ViewItem>) {
        // Jumps back to the top so a new query's results aren't shown at the old scroll offset.
        binding.searchResultsRv.scrollToPosition(0)
        showSearchList(true)
        showSearchEmptyContainer(false)
        searchCourseAdapter.replaceItems(courses)
    }

    /**
     * 200 ms fade. The view becomes VISIBLE before a fade-in starts and GONE only after a fade-out
     * ends, so a hidden overlay no longer catches taps.
     */
    private fun showSearchOverlay(shouldShow: Boolean) {
        val searchOverlay = binding.searchOverlay
        searchOverlay.animate().alpha(if (shouldShow) 1f else 0f)
            .withStartAction { if (shouldShow) searchOverlay.visibility = View.VISIBLE }
            .withEndAction { if (!shouldShow) searchOverlay.visibility = View.GONE }
            .setDuration(200).start()
    }

    /**
     * If the no-results container is currently visible, the list is switched instantly; otherwise
     * it slides. Hiding moves the list up by its own height and showing brings it back to 0, so a
     * 600 px list hides at -600.
     */
    private fun showSearchList(shouldShow: Boolean) {
        val isPreviousVisible = binding.emptyResultsContainer.visibility == View.VISIBLE

        if (isPreviousVisible) {
            var translateTo = 0f
            if (!shouldShow) {
                translateTo -= binding.searchResultsRv.height
            }
            binding.searchResultsRv.translationY = translateTo
            binding.searchResultsRv.visibility = if (shouldShow) View.VISIBLE else View.GONE
        } else {
            binding.searchResultsRv.apply {
                var translateTo = 0f
                if (!shouldShow) {
                    translateTo -= height
                }

                animate().translationY(translateTo)
                    .withStartAction { if (shouldShow) visibility = View.VISIBLE }
                    .withEndAction { if (!shouldShow) visibility = View.GONE }
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }

    /**
     * Mirror of showSearchList with the roles reversed: the container changes instantly while the
     * results list is visible, and slides otherwise.
     */
    private fun showSearchEmptyContainer(shouldShow: Boolean) {
        val isPreviousVisible = binding.searchResultsRv.visibility == View.VISIBLE

        if (isPreviousVisible) {
            var translateTo = 0f
            if (!shouldShow) {
                translateTo -= binding.emptyResultsContainer.height
            }
            binding.emptyResultsContainer.translationY = translateTo
            binding.emptyResultsContainer.visibility = if (shouldShow) View.VISIBLE else View.GONE
        } else {
            binding.emptyResultsContainer.apply {
                var translateTo = 0f
                if (!shouldShow) {
                    translateTo -= height
                }

                animate().translationY(translateTo)
                    .withStartAction { if (shouldShow) visibility = View.VISIBLE }
                    .withEndAction { if (!shouldShow) visibility = View.GONE }
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }

    /**
     * Hides all content except the loading/error view. updateView shows the search container again
     * and sets each block through setUpBlock. The onboarding group only comes back through
     * setOnboardingScoreAndProgress or showOnboardingCompleted.
     */
    private fun hideAllViews() {
        binding.onboardingGroup.visibility = View.GONE
        binding.onboardingProgress.visibility = View.GONE
        binding.onboardingCompleted.visibility = View.GONE
        binding.continueBlock.root.visibility = View.GONE
        binding.deadlineBlock.root.visibility = View.GONE
        binding.discoverBlock.root.visibility = View.GONE
        binding.completedBlock.root.visibility = View.GONE
        binding.searchContainer.visibility = View.GONE
    }
}
