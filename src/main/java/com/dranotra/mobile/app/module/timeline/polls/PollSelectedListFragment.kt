/*
 * Shows a scrolling list of users for one poll result, identified by a poll id and a poll object
 * id passed through the fragment arguments. onCreate builds a PollSelectedListPresenter from those
 * ids, onStart attaches this fragment as its view and onStop detaches it. The presenter loads the
 * users page by page and sends them back through addUsers and setRefreshing. The end-of-list
 * scroll listener and pull-to-refresh both ask for the next page, and tapping a user pushes that
 * user's profile.
 */
package com.dranotra.mobile.app.module.timeline.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.databinding.FragmentRecyclerviewBinding
import com.dranotra.mobile.app.module.profile.ProfileFragment

class PollSelectedListFragment : FAFragment(), PollSelectedListPresenter.ViewInterface {

   private var binding: FragmentRecyclerviewBinding? = null

   private var adapter: BasicRecyclerAdapter<UserViewItem> = BasicRecyclerAdapter()

   var presenter: PollSelectedListPresenter? = null

   /**
    * Leaves the screen through the host activity's back handling, but onCreate keeps running, so
    * each caller returns straight after.
    */
   private fun stopFragment(fragment: PollSelectedListFragment) {
      fragment.activity?.onBackPressed()
      return
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      val args = arguments
      // Without arguments no presenter is created, so the later presenter?. calls do nothing while
      // the screen closes.
      if (args == null) {
         stopFragment(this)
         return
      }

      val pollId = args.getString(POLL_ID_KEY)
      val pollObjectId = args.getString(POLL_OBJECT_ID_KEY)

      if (pollId == null || pollObjectId == null) {
         stopFragment(this)
         return
      }

      // The presenter is built once per fragment instance, so it and its page counter survive view
      // recreation until onDestroy releases it.
      presenter = PollSelectedListPresenter(model, pollId, pollObjectId)
   }

   override fun onDestroy() {
      presenter = null

      super.onDestroy()
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      // The binding is held only between onCreateView and onDestroyView, which is why every use
      // below goes through binding?.
      binding = FragmentRecyclerviewBinding.inflate(layoutInflater)
      return binding?.root
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      binding?.toolbar?.apply {
         setNavigationOnClickListener {
            activity?.onBackPressed()
         }
      }

      binding?.toolbar?.title = view.context.getString(R.string.title_poll_results_screen)

      binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
      binding?.recyclerView?.adapter = adapter

      binding?.refreshLayout?.apply {
         setOnRefreshListener {
            presenter!!.fetchUsers()
         }
      }

      // When the list is scrolled to its end, the next page is requested. The presenter ignores
      // this while a request is running or after the last page has arrived.
      val scrollListener =
         object : OTPaginationScrollListener(
            binding?.recyclerView?.layoutManager as LinearLayoutManager
         ) {
            override fun reachedEndOfList() {
               presenter?.fetchUsers()
            }
         }
      binding?.recyclerView?.addOnScrollListener(scrollListener)
   }

   override fun onDestroyView() {
      binding = null
      super.onDestroyView()
   }

   override fun onStart() {
      super.onStart()
      // Attaching starts a fetch, because the presenter's onAttachView calls fetchUsers.
      presenter?.attachView(this)
   }

   override fun onStop() {
      presenter?.detachView()

      super.onStop()
   }

   /**
    * New items are appended and the list is never cleared, and the adapter is only touched on the
    * UI thread.
    */
   override fun addUsers(items: List<UserViewItem>) {
      activity?.runOnUiThread {
         adapter.addAll(items)
      }
   }

   /**
    * Clears any menu items that other components added, so this screen shows no menu.
    */
   override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
      menu.clear()
   }

   override fun setRefreshing(refreshing: Boolean) {
      binding?.refreshLayout?.apply {
         // Posting delays the change until the layout's message queue runs it, so this works even
         // during view setup.
         post {
            isRefreshing = refreshing
         }
      }
   }

   /**
    * Only userId is used when opening the profile.
    */
   override fun openProfile(userId: String, currentUserId: String) {
      fragmentNavigation.pushFragment(
         ProfileFragment.newInstance(userId)
      )
   }

   companion object {

      private const val POLL_ID_KEY = "POLL_ID_KEY"
      private const val POLL_OBJECT_ID_KEY = "POLL_OBJECT_ID_KEY"

      /**
       * Arguments must come from this factory, or onCreate finds no ids and closes the screen.
       */
      fun newInstance(pollId: String, pollObjetId: String): PollSelectedListFragment {
         val args = Bundle()
         args.putString(POLL_ID_KEY, pollId)
         args.putString(POLL_OBJECT_ID_KEY, pollObjetId)

         val fragment = PollSelectedListFragment()
         fragment.arguments = args
         return fragment
      }
   }
}
