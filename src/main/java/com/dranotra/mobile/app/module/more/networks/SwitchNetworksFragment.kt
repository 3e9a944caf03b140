/*
 * Shows the user's networks in a pull-to-refresh list and passes refresh, tap and logout actions
 * to a SwitchNetworksPresenter, which calls back through the ViewInterface methods here. The
 * presenter is built in onCreate only when model.isValid is true, and every later call goes
 * through presenter?. so a missing presenter means nothing happens. The binding exists from
 * onCreateView to onDestroyView, and callbacks reach it through null-safe calls, so updates that
 * arrive without a view are dropped. A progress dialog is created on first use and reused after
 * that.
 */
package com.dranotra.mobile.app.module.more.networks

import android.content.DialogInterface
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
import com.dranotra.mobile.app.databinding.OrganisationFragmentBinding
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell

class SwitchNetworksFragment : FAFragment(), SwitchNetworksPresenter.ViewInterface {

    private var binding: OrganisationFragmentBinding? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var progressDialog: ProgressDialog? = null

    private var presenter: SwitchNetworksPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!model.isValid) return

        presenter = SwitchNetworksPresenter(this, model)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = OrganisationFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared because the fragment can outlive its view, and the destroyed view hierarchy
        // should not be kept.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.also {
            it.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }

        binding?.toolbar?.also {
            it.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            it.setTitle(R.string.title_channelcomms_communities)
        }
        binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.adapter = adapter

        // Pull-to-refresh asks the presenter to fetch again, and updateItems or
        // setRefreshing(false) later turns the spinner off.
        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.refreshNetworks()
        }

        // Runs after the adapter is attached, so the cached networks show at once.
        presenter?.created()
    }

    override fun onDetach() {
        super.onDetach()

        // Disposes pending presenter requests when the fragment leaves its activity.
        presenter?.detach()
    }

    override fun updateItems(items: List<OrganisationCell>) {
        adapter.replaceItems(items)

        // Stops any spinner whenever a list arrives, including the first list from created(),
        // which never started one.
        binding?.refreshLayout?.isRefreshing = false
    }

    override fun setRefreshing(refreshing: Boolean?) {
        // A null argument leaves the spinner as it is.
        refreshing?.let {
            binding?.refreshLayout?.isRefreshing = it
        }
    }

    override fun finishNetworkSwitch() {
        fragmentNavigation.clearStack()
    }

    override fun showUnknownErrorAlert() {
        // With no context, which means the fragment is not attached, the alert is skipped.
        val ctx = context ?: return
        AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
            .setTitle(ctx.getString(R.string.error_title_text))
            .setMessage(ctx.getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(ctx.getString(R.string.dialog_ok)) { dialogInterface: DialogInterface, i: Int -> }
            .show()
    }

    /**
     * Title and message are string resource ids. Cancel only closes the dialog, and the positive
     * button asks the presenter to log out.
     */
    override fun showErrorAlert(title: Int, message: Int) {
        val ctx = context ?: return
        AlertDialog.Builder(ctx, R.style.AlertDialogDeleteTheme)
            .setTitle(ctx.getString(title))
            .setMessage(ctx.getString(message))
            .setNegativeButton(ctx.getString(R.string.dialog_cancel)) { dialogInterface: DialogInterface, i: Int -> }
            .setPositiveButton(ctx.getString(R.string.boot_logout_button)) { dialogInterface: DialogInterface, i: Int -> presenter?.logout()}
            .show()
    }

    override fun returnToSplashScreen() {
        fragmentNavigation.returnToSplash()
    }

    override fun startLoadingDialog() {
        // Built once and then reused, so repeated calls show the same dialog instead of stacking
        // new ones. With no context nothing is built and nothing is shown.
        if (progressDialog == null) {
            val ctx = context
            if (ctx != null) {
                progressDialog = ProgressDialog(ctx).apply {
                    setMessage(R.string.msg_text_loading)
                }
            }
        }

        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }
}
