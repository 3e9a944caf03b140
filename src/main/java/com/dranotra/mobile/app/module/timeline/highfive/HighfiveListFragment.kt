/*
 * Lists the users who high-fived a message or a comment and opens a profile when one is tapped.
 * The ids travel in the arguments bundle from newInstance, are read in onCreate and are handed to
 * the presenter in onActivityCreated. Each onStart attaches the view and refreshes the list, and
 * onStop detaches it, so results arrive only while the fragment is visible. setUsers both fills
 * the adapter and stops the refresh spinner.
 */
package com.dranotra.mobile.app.module.timeline.highfive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentRecyclerviewBinding
import com.dranotra.mobile.app.module.chat.UserViewModel
import com.dranotra.mobile.app.module.profile.ProfileFragment

class HighfiveListFragment: FAFragment(), HighfiveListPresenter.ViewInterface {

    companion object {
        private const val MESSAGE_ID_KEY = "MESSAGE_ID_KEY"
        private const val COMMENT_ID_KEY = "COMMENT_ID_KEY"

        /**
         * Both ids are optional; the presenter uses the message id when both are given and fetches
         * nothing when neither is.
         */
        fun newInstance(messageId: String? = null, commentId: String? = null): HighfiveListFragment {
            val bundle = Bundle()
            bundle.putString(MESSAGE_ID_KEY, messageId)
            bundle.putString(COMMENT_ID_KEY, commentId)
            return HighfiveListFragment().apply {
                arguments = bundle
            }
        }
    }

    var messageId: String? = null
    var commentId: String? = null

    private var presenter: HighfiveListPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            messageId = it.getString(MESSAGE_ID_KEY)
            commentId = it.getString(COMMENT_ID_KEY)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreate, so the ids read from the arguments are already in place.
        presenter = HighfiveListPresenter(model, messageId, commentId)
    }

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    private var adapter: HighfiveListAdapter? = null

    private var binding: FragmentRecyclerviewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment's own inflater is used and no container is passed.
        binding = FragmentRecyclerviewBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = HighfiveListAdapter().apply {
            // The listener's second argument goes to didClickItem as the list position.
            onItemClickListener = { _, view -> presenter!!.didClickItem(view) }

        }

        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        // Pull-to-refresh starts a new fetch; the spinner is cleared only when setUsers runs.
        binding!!.refreshLayout.setOnRefreshListener { presenter!!.refreshUsers() }

        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        binding?.toolbar?.title = view.context.getString(R.string.title_timeline_likes)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Attaching first shows the users already held by the presenter, and the refresh then
        // replaces them.
        presenter!!.attachView(this)
        presenter!!.refreshUsers()
    }

    override fun onStop() {
        // Detaching clears the presenter's subscriptions, so a fetch still in flight never reaches
        // this view.
        presenter!!.detachView()
        super.onStop()
    }

    override fun setUsers(items: List<UserViewModel>) {
        adapter!!.setItems(items)
        binding!!.refreshLayout.isRefreshing = false
    }

    override fun showUser(id: String) {
        // The profile is pushed onto the fragment navigation stack for the tapped user's id.
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

}
