/*
 * Acts as the view half of an MVP pair for the status settings screen. It builds the presenter
 * once in onCreate from the model's user data manager, event bus and analytics, then passes
 * toolbar taps, keyboard changes and emoji picks to it and carries out its display commands. The
 * presenter fills the list through updateList and patches single rows on the same adapter. The
 * save action stays hidden until the presenter calls enableSaveButton. The presenter is attached
 * before any view exists and is told created() only after the list can receive items.
 */
package com.dranotra.mobile.app.module.more.status_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.StatusSettingsFragmentBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.status_settings.action_sheet.EmojiActionSheet
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment

class StatusSettingsFragment : FAFragment(), StatusSettingsMVPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {
    companion object {
        fun newInstance(): StatusSettingsFragment = StatusSettingsFragment()
    }

    private var binding: StatusSettingsFragmentBinding? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: StatusSettingsMVPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return StatusSettingsFragmentBinding.inflate(layoutInflater).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter belongs to the fragment instance rather than to the view, so it is built
        // here instead of in onCreateView.
        presenter = StatusSettingsPresenter(model.userDataManager, model.eventBus, model.analytics)
        presenter?.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachKeyboardListener(this)

        // The save action starts hidden, and only enableSaveButton makes it visible again.
        binding?.toolbar?.also { toolbar ->
            toolbar.menu?.findItem(R.id.action_save)?.isVisible = false

            toolbar.setNavigationOnClickListener {
                dismissKeyboard()
                activity?.onBackPressed()
            }
            toolbar.setOnMenuItemClickListener {
                if (it.itemId == R.id.action_save) {
                    dismissKeyboard()
                    // Focus is cleared from the inputs before the presenter is asked to save.
                    clearInputFocus(adapter)
                    presenter?.onSaveClicked()
                }
                true
            }
        }
        binding?.recyclerView?.also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter

            // created() is called only after the adapter is set on the list, so items the
            // presenter sends right away have an attached adapter to land in. If the binding has
            // no recycler view, created() is never called.
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        // The bottom bar is hidden on every start, and only when the host is a MainActivity.
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun startLoadingDialog() {
        // The dialog is built once with the saving message, then reused for every later save.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(R.string.dialog_msg_saving)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun updateList(viewItems: List<ViewItem>) {
        // Every row is replaced at once here; single-row changes go through the two update methods
        // below.
        adapter.replaceItems(viewItems)
    }

    override fun openClearAfterPage() {
        fragmentNavigation.pushFragment(
            TimeIntervalPresetsFragment.newInstance(TimeIntervalPresetsFragment.TimeIntervalPresetsType.STATUS)
        )
    }

    override fun updateStatusInputItem(viewItem: StatusInputViewItem) {
        updateStatusInputItem(adapter, viewItem)
    }

    override fun updateClearAfterViewItem(viewItem: ClearAfterViewItem) {
        updateClearAfterViewItem(adapter, viewItem)
    }

    override fun showEmojiPicker() {
        dismissKeyboard()

        // The sheet gets the presenter callback before it is shown, so a picked emoji's unicode
        // string reaches onEmojiSelected.
        EmojiActionSheet().also { dialog ->
            dialog.setUpDialog { emojiUnicode ->
                presenter?.onEmojiSelected(emojiUnicode)
            }
        }.show(childFragmentManager, "custombottomsheet")
    }

    override fun onKeyboardOpened() {
    }

    /**
     * Closing the keyboard clears input focus, while opening it needs no action.
     */
    override fun onKeyboardClosed() {
        clearInputFocus(adapter)
    }

    override fun showKeyboard(shouldShow: Boolean) {
        if (!shouldShow) {
            // When hiding the keyboard, focus first moves to the root layout so no input row keeps
            // it.
            binding?.mainLayout?.requestFocus()
        }
        if (shouldShow) {
            openKeyboard()
        } else {
            dismissKeyboard()
        }
    }

    override fun enableSaveButton() {
        binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = true
    }

    override fun getStringFromRes(stringRes: Int?): String? {
        // Returns null for a null resource id, and also when the fragment has no context.
        return stringRes?.let {
            context?.getString(stringRes)
        }
    }

    override fun closePage() {
        activity?.onBackPressed()
    }

    override fun showUnknownErrorDialog() {
        AlertDialog.Builder(
            requireContext(),
            R.style.AlertDialogTheme
        )
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.ok)) { _, _, ->
            }
            .show()
    }
}
