/*
 * Lets the user pick a Network from a list and returns it, optionally with a list of Teams, to the
 * caller. Contract.createIntent packs a ChangeNetworkConfig into extras. onCreate builds a
 * ChangeNetworkPresenter from those extras and model.userDataManager, and onPostCreate attaches
 * the RecyclerView before calling created(). From then on the presenter drives the screen through
 * updateList, the loading dialog and the error alert. It closes the screen through
 * newNetworkSelected, whose result intent parseResult converts into a ChangeNetworkResult.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.databinding.ChangeOrganisationActivityBinding
import java.io.Serializable

class ChangeNetworkActivity : BaseActivity(), ChangeNetworkMVPInterfaces.View {

    private lateinit var binding: ChangeOrganisationActivityBinding

    private var presenter: ChangeNetworkMVPInterfaces.Presenter? = null

    /**
     * Created lazily by startLoadingDialog and reused afterwards, so repeated starts show the same
     * dialog instance.
     */
    private var progressDialog: ProgressDialog? = null

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChangeOrganisationActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent.extras?.let {
            // Both ids are read with !! and NETWORKS is cast to a non-null list. Although
            // ChangeNetworkConfig allows nulls, a launch without these values therefore throws
            // here.
            val selectedOrgId = it.getString(SELECTED_ORG_ID)!!
            val networks = it.getSerializable(NETWORKS) as List<Network>
            presenter = ChangeNetworkPresenter(
                selectedOrgId = selectedOrgId,
                selectedNetworkId = it.getString(SELECTED_NETWORK_ID)!!,
                networks = networks,
                model.userDataManager
            ).also { presenter ->
                presenter.attach(this)
            }
        }

        setupToolbar(binding.toolbar, R.string.select_network_title, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // created() runs only after the adapter is attached, so lists the presenter sends through
        // updateList are shown.
        presenter?.created()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun newNetworkSelected(
        selectedNetwork: Network,
        teams: List<Teams>?
    ) {
        // The result must be set before onBackPressed finishes the activity, or the caller would
        // not receive it.
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(NEW_SELECTED_NETWORK, selectedNetwork)
                .apply {
                    // NEW_TEAMS is added only when teams is non-null. parseResult checks
                    // containsKey, so a missing key becomes null teams rather than an empty list.
                    teams?.let { putExtra(NEW_TEAMS, it as Serializable) }
                }
        )
        onBackPressed()
    }

    override fun startLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(R.string.msg_text_loading)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        // Does nothing if startLoadingDialog never created a dialog.
        progressDialog?.dismiss()
    }

    override fun showUnknownErrorAlert() {
        AlertDialog.Builder(this@ChangeNetworkActivity, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
            .show()
    }

    class Contract : ActivityResultContract<ChangeNetworkConfig, ChangeNetworkResult>() {

        override fun createIntent(context: Context, input: ChangeNetworkConfig): Intent {
            return Intent(context, ChangeNetworkActivity::class.java)
                .putExtra(SELECTED_ORG_ID, input.selectedOrganisationId)
                .putExtra(SELECTED_NETWORK_ID, input.selectedNetworkId)
                .putExtra(NETWORKS, input.networks as Serializable)
        }

        /**
         * resultCode is not consulted, and success comes only from NEW_SELECTED_NETWORK being
         * present. A pick with teams yields (true, network, teams), and a pick without teams
         * yields (true, network, null). Leaving without a pick gives no intent and so (false,
         * null, null).
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ChangeNetworkResult {
            if (intent != null && intent.getSerializableExtra(NEW_SELECTED_NETWORK) != null) {
                val network = intent.getSerializableExtra(NEW_SELECTED_NETWORK) as Network
                val newTeams: List<Teams>? = if (intent.extras?.containsKey(NEW_TEAMS) == true) {
                    (intent.getSerializableExtra(NEW_TEAMS) as? List<Teams>)
                } else {
                    null
                }
                return ChangeNetworkResult(true, network, newTeams)
            }
            return ChangeNetworkResult(false)
        }
    }

    class ChangeNetworkConfig(
        val selectedNetworkId: String?,
        val selectedOrganisationId: String?,
        val networks: List<Network>?,
    )

    class ChangeNetworkResult(
        val success: Boolean = false,
        val selectedNetwork: Network? = null,
        val teams: List<Teams>? = null,
    )

    companion object {
        private const val SELECTED_ORG_ID = "SELECTED_ORG_ID"
        private const val SELECTED_NETWORK_ID = "SELECTED_NETWORK_ID"
        private const val NETWORKS = "NETWORKS"
        private const val NEW_SELECTED_NETWORK = "NEW_NETWORK"
        private const val NEW_TEAMS = "NEW_TEAMS"
    }
}
