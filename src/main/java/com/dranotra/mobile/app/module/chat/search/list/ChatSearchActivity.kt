/*
 * Runs a search over the messages of one conversation and acts as the view half of a presenter
 * pair. The conversation id, image and name come from the launch intent and are used to build the
 * presenter, which the activity then attaches to itself. Search, refresh, scroll-to-bottom and
 * retry events go to the presenter. The presenter calls back to toggle loaders, replace or append
 * list items, show an error or open a message's details. The presenter exists only when the intent
 * has extras, so every forwarded call uses a null-safe call.
 */
package com.dranotra.mobile.app.module.chat.search.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.ChatSearchActivityBinding
import com.dranotra.mobile.app.module.chat.search.details.ChatSearchMessageDetailsActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class ChatSearchActivity : BaseActivity(), ChatSearchMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {


    /**
     * Holds the result items and, while a further page loads, a trailing LoadingCard.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private lateinit var binding: ChatSearchActivityBinding
    private var presenter: ChatSearchMVPInterfaces.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatSearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.chat_search_title, true)
        intent.extras?.let {
            // Each of the three extras is forced non-null, so a launch missing any of them throws;
            // newIntent always sets all three.
            val conversationId = it.getString(CONVERSATION_ID)!!
            val conversationImg = it.getString(CONVERSATION_IMG)!!
            val conversationName = it.getString(CONVERSATION_NAME)!!

            // The presenter is created and attached here, before onPostCreate wires the listeners
            // that call into it.
            presenter = ChatSearchPresenter(conversationId, conversationImg, conversationName, model.chatDataManager, model.userDataManager, model.eventBus).also { presenter -> presenter.attach(this) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    /**
     * Views are wired after onCreate, so the listeners below see the presenter already built (or
     * null if extras were absent).
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        attachKeyboardListener(this)

        binding.searchBar.focus(true)
        showKeyboard()

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addOnScrollToBottomListener { presenter?.scrolledToTheBottom() }
        binding.refreshLayout.setOnRefreshListener { presenter?.refresh() }

        binding.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {
                // Clearing the bar sends a null query to the presenter, posted through
                // runOnUiThread.
                runOnUiThread { presenter?.searchConversation(null) }
            }

            // Typing alone does nothing; a search runs only when the query is submitted through
            // onSearchClicked.
            override fun onSearch(searchQuery: String) {
            }

            override fun onSearchClicked(searchQuery: String) {
                presenter?.searchConversation(searchQuery)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun startLoading() {
        // While the pull-to-refresh spinner is showing, the full-screen loader stays hidden, so
        // only one indicator appears.
        if (binding.refreshLayout.isRefreshing) return
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        // Clears both indicators whichever one was started.
        binding.refreshLayout.isRefreshing = false
        binding.loadingErrorView.isLoading(false)
    }

    override fun showListLoader(loadingCard: LoadingCard) {
        // Appends the card after the current items; hideListLoader removes it by the same
        // instance, so the presenter must pass the identical object to both.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: LoadingCard) {
        adapter.remove(loadingCard)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        // Replaces the whole list, unlike appendListItems which adds a page at the end.
        adapter.replaceItems(viewItems)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showInitialLoadError() {
        binding.loadingErrorView.apply {
            showError(
                getString(R.string.error_title_text),
                getString(R.string.unknown_error_dialog_body)
            )
            // Retry reruns the same refresh path as pull-to-refresh.
            onRetry(R.string.try_again, R.drawable.ic_refresh) {
                presenter?.refresh()
            }
        }
    }

    override fun openConversationDetails(
        conversationId: String,
        messageId: String,
        searchQuery: String,
        conversationName: String,
        conversationImg: String
    ) {
        startActivity(
            ChatSearchMessageDetailsActivity.newIntent(
                this,
                conversationId,
                messageId,
                searchQuery,
                conversationName,
                conversationImg
            )
        )
        // Called right after startActivity so the slide-in applies to the opened details screen.
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun closePage() {
        // Reuses the back path, so the keyboard is hidden and the exit animation runs.
        onBackPressed()
    }

    /**
     * Mirrors keyboard state onto the search bar's focus.
     */
    override fun onKeyboardOpened() {
        binding.searchBar.focus(true)
    }

    override fun onKeyboardClosed() {
        binding.searchBar.focus(false)
    }

    companion object {

        /**
         * Keys are private, so newIntent is the only way to supply these extras.
         */
        private const val CONVERSATION_ID = "CONVERSATION_ID"
        private const val CONVERSATION_IMG = "CONVERSATION_IMG"
        private const val CONVERSATION_NAME = "CONVERSATION_NAME"

        fun newIntent(
            context: Context,
            conversationId: String,
            conversationImg: String,
            conversationName: String
        ): Intent {
            return Intent(context, ChatSearchActivity::class.java).apply {
                putExtra(CONVERSATION_ID, conversationId)
                putExtra(CONVERSATION_IMG, conversationImg)
                putExtra(CONVERSATION_NAME, conversationName)
            }
        }

    }

}
