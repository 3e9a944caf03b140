/*
 * Hosts the birthday list screen: it builds a BirthdayListPresenter from the shared model, wires a
 * swipe-to-refresh list to it and renders whatever item list the presenter pushes back. The
 * presenter is created in onCreate and gets this fragment as its view in onStart. After that, it
 * drives the loading state, the items and profile navigation through the ViewInterface callbacks.
 */
package com.dranotra.mobile.app.module.colleague.birthdaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentBirthdayListBinding
import com.dranotra.mobile.app.module.profile.ProfileFragment

class BirthdayListFragment : FAFragment(), BirthdayListPresenter.ViewInterface{
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var binding : FragmentBirthdayListBinding? = null
    private var presenter : BirthdayListPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the model is not valid, the presenter is never created, so every later presenter?.
        // call is skipped and the screen stays empty.
        model.let {
            if (!it.isValid) {
                return
            }
        }
        presenter = BirthdayListPresenter(
            userDataManager = model.userDataManager,
            analytics = model.analytics
        ).also {
            // Starts the first fetch before any view is attached. Attaching the view in onStart
            // triggers another fetch, which the presenter's isLoading flag skips while this one is
            // still running.
            it.onCreate()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBirthdayListBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        binding?.birthdayListRecyclerview?.layoutManager =  LinearLayoutManager(view.context)
        binding?.birthdayListRecyclerview?.adapter = adapter
        binding?.birthdayListRefreshLayout?.setOnRefreshListener {
            presenter?.onRefreshView()
        }
        // Logs the birthday overview view event through the presenter's analytics.
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun showItems(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }
    override fun onStart() {
        super.onStart()
        // Attaching runs the presenter's onAttachView, which starts a fetch and can now show
        // results on this fragment.
        presenter?.attachView(this)
    }
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Removes every item from the options menu, so this screen shows none.
        menu.clear()
    }

    override fun viewIsLoading(isLoading: Boolean) {
        binding?.birthdayListRefreshLayout?.isRefreshing = isLoading
    }

    override fun openProfile(userId: String, currentUserId: String) {
        // Only userId is used; the profile screen is pushed onto the fragment navigation stack.
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }
}
