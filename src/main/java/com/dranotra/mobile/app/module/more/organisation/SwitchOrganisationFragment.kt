/*
 * Hosts the organisation switch screen, with a toolbar, a pull-to-refresh list and the dialogs the
 * presenter asks for. onCreate builds the presenter only when the model is valid, and every
 * presenter call uses ?. so nothing happens when it is absent. The order of calls is: onCreate
 * makes the presenter, onViewCreated wires the views and calls created() to show the cached
 * organisations, a pull calls refreshOrganisations, and onDetach makes the presenter clear its
 * subscriptions. The binding exists only between onCreateView and onDestroyView, and view
 * callbacks go through binding?. so calls outside that window change nothing.
 */
package com.dranotra.mobile.app.module.more.organisation

import android.content.Intent
import android.net.Uri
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
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.databinding.OrganisationFragmentBinding

class SwitchOrganisationFragment : FAFragment(), SwitchOrganisationPresenter.ViewInterface {

    private var binding: OrganisationFragmentBinding? = null
    private var presenter: SwitchOrganisationPresenter? = null
    /**
     * The adapter is a field, so it outlives view recreation and is simply reattached in
     * onViewCreated.
     */
    private val itemAdapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With an invalid model the presenter stays null, the list is never filled and refresh
        // does nothing.
        if (!model.isValid()) return

        presenter = SwitchOrganisationPresenter(this, model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = OrganisationFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views between onDestroyView and the next
        // onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.run {
            setNavigationOnClickListener { activity?.onBackPressed() }
            setTitle(R.string.title_channelcomms_organisations)
        }

        binding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = itemAdapter
        }

        // The spinner started by the pull is stopped later by the presenter, through
        // setRefreshing(false) or updateItems.
        binding?.refreshLayout?.setOnRefreshListener { presenter?.refreshOrganisations() }

        presenter?.created()
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detached()
    }

    override fun updateItems(items: List<OrganisationCell>) {
        // Stopping the indicator here covers lists that arrive at the end of a refresh.
        itemAdapter.replaceItems(items)
        binding?.refreshLayout?.isRefreshing = false
    }

    override fun setRefreshing(refreshing: Boolean?) {
        // Posted to the refresh layout's queue, so it runs after pending work on that view. The
        // binding is read again inside the runnable because the view may have been destroyed by
        // then.
        binding?.refreshLayout?.post { binding?.refreshLayout?.isRefreshing = refreshing!! }
    }

    override fun returnToSplashScreen() {
        fragmentNavigation.returnToSplash()
    }

    override fun showUnexpectedErrorAlert() {
        // Without an attached context no dialog is shown.
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.error_title_text))
                .setMessage(it.getString(R.string.unknown_error_dialog_body))
                .setPositiveButton(it.getString(R.string.dialog_ok)) { _, _ ->}
                .show()
        }
    }

    /**
     * The cancel button only closes the dialog; the logout button logs out.
     */
    override fun showErrorAlert(title: Int, message: Int) {
        // The title and message are string resource ids chosen by the presenter.
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setTitle(it.getString(title))
                .setMessage(it.getString(message))
                .setNegativeButton(it.getString(R.string.dialog_cancel)) { _, _ ->}
                .setPositiveButton(it.getString(R.string.boot_logout_button)) { _, _ -> presenter?.logout() }
                .show()
        }
    }

    override fun showTrialExpiredDialog(appointmentURL: String) {
        context?.let {
            TrialExpiredDialog.Builder(it)
                .setBookAppointmentButton {
                    // Opens the appointment URL with ACTION_VIEW, which hands it to whatever app
                    // handles that URI.
                    it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appointmentURL)))
                }
                .setLogoutButton {
                    // Logs out through the presenter, which also returns to the splash screen,
                    // before dismissing.
                    presenter?.logout()
                    it.dismiss()
                }
                .show()
        }
    }
}
