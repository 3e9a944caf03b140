/*
 * A base page with a toolbar and a vertical list. Subclasses provide only titleId and createItems.
 * onCreateView inflates the binding, and onViewCreated wires the toolbar and list and then fills
 * the adapter. onDestroyView clears the binding.
 */
package com.dranotra.mobile.app.module.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentSettingsBinding
import com.dranotra.mobile.app.module.main.MainActivity

/**
 * A settings page that is a titled list of rows, each opening a page of its own (the settings hub
 * and the privacy settings).
 */
abstract class SettingsListFragment : FAFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentSettingsBinding? = null
    /**
     * Belongs to the fragment, not to the view, so it survives view recreation and is reattached
     * to each new RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    @get:StringRes
    protected abstract val titleId: Int

    protected abstract fun createItems(): List<ViewItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            it.toolbar.setTitle(titleId)
            // The toolbar's back arrow behaves like the system back.
            it.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            it.recyclerView.layoutManager = LinearLayoutManager(context)
            it.recyclerView.adapter = adapter
        }
        // Every new view replaces the rows with a fresh list from createItems.
        adapter.replaceItems(createItems())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Shows the bottom bar again whenever this page appears.
     */
    override fun willAppear() {
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }
}
