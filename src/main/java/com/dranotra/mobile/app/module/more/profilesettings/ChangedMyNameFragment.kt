/*
 * Shows a screen for editing the user's first and last name as two input cells in a RecyclerView.
 * The presenter is created and attached in onCreate and detached in onDestroy. The view binding
 * exists only between onCreateView and onDestroyView. Each text change calls refreshMenu, which
 * asks the presenter whether the names differ from the stored ones and shows the toolbar save item
 * only when they do. Pressing save passes the adapter's current text to the presenter. The
 * presenter then drives the progress dialog, the error alert and the closing of the page through
 * the ViewInterface methods.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentChangeMyNameBinding

class ChangedMyNameFragment : FAFragment(), ChangeMyNamePresenter.ViewInterface,
    FAFragment.OnKeyboardStateChangeListener {

    private var binding: FragmentChangeMyNameBinding? = null
    private val adapter = BasicRecyclerAdapter<NameInputCell>()
    private var presenter: ChangeMyNamePresenter? = null

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter outlives the view, so its callbacks reach views only through the nullable
        // binding.
        presenter = ChangeMyNamePresenter(model).also { it.attachView(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentChangeMyNameBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        // The binding is dropped so that no reference to the destroyed view hierarchy remains.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        attachKeyboardListener(this)
        binding?.let { binding ->
            binding.toolbar.apply {
                // Save starts hidden; refreshMenu shows it once an edit makes both names non-empty
                // and different from the stored user.
                menu.findItem(R.id.action_save).isVisible = false

                setNavigationOnClickListener {
                    this@ChangedMyNameFragment.dismissKeyboard()
                    activity?.onBackPressed()
                }

                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.action_save -> {
                            dismissKeyboard()
                            // The keyboard and input focus are dropped before the names are read
                            // from the adapter and sent.
                            adapter.clearAllInputFocus()
                            onSaveButtonPressed()
                        }
                    }
                    // Returning true marks every menu click as handled, including ids other than
                    // save.
                    true
                }
            }

            binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
            binding.recyclerView.adapter = adapter
            adapter.replaceItems(
                listOf(
                    NameInputCell(
                        R.string.first_name_hint,
                        onImeAction = { dismissKeyboard() },
                        onTextChangedCallback = { refreshMenu() }),

                    NameInputCell(
                        R.string.last_name_hint,
                        onImeAction = { dismissKeyboard() },
                        onTextChangedCallback = { refreshMenu() })
                )
            )

            // Must run after replaceItems, so the cells exist when setName writes the stored names
            // into them.
            presenter?.created()
        }
    }

    // View Interface

    override fun closePage() {
        dismissKeyboard()
        activity?.onBackPressed()
    }

    override fun startLoadingDialog() {
        // The dialog is built on the first save and reused for later attempts.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).also {
                it.setMessage(R.string.dialog_msg_saving)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun showError() {
        showAlert()
        // Visibility is recomputed so that, while the names still differ, the save item is offered
        // again for a retry.
        refreshMenu()
    }

    private fun refreshMenu() {
        binding?.toolbar?.let { toolbar ->
            toolbar.menu.findItem(R.id.action_save).let { saveItem ->
                saveItem?.isVisible =
                    presenter?.nameIsChanged(adapter.getFirstName(), adapter.getLastName()) ?: false
            }
        }
    }

    private fun showAlert() {
        val errorTitle = getString(R.string.error_title_text)
        val errorMessage = getString(R.string.error_request)
        val tryAgain = getString(R.string.try_again)
        AlertDialog.Builder(activity)
            .setTitle(errorTitle)
            .setMessage(errorMessage)
            .setPositiveButton(tryAgain) { _, _ -> }
            .show()
    }

    override fun setName(firstName: String, lastName: String) {
        adapter.updateFirstName(firstName)
        adapter.updateLastName(lastName)
        // Focus goes to the first-name cell after both stored names are filled in.
        adapter.firstNameRequestFocus()
    }

    // End

    private fun onSaveButtonPressed() {
        presenter?.onSaveButtonPressed(adapter.getFirstName(), adapter.getLastName())
    }

    override fun onKeyboardClosed() {
        // Focus is cleared whenever the keyboard closes, so no cell remains focused without a
        // keyboard.
        adapter.clearAllInputFocus()
    }

    override fun onKeyboardOpened() {

    }

}
