/*
 * Shows one e-learning course: a header image, a deadline capsule, a list of items and a bottom
 * action button, all driven by a presenter through the CourseDetailVIPInterfaces.View callbacks.
 * newIntent packs a course id and an optional flag, and onCreate reads them to build the presenter
 * and its interactor. The presenter is attached in onStart, notified in onResume and detached in
 * onStop, and it pushes data back through setUpDetail, updateView, expandList, collapseList and
 * the other View methods. A slim toolbar slides in with the course title once the app bar is
 * mostly collapsed, and slides out again when it is expanded.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Explode
import android.transition.Transition
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningCoursedetailActivityBinding
import com.dranotra.mobile.app.module.elearning.moduledetail.ModuleDetailActivity
import com.google.android.material.appbar.AppBarLayout

import java.util.Date

/**
 * The presenter calls back into this screen through the View interface; the screen only forwards
 * user actions and lifecycle events to it.
 */
class CourseDetailActivity : BaseActivity(), CourseDetailVIPInterfaces.View {

    /**
     * Stays null when the intent has no course id, so every presenter?. call below then does
     * nothing.
     */
    private var presenter: CourseDetailVIPInterfaces.Presenter? = null

    /**
     * Assigned in onCreate only after the model check passes; nothing may touch it before
     * setContentView runs.
     */
    internal lateinit var binding: ElearningCoursedetailActivityBinding

    companion object {
        private const val COURSE_INTENT_KEY = "COURSE_INTENT_KEY"
        private const val START_NEXT_MODULE_KEY = "START_NEXT_MODULE_KEY"

        /**
         * When startNextModule is true, onCreate fires the same presenter action as tapping the
         * submit button.
         */
        fun newIntent(context: Context, courseId: String, startNextModule: Boolean = false): Intent {
            val intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra(COURSE_INTENT_KEY, courseId)
            intent.putExtra(START_NEXT_MODULE_KEY, startNextModule)
            return intent
        }
    }

    /**
     * One adapter for the whole screen; the presenter replaces its items, or inserts and removes
     * them per section.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Empty until setUpDetail runs; it is shown only in the sliding toolbar, never in the
     * collapsing one.
     */
    private var courseTitle = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Exits before setContentView, so binding is never assigned on this path.
        if (!model.isValid()) {
            finish()
            return
        }

        binding =
            DataBindingUtil.setContentView(this, R.layout.elearning_coursedetail_activity)

        setupTransitionAnimation()

        setSupportActionBar(binding.toolbarSub)


        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // 2/3 of the screen width
        val x = Math.floor((displayMetrics.widthPixels / 3f * 2f).toDouble()).toFloat()
        // For example, a width of 1000 px gives 666.67, floored to 666 px, used for both the app
        // bar and the header image.
        binding.appBar.layoutParams.height = x.toInt()
        binding.visual.layoutParams.height = x.toInt()


        val extras = intent?.extras
        // Comparing with true also covers an intent with no extras at all.
        if (extras?.containsKey(COURSE_INTENT_KEY) == true) {
            val projectID = extras.getString(COURSE_INTENT_KEY)

            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(this)

            binding.refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }

            binding.close.setOnClickListener {
                onBackPressed()
            }

            setUpAppBarParallax()

            // Created only on this path; the interactor gets the course id and the managers that
            // model exposes.
            presenter = CourseDetailPresenter(
                CourseDetailInteractor(
                    projectID!!,
                    model.userDataManager,
                    model.elearningManager
                ),
                model.analytics
            )
            binding.submit.setOnClickListener {
                presenter?.actionButtonTapped()
            }

            // Runs during onCreate, before onStart attaches the view to the presenter.
            if (extras.getBoolean(START_NEXT_MODULE_KEY)) {
                presenter?.actionButtonTapped()
            }
        } else {
            // With no course id there is nothing to show, so the screen closes with its slide-down
            // exit.
            finishAndClearTransition()
        }
    }

    private fun setUpAppBarParallax() {
        // Posted so the toolbar has been measured; it then starts hidden, shifted up by its own
        // height.
        binding.toolbarSub.post {
            binding.toolbarSub.translationY = 0f - binding.toolbarSub.height
        }

        binding.appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            // Lets the listener animate only when visibility changes, not on every offset
            // callback.
            var isShown: Boolean = false
            // The scroll range is read once, on the first callback, and reused afterwards.
            var scrollRange = -1

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }

                // verticalOffset goes from 0 down to minus the range; e.g. range 500 and height
                // 720 give a threshold of 240, so at offset -300 the remaining 200 is below it and
                // the toolbar shows.
                if (scrollRange + verticalOffset < appBarLayout.height / 3) {
                    if (!isShown) {
                        isShown = true

                        animateToolbar(isShown, courseTitle)
                    }
                } else {
                    if (isShown) {
                        isShown = false

                        animateToolbar(isShown)
                    }
                }
            }
        })
    }

    /**
     * Hiding passes no title, so the toolbar title is cleared as it slides out.
     */
    private fun animateToolbar(show: Boolean, title: String? = null) {
        if (show) {
            binding.toolbarSub.animate().translationY(0f).setDuration(200L).start()
        } else {
            binding.toolbarSub.animate()
                .translationY(0f - binding.toolbarSub.height)
                .setDuration(200L)
                .start()
        }
        binding.toolbarSub.title = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The up button cancels the result and leaves with the same exit animation as back.
            item.itemId == android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finishAndClearTransition()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Skips super, so every back press, including the close button, uses the slide-down exit.
     */
    override fun onBackPressed() {
        finishAndClearTransition()
    }

    private fun finishAndClearTransition() {
        finish()
        // Called right after finish so the exit uses these animations instead of the default ones.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }

    public override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    public override fun onStart() {
        super.onStart()
        // The view is attached here and detached in onStop, so presenter callbacks reach the
        // screen only while it is started.
        presenter?.attachView(this)
    }


    public override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }


    //CourseDetailVIPInterfaces.View

    override fun setUpDetail(course: Course) {
        // The collapsing layout shows no title; the title appears only in the sliding toolbar.
        binding.toolbarLayout.title = null

        courseTitle = course.name

        // A deadline is shown only while the course progress is not finished.
        setUpDeadline(!course.progress.finished, course.progress.deadline)

        if (course.headerImageURL.isNullOrEmpty()) {
            binding.visual.visibility = View.GONE
        } else {
            // Loads through GlideSignedUrl with a 200 ms cross-fade and shows the broken-image
            // drawable if loading fails.
            Glide.with(binding.visual.context)
                .load(GlideSignedUrl(course.headerImageURL))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.visual)
        }
    }

    override fun errorGettingDetail() {
    }

    override fun openModule(moduleId: String, courseId: String) {
        startActivity(ModuleDetailActivity.newIntent(this, moduleId, courseId))
        // The new screen slides up while this one stays in place underneath.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * text is a string resource id; it is applied only when the bar is to be shown.
     */
    override fun setUpActionButton(visible: Boolean, text: Int) {
        if (visible) {
            binding.submit.setText(text)
            showActions()
        } else {
            binding.actionLayout.visibility = View.GONE
        }
    }

    override fun setUpDeadline(showDeadline: Boolean, deadline: Date?) {
        // Both the flag and a non-null date are needed; otherwise the capsule is hidden.
        if (showDeadline && deadline != null) {
            binding.remainingDaysLabel.text =
                DeadlineDateHelper.getDeadlineFormattedDate(this, Date(), deadline, true)

            // A past deadline switches the capsule to a white background, red text and a red late
            // icon.
            if (deadline < Date()) {
                binding.countDown.background =
                    ContextCompat.getDrawable(this, R.drawable.capsule_shape_white)

                binding.remainingDaysLabel.setTextColor(
                    ContextCompat.getColor(
                        this, R.color.ot_red
                    )
                )

                binding.remainingIcon.imageTintList =
                    ContextCompat.getColorStateList(this, R.color.ot_red)

                binding.remainingIcon.setImageResource(R.drawable.ic_assignment_late)
            }

            // Fades in after a 500 ms delay, and the view becomes visible only once the fade
            // starts.
            binding.countDown.animate().alpha(1f).setStartDelay(500)
                .withStartAction { binding.countDown.visibility = View.VISIBLE }.start()
        } else {
            binding.countDown.visibility = View.GONE
        }
    }

    override fun updateView(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun expandList(items: List<ViewItem>, sectionId: String) {
        // New items go into the adapter under the given section id.
        adapter.insertAll(items, sectionId)
    }

    override fun collapseList(items: List<ViewItem>) {
        adapter.removeAll(items)
    }

    private fun showActions() {
        // Already visible means the bar was already animated in, so this returns without repeating
        // it.
        if (binding.actionLayout.visibility == View.VISIBLE) {
            return
        }

        // After 800 ms the bar is moved down by the action height, shown, then slid up to 0 over
        // 350 ms with deceleration.
        binding.actionLayout.postDelayed({
            binding.actionLayout.translationY = resources.getDimension(R.dimen.quiz_action_height)
            binding.actionLayout.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(binding.actionLayout, "translationY", 0f)
                .setDuration(350L)
                .apply {
                    interpolator = DecelerateInterpolator()
                    addListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {
                                // Once the slide ends, coordinatorView2 is laid out above the
                                // action bar so it no longer extends under it.
                                binding.coordinatorView2.layoutParams =
                                    (binding.coordinatorView2.layoutParams as RelativeLayout.LayoutParams)
                                        .apply {
                                            addRule(RelativeLayout.ABOVE, R.id.action_layout)
                                        }
                            }
                        }
                    )
                }.start()
        },
            800
        )
    }

    override fun setRefreshing(refreshing: Boolean) {
        binding.refreshLayout.isRefreshing = refreshing
    }

    override fun showCourseLocked(message: Int) {
        // message is a string resource id, shown as a long toast.
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
    }

    private fun setupTransitionAnimation() {
        // The shared element resizes over 300 ms; the close button is hidden when it starts and
        // fades in over 200 ms when it ends.
        window.apply {
            sharedElementEnterTransition = ChangeBounds()
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())

            sharedElementEnterTransition.addListener(
                object : Transition.TransitionListener {
                    override fun onTransitionEnd(transition: Transition?) {
                        binding.close.animate().alpha(1f).setDuration(200).start()
                    }

                    override fun onTransitionResume(transition: Transition?) {
                    }

                    override fun onTransitionPause(transition: Transition?) {
                    }

                    override fun onTransitionCancel(transition: Transition?) {
                    }

                    override fun onTransitionStart(transition: Transition?) {
                        binding.close.alpha = 0f
                    }

                })

            enterTransition = Explode().apply {
                // The close button is left out of the explode so that only the listener above
                // controls its appearance.
                excludeTarget(R.id.close, true)
                excludeTarget(android.R.id.statusBarBackground, true)
                excludeTarget(android.R.id.navigationBarBackground, true)
                interpolator = DecelerateInterpolator()
                duration = 300
            }
        }
    }

}
