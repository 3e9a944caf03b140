/*
 * Lists surveys in a paged, pull-to-refresh recycler view and acts as the passive view of a
 * SurveyListPresenter. onCreate builds and attaches the presenter, but only when the model is
 * valid. onPostCreate then wires the list, the scroll and refresh listeners, and calls created();
 * onResume calls resumed(). The presenter pushes state back through the View callbacks: loading
 * indicators, list replacement and appends, single-cell updates, errors and the empty state. User
 * actions such as scrolling to the bottom, refreshing and retrying are forwarded to the presenter,
 * and onDestroy detaches it.
 */
package com.dranotra.mobile.app.module.surveys.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.SurveysActivityBinding
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.surveys.list.cells.SurveyRowItemCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

internal class SurveyListActivity: BaseActivity(), SurveyVIPInterfaces.View {

    private lateinit var binding : SurveysActivityBinding
    /**
     * The adapter exists from construction, before binding is inflated, and is attached to the
     * recycler view only in onPostCreate.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()


    companion object {

        private const val SURVEY_ID = "SURVEY_ID"

        fun newIntent(context: Context, surveyId: String? = null): Intent {
            val intent = Intent(context, SurveyListActivity::class.java)
            val bundle = Bundle()
            bundle.putString(SURVEY_ID, surveyId) // Optional survey id.
            intent.putExtras(bundle)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Finishing here returns before binding or presenter are set. This is safe only because a
        // finish from onCreate goes straight to onDestroy, and there the null presenter makes
        // detachView a no-op.
        if (!model.isValid) {
            finish()
            return
        }

        binding = SurveysActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.survey_list_title, homeButtonEnabled = true)
        // The presenter is attached to this view before it is stored in the field, so it already
        // holds the view when created() runs later.
        presenter = SurveyListPresenter(
                interactor = SurveyListInteractor(model.userDataManager, model.surveyDataManager),
                eventBus = model.eventBus,
                analytics = model.analytics
        ).also {
            it.attachView(this)
        }
    }


    /**
     * The field stays null when the model check fails, which is why every call site uses a safe
     * call.
     */
    internal var presenter: SurveyListPresenter? = null


    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        binding.recyclerView.adapter = adapter

        // The cast cannot fail because a LinearLayoutManager was assigned on the line above.
        binding.recyclerView.addOnScrollListener(object : OTPaginationScrollListener(binding.recyclerView.layoutManager as LinearLayoutManager) {

            override fun reachedEndOfList() {
                presenter?.listScrolledToBottom()
            }
        })

        binding.refreshLayout.setOnRefreshListener {
            presenter?.refresh()
        }

        // created() runs last so that any list data or state the presenter pushes lands on an
        // adapter and listeners that are already in place.
        presenter?.created()
    }


    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finisWithAnimation()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onBackPressed() {
        finisWithAnimation()
    }

    private fun finisWithAnimation() {
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun startLoading() {
        // During a pull-to-refresh the swipe indicator already shows progress, so the full-screen
        // loader is skipped.
        if (binding.refreshLayout.isRefreshing)
            return // If we're already refreshing the list don't show the loader

        binding.loadingErrorView.isLoading(true)
    }


    override fun stopLoading() {
        // Both indicators are cleared, since either one may have been shown by startLoading.
        binding.refreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)
    }


    /**
     * The loading card is appended after the current items, so it appears at the bottom of the
     * list while the next page loads.
     */
    override fun showListLoader(loadingCard: LoadingCard) {
        adapter.addAll(mutableListOf(loadingCard))
    }

    /**
     * Removal looks up the given card in the adapter, so the presenter has to pass the same card
     * it passed to showListLoader.
     */
    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }


    /**
     * Only the matching survey row is replaced. If no row has this id, nothing changes.
     */
    override fun updateCell(id:String, viewItem: SurveyRowItemCell) {
        adapter.updateSurvey(id, viewItem)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }


    override fun openSurvey(id: String, title: String, anonymous: Boolean) {
        startActivity(
                SurveyDetailActivity.Contract().createIntent(
                        context = this,
                        input = SurveyDetailActivity.SurveyDetailConfig(
                                surveyId = id,
                        )
                )
        )
        // The detail screen slides up while this list stays in place underneath.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }


    override fun showSurveyMessage(messageRes: Int) {
        Toast.makeText(this, getString(messageRes), Toast.LENGTH_LONG).show()
    }

    override fun showInitialLoadError() {
        binding.loadingErrorView.showError (
                errorTitle = getString(R.string.error_title_text),
                errorMessage = getString(R.string.unknown_error_dialog_body),
                imgResIdBackground = R.drawable.surveys_empty_list_background,
                imgResIdForeground = R.drawable.surveys_empty_list_foreground,
        )

        // Retry goes through the same presenter refresh as pull-to-refresh.
        binding.loadingErrorView.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }


    /**
     * Unlike the load error, the empty state sets no retry action.
     */
    override fun showEmptyState() {
        binding.loadingErrorView.showError (
                errorTitle = getString(R.string.empty_surveys_title),
                errorMessage = getString(R.string.empty_surveys_description),
                imgResIdBackground = R.drawable.surveys_empty_list_background,
                imgResIdForeground = R.drawable.surveys_empty_list_foreground,
        )
    }
}





/**
 * Finds the first SurveyRowItemCell whose id matches and swaps it in place, refreshing only that
 * row. Example: for items [cell "4", cell "7", loading card], updateSurvey("7", newCell) finds
 * index 1, replaces it and calls notifyItemChanged(1).
 */
private fun BasicRecyclerAdapter<ViewItem>.updateSurvey(surveyId: String, newSurveyCell: ViewItem) {
    val result = this.items.filterIsInstance<SurveyRowItemCell>().firstOrNull { it.id == surveyId }

    if (result != null) {
        // indexOf uses equality, so if an earlier item equals the found cell, that earlier
        // position is the one replaced.
        val index = this.items.indexOf(result)
        this.items[index] = newSurveyCell
        this.notifyItemChanged(index)
    }
}
