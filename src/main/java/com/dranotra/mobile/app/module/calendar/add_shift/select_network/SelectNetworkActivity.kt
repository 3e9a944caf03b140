/*
 * Shows a searchable list of networks and returns a network id to the caller through Contract. The
 * activity acts as the view of a presenter. onCreate wires up the list and the search bar, then
 * creates the presenter with the user data manager. After that it forwards each lifecycle step
 * (created in onPostCreate, resumed in onResume, detachView in onDestroy) and each search event to
 * the presenter. The presenter answers through the View methods, which fill the list, show or hide
 * the search bar and the no-results message, and closePage, which ends the page with RESULT_OK and
 * the given id.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.ActivitySelectNetworkBinding

class SelectNetworkActivity : BaseActivity(), SelectNetworkMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    private lateinit var binding: ActivitySelectNetworkBinding

    /**
     * Nullable and set at the end of onCreate; every call goes through ?. and does nothing while
     * it is null.
     */
    private var presenter: SelectNetworkMVPInterfaces.Presenter? = null

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Carries no data, so createIntent adds no extras.
     */
    class SelectNetworkConfig
    class SelectNetworkResult(val success: Boolean, val networkId: String? = null)
    class Contract : ActivityResultContract<SelectNetworkConfig, SelectNetworkResult>() {

        override fun createIntent(context: Context, input: SelectNetworkConfig): Intent {
            return Intent(context, SelectNetworkActivity::class.java)
        }

        /**
         * Success depends on whether the returned intent has extras: the intent from closePage
         * carries the id and parses as (true, id), while Back sets no intent and gives (false,
         * null).
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SelectNetworkResult {
            return intent?.extras
                ?.let {
                    SelectNetworkResult(true, it.getString(NETWORK_ID_RETURN_EXTRA))
                } ?: run {
                SelectNetworkResult(false)
            }
        }
    }

    companion object {
        const val NETWORK_ID_RETURN_EXTRA = "community_return_extra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectNetworkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.add_exchange_select_network_title, true)
        // Registers this activity for keyboard callbacks; onKeyboardClosed then removes focus from
        // the search bar.
        attachKeyboardListener(this)

        with(binding) {
            recyclerView.layoutManager = LinearLayoutManager(this@SelectNetworkActivity)
            recyclerView.adapter = adapter
            searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                override fun onSearch(searchQuery: String) {
                    // Each listener callback is posted to the UI thread before it reaches the
                    // presenter, so the presenter is always called on the main thread.
                    runOnUiThread {
                        presenter?.searchNetwork(searchQuery)
                    }
                }

                override fun onSearchClicked(searchQuery: String) {
                    runOnUiThread {
                        presenter?.searchNetwork(searchQuery)
                    }
                }

                override fun onClear() {
                    runOnUiThread {
                        presenter?.searchNetwork(null)
                    }
                }
            })
        }

        // The view is attached here, before created() runs in onPostCreate, so the presenter can
        // call back into this activity from its first step.
        presenter = SelectNetworkPresenter(model.userDataManager).apply { attachView(this@SelectNetworkActivity) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        presenter?.created()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy, so the presenter drops this view once the page is gone.
        presenter?.detachView()
    }

    override fun onBackPressed() {
        // Back always cancels without an intent, which parseResult reads as failure.
        setResult(RESULT_CANCELED)
        finishWithSlideOutAnimation()
    }

    override fun showSearchBar(shouldShow: Boolean) {
        binding.searchBar.isVisible = shouldShow
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun showNoResultsScreen(searchQuery: String) {
        binding.loadingErrorView.showError(
            getString(R.string.documents_search_not_found_title),
            String.format(getString(R.string.network_search_not_found_body), searchQuery),
        )
    }

    override fun clearNoResultsScreen() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun closePage(networkId: String) {
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra(NETWORK_ID_RETURN_EXTRA, networkId)
            }
        )
        finishWithSlideOutAnimation()
    }

    override fun onKeyboardOpened() {
        // Do nothing
    }

    override fun onKeyboardClosed() {
        binding.searchBar.focus(false)
    }
}
