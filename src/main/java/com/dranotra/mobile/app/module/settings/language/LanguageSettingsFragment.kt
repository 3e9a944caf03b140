/*
 * Shows the language settings list. The fragment creates its presenter from the user data manager
 * when attached. Once the view exists, it asks the presenter to set up settings, and the rows come
 * back through onSettingsReady into a vertical RecyclerView. openLanguagePage pushes a
 * LanguageFragment, passing the local flag through.
 */
package com.dranotra.mobile.app.module.settings.language

import android.content.Context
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
import com.dranotra.mobile.app.databinding.LanguageSettingsFragmentBinding

class LanguageSettingsFragment: FAFragment(), LanguageSettingsMVPInterfaces.View {

    private var binding: LanguageSettingsFragmentBinding? = null
    private var presenter: LanguageSettingsMVPInterfaces.Presenter? = null

    private val adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Empties the options menu so no items show on this screen.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)

        binding = LanguageSettingsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.adapter = adapter
        // Runs after the adapter is set, so returned rows have a list to land in. The presenter
        // already exists here because onAttach runs before the view is created.
        presenter?.setupSettings()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        val interactor = LanguageSettingsPresenter(model.getUserDataManager())
        presenter = interactor
        // A presenter is created on each attach and released again in onDetach.
        presenter?.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    override fun onSettingsReady(views: List<ViewItem>) {
        // Replaces the whole list each time instead of merging with the existing rows.
        adapter.replaceItems(views)
    }

    override fun openLanguagePage(local: Boolean) {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(local))
    }
}
