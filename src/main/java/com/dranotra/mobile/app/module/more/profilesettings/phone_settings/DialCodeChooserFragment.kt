/*
 * Shows a searchable list of dial codes. The fragment owns the view binding, the list adapter and
 * a presenter. Search-bar text goes to the presenter, and the presenter pushes the finished rows
 * back through updateList into the adapter. The presenter is built only after the adapter is
 * attached to the RecyclerView. Both the toolbar back button and closePage leave the screen
 * through the activity's back press.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentDialCodeChooserBinding

class DialCodeChooserFragment : FAFragment(), DialCodeChooserMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    companion object {
        fun newInstance(): DialCodeChooserFragment {
            return DialCodeChooserFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every use goes through a
     * safe call.
     */
    private var binding: FragmentDialCodeChooserBinding? = null
    private var presenter: DialCodeChooserMVPInterfaces.Presenter? = null
    /**
     * Lives as long as the fragment rather than the view, and is set on each new RecyclerView in
     * onViewCreated.
     */
    private val adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDialCodeChooserBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registers for keyboard open and close callbacks; onKeyboardClosed relies on this.
        attachKeyboardListener(this)

        binding?.toolbar?.setNavigationOnClickListener {
            // Hides the keyboard before leaving, so it does not stay open over the previous
            // screen.
            dismissKeyboard()
            activity?.onBackPressed()
        }

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {
                // A cleared search is sent as an empty query, which the presenter treats as "show
                // every dial code".
                presenter?.onSearchTextChanged("")
            }

            override fun onSearch(searchQuery: String) {
                presenter?.onSearchTextChanged(searchQuery)
            }

            override fun onSearchClicked(searchQuery: String) {}
        })

        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        // If the view is recreated while the fragment lives, the earlier presenter is detached
        // first. This stops it from reaching this view and unregisters it from the bus before it
        // is replaced.
        presenter?.detach()
        presenter = DialCodeChooserPresenter(model.userDataManager, model.eventBus)
        presenter?.attach(this)
        // Starts the first load. It must come after attach so the result has a view to deliver to.
        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    /*
    /////////////////////////////////
    MVP Calls
    ////////////////////////////////
    */

    override fun updateList(items: List<ViewItem>) {
        // Swaps in the whole list, both for the first load and for every search result.
        adapter.replaceItems(items)
    }

    override fun closePage() {
        // Leaves the screen the same way as the toolbar button, but without dismissing the
        // keyboard first.
        activity?.onBackPressed()
    }

    /*
    ////////////////////////////////
    OS Calls
    ////////////////////////////////
    */

    override fun onKeyboardOpened() {}

    override fun onKeyboardClosed() {
        // Drops focus from the search bar once the keyboard is hidden.
        binding?.searchBar?.focus(false)
    }
}
