/*
 * Shows a bottom sheet listing filter choices and reports the chosen TimelineFilter back to the
 * caller. The caller sets the title, the callback and the current channel before the view is
 * created, because all three are read only in onViewCreated, where the presenter is built,
 * attached and asked for channels. The presenter pushes rows through setTeams and finishes through
 * dismiss(filter), which reports success and closes the sheet. Closing by any route ends in
 * onDestroy, so dismissed is reported after a success as well as after a plain close.
 */
package com.dranotra.mobile.app.module.timeline.feed.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.GroupChooserSheetDialogBinding
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class GroupChooserSheetDialog : BottomSheetDialogFragment(), GroupChooserPresenter.ViewInterface {
    interface FilterActions {
        fun success(filter: TimelineFilter)
        fun dismissed()
    }

    private lateinit var presenter: GroupChooserPresenter

    private var titleRes: Int? = null
    /**
     * Takes effect only if set before onViewCreated; otherwise the layout's own title stays.
     */
    fun setTitle(titleResId: Int) {
        titleRes = titleResId
    }

    /**
     * Without a callback, both success and dismissal go unreported.
     */
    private var actions: FilterActions? = null
    fun setActions(actions: FilterActions) {
        this.actions = actions
    }

    private var currentChannel: TimelineFilter? = null
    /**
     * If never set, getChannels receives null.
     */
    fun setCurrentChannel(currentChannel: TimelineFilter) {
        this.currentChannel = currentChannel
    }

    override fun setTeams(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    /**
     * Success is reported before dismiss(), so the caller gets the filter before the later
     * dismissed call.
     */
    override fun dismiss(success: TimelineFilter) {
        actions?.success(success)
        dismiss()
    }

    override fun onDestroy() {
        actions?.dismissed()
        presenter.detach()
        super.onDestroy()
    }

    /**
     * The child fragment manager makes the nested action sheet belong to this sheet's lifecycle.
     */
    override fun showDialog(dialog: ActionSheetDialog, tag: String) {
        dialog.show(childFragmentManager, tag)
    }

    override fun onStart() {
        super.onStart()
        // Let the sheet fill the screen and peek at the content height minus the dialog offset
        dialog?.apply {
            findViewById<View>(R.id.design_bottom_sheet).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Posting defers this until after layout, when measuredHeight holds a real value; for
            // example, 1800 px measured with a 120 px offset gives a peek height of 1680 px.
            view?.post {
                // The fragment view's parent is the sheet container, whose CoordinatorLayout
                // params carry the BottomSheetBehavior.
                val parent: View = view?.parent as View
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior
                val bottomSheetBehavior = behavior as BottomSheetBehavior<*>
                view?.let { fragmentView ->
                    val offset = this@GroupChooserSheetDialog.context?.resources?.getDimensionPixelSize(R.dimen.dialog_offset)
                    offset?.let {
                        bottomSheetBehavior.peekHeight = fragmentView.measuredHeight - offset
                    }
                }
            }
        }
    }

    /**
     * The adapter belongs to the fragment, not the view, so it outlives a recreated view.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    private var binding: GroupChooserSheetDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GroupChooserSheetDialogBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is built each time the view is created.
        presenter = GroupChooserPresenter(this, Application.getInstance().model, view.context)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter

        binding?.closeButton?.setOnClickListener {
            // This close goes through the same destroy path, so the caller still gets dismissed.
            dialog?.dismiss()
        }

        titleRes?.let {
            binding?.dialogTitle?.text = view.context.getString(it)
        }

        // The presenter is attached before channels are requested.
        presenter.attach()
        presenter.getChannels(currentChannel)
    }

}
