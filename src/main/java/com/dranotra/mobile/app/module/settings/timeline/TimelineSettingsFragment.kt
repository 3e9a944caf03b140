/*
 * Shows one timeline settings screen as a vertical list whose rows and toolbar title come from a
 * TimelineSettingsPresenter. The settings type travels in the arguments bundle written by
 * newInstance and is read in onCreateView, where the presenter is built and attached.
 * onViewCreated wires up the list and then asks the presenter for the settings, which it sends
 * back through setToolbarTitle and setViewItems. The binding is cleared in onDestroyView, and the
 * presenter is detached later in onDestroy.
 */
package com.dranotra.mobile.app.module.settings.timeline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.TimelineSettingsFragmentBinding

class TimelineSettingsFragment : FAFragment(), TimelineSettingsMVPInterfaces.View {
    enum class SettingsType {
        VISIBILITY_SETTINGS,
        NOTIFICATION_SETTINGS
    }

    private var binding: TimelineSettingsFragmentBinding? = null
    private var adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: TimelineSettingsMVPInterfaces.Presenter? = null

    /**
     * Empties the options menu, so no items from the host or other fragments show while this
     * screen is active.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreate(savedInstanceState)
        binding = TimelineSettingsFragmentBinding.inflate(layoutInflater)

        arguments?.let {
            // Requires the bundle to hold a SettingsType under TIMELINE_SETTINGS_TYPE, as
            // newInstance stores it; with no arguments at all no presenter is made and every
            // presenter call below is skipped.
            val settingsType = it.getSerializable(TIMELINE_SETTINGS_TYPE) as SettingsType
            presenter = TimelineSettingsPresenter(model, model.eventBus, model.analytics, settingsType)
            presenter?.attachView(this)
        }


        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.adapter = adapter
        // Runs after the list has its adapter and the toolbar exists, so the title and rows the
        // presenter sends back show at once.
        presenter?.setupSettings()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    // TimelineSettingsMVPInterfaces.View

    override fun setToolbarTitle(titleResId: Int) {
        // binding is null between onDestroyView and the next onCreateView, so a title set in that
        // window is dropped.
        binding?.toolbar?.setTitle(titleResId)
    }

    override fun setViewItems(views: List<ViewItem>) {
        // Replaces every row at once, so the presenter has to send the complete list each time.
        adapter.replaceItems(views)
    }

    companion object {

        const val TIMELINE_SETTINGS_TYPE = "TIMELINE_SETTINGS_TYPE"

        /**
         * Creates the fragment with its type in the arguments, which onCreateView needs to build
         * the presenter.
         */
        fun newInstance(type: SettingsType): TimelineSettingsFragment {
            val args = Bundle()
            args.putSerializable(TIMELINE_SETTINGS_TYPE, type)
            val fragment = TimelineSettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
