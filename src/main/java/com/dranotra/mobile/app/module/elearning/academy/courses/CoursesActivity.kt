/*
 * Shows the e-learning courses of one group, whose key comes from the launching intent. onCreate
 * turns that key into an ElearningGroup and builds a CoursesPresenter around an
 * ElearningInteractor. The presenter is attached in onStart, detached in onStop and initialised on
 * each onResume. It drives the screen through the View callbacks: loading, list updates, error and
 * empty states, locked-course messages and opening a course. Pull-to-refresh and the retry buttons
 * both call refresh.
 */
package com.dranotra.mobile.app.module.elearning.academy.courses

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ElearningOverviewCoursesActivityBinding
import com.dranotra.mobile.app.module.elearning.academy.ElearningGroup
import com.dranotra.mobile.app.module.elearning.academy.ElearningInteractor
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity

class CoursesActivity : BaseActivity(), CoursesVIPInterfaces.View {
    private lateinit var binding: ElearningOverviewCoursesActivityBinding

    private var presenter: CoursesVIPInterfaces.Presenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before the layout is inflated, so binding is never set on this path.
        if (!model.isValid()) {
            finish()
            return
        }

        binding = ElearningOverviewCoursesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val extras = intent?.extras

        // Without the extra, no presenter is created and the list gets no layout manager or
        // refresh listener. Every presenter?. call then does nothing.
        if (extras != null && extras.containsKey(GROUP_MODULE_KEY)) {
            val moduleKey = extras.getString(GROUP_MODULE_KEY)!!
            val module = ElearningGroup.fromKey(moduleKey)

            if (module != null) {
                val interactor = ElearningInteractor(model.userDataManager, model.elearningManager)
                presenter = CoursesPresenter(interactor, module)
            } else {
                finish()
            }

            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            binding.refreshLayout.setOnRefreshListener {
                presenter?.refresh()
            }
        }
    }

    override fun showCourseLocked(message: Int) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
    }


    override fun openCourse(id: String, view: ImageView) {
        // The shared-element name pairs this image with the view that has the same transition name
        // in the detail screen.
        val options = ActivityOptions.makeSceneTransitionAnimation(
                this, view, "imageMain")
        startActivity(CourseDetailActivity.newIntent(this, id), options.toBundle())
    }

    override fun startLoading() {
        // While the pull-to-refresh spinner is showing, the full-screen loading indicator is not
        // shown as well.
        if (binding.refreshLayout.isRefreshing) return

        binding.loadingErrorView.isLoading(true)
    }

    /**
     * Clears both indicators, whichever one startLoading used.
     */
    override fun stopLoading() {
        binding.refreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)

    }

    override fun updateView(items: List<ViewItem>) {
        // The adapter is attached only when the first items arrive, so the list has none before
        // updateView runs.
        if (binding.recyclerView.adapter == null) {
            binding.recyclerView.adapter = this.adapter
        }

        adapter.replaceItems(items)
    }

    override fun courseLoadError() {
        Toast.makeText(this, R.string.elearning_search_empty_description, Toast.LENGTH_LONG).show()
    }

    override fun showLoadError() {
        binding.loadingErrorView.showError(
                getString(R.string.error_title_text),
                getString(R.string.error_request),
                R.drawable.leerpakket, R.drawable.leerpakket_primary)

        // The retry action reloads through the same refresh path as pull-to-refresh.
        binding.loadingErrorView.onRetry(
                R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    override fun showEmptyState() {
        binding.loadingErrorView.showError(
                getString(R.string.elearning_empty_title),
                getString(R.string.elearning_empty_description),
                R.drawable.leerpakket, R.drawable.leerpakket_primary)

        binding.loadingErrorView.onRetry(
                R.string.empty_elearning_button, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, including the return from the course detail screen, not only
        // on first start.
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

    companion object {
        private const val GROUP_MODULE_KEY = "GROUP_MODULE_KEY"

        /**
         * Stores only the group key. onCreate maps it back with ElearningGroup.fromKey.
         */
        fun newIntent(context: Context, moduleId: ElearningGroup): Intent {
            val intent = Intent(context, CoursesActivity::class.java)
            intent.putExtra(GROUP_MODULE_KEY, moduleId.key)
            return intent
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar up button goes through onBackPressed, so it gets the same slide-out
            // animation.
            onBackPressed()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This must run right after the finish or back transition that super starts, so it
        // replaces that transition's default animation.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }
}
