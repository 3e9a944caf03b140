/*
 * Shows one page of a reactions sheet: the users who reacted to a message with one reaction,
 * loaded page by page. The fragment is a passive view that builds a UserReactionsPagePresenter
 * from its arguments in onViewCreated and forwards lifecycle, scroll and retry events to it. The
 * presenter calls back to toggle the loading view, replace or append rows, add or remove the
 * trailing loading card, show empty or error states, open a profile and pass the reaction count to
 * the parent sheet. Create instances through newInstance so that every argument the presenter
 * reads is present.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.databinding.UserReactionsPageFragmentBinding
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment

class UserReactionsPageFragment : FAPagerFragment(), UserReactionsPageMVPInterfaces.View {

    private var binding: UserReactionsPageFragmentBinding? = null
    /**
     * Stays null if the fragment has no arguments, and in that case every forwarded event does
     * nothing.
     */
    private var presenter: UserReactionsPageMVPInterfaces.Presenter? = null
    /**
     * Created with the fragment rather than with its view, so it keeps the rows the presenter
     * pushed for the fragment's whole life.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = UserReactionsPageFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = this@UserReactionsPageFragment.adapter
            // Reaching the end of the list asks the presenter for the next page, which it ignores
            // while a request is running or when no pages remain.
            recyclerView.addOnScrollToBottomListener {
                presenter?.scrolledToBottom()
            }
        }
        arguments?.let {
            // The !! calls throw if newInstance was bypassed and a string argument is missing. The
            // presenter is attached right away, but fetching starts only when onResume calls
            // pageResumed.
            presenter = UserReactionsPagePresenter(
                model.userDataManager,
                model.chatDataManager,
                it.getString(CONVERSATION_ID_EXTRA)!!,
                it.getBoolean(IS_GROUP_CHAT),
                it.getString(MESSAGE_ID_EXTRA)!!,
                it.getString(REACTION_SHORT_NAME_EXTRA)!!
            ).also { it.attach(this) }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching clears the presenter's subscriptions, so no result reaches this fragment after
        // it is destroyed.
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume triggers a load, because the presenter skips later ones once a
        // result or an error has arrived.
        presenter?.pageResumed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateListItems(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun appendListItems(viewItems: List<ViewItem>) {
        adapter.addAll(viewItems)
    }

    override fun showListLoader(loadingCard: ViewItem) {
        // The loading card goes at the end of the list, after the current page, and hideListLoader
        // later removes that same instance.
        adapter.addAll(mutableListOf(loadingCard))
    }

    override fun hideListLoader(loadingCard: ViewItem) {
        adapter.remove(loadingCard)
    }

    override fun openUserProfile(id: String, isGroupChat: Boolean) {
        context?.let {
            it.startActivity(FragmentViewerActivity.newIntent(it, ProfileFragment::class.java.name, ProfileFragment.newBundle(id, isGroupChat)))
            activity?.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun showEmptyState() {
        binding?.loadingErrorView?.showError(errorMessage = getString(R.string.empty_attending_list_description))
    }

    override fun showInitialLoadError() {
        binding?.loadingErrorView?.showError(errorMessage = getString(R.string.unknown_error_dialog_body))
        // Retry resets the presenter's paging state and reloads from the first page as an initial
        // load.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) {
            presenter?.refresh()
        }
    }

    /**
     * Assumes this page is a child of UserReactionsSheetDialog, because the cast throws under any
     * other parent or with no parent.
     */
    override fun updateTabs(shortName: String, count: Int) {
        (parentFragment as UserReactionsSheetDialog).updateTabs(shortName, count)
    }

    companion object {

        private const val CONVERSATION_ID_EXTRA = "CONVERSATION_ID_EXTRA"
        private const val IS_GROUP_CHAT = "IS_GROUP_CHAT"
        private const val MESSAGE_ID_EXTRA = "MESSAGE_ID_EXTRA"
        private const val REACTION_SHORT_NAME_EXTRA = "REACTION_SHORT_NAME_EXTRA"

        /**
         * Packs the four values into the arguments bundle under the keys above, which
         * onViewCreated reads back to build the presenter.
         */
        fun newInstance(conversationId: String,
                        isGroupChat: Boolean,
                        messageId: String,
                        reactionShortName: String): UserReactionsPageFragment {
            val fragment = UserReactionsPageFragment()
            val bundle = Bundle()
            bundle.putString(CONVERSATION_ID_EXTRA, conversationId)
            bundle.putBoolean(IS_GROUP_CHAT, isGroupChat)
            bundle.putString(MESSAGE_ID_EXTRA, messageId)
            bundle.putString(REACTION_SHORT_NAME_EXTRA, reactionShortName)
            fragment.arguments = bundle
            return fragment
        }
    }

}
