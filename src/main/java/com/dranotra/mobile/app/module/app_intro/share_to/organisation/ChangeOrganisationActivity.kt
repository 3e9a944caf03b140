/*
 * Shows the organisations that the presenter provides and hands the user's choice back to the
 * caller as an activity result. Contract.createIntent stores the current organisation id and the
 * share-to-chat flag. onCreate builds and attaches the presenter from those extras. onPostCreate
 * sets up the list and then calls created(), and the presenter drives the screen through the View
 * methods. newOrganisationSelected packs the organisation and any optional network, networks,
 * teams and channels into the result and closes the screen. Contract.parseResult unpacks them into
 * a ChangeOrganisationResult.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.organisation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.databinding.ChangeOrganisationActivityBinding
import java.io.Serializable

class ChangeOrganisationActivity : BaseActivity(), ChangeOrganisationMVPInterfaces.View {

    companion object {
        /**
         * These keys are shared by createIntent, onCreate, newOrganisationSelected and
         * parseResult, so a renamed key must be changed everywhere at once.
         */
        private const val SELECTED_ORG_ID = "SELECTED_ORG_ID"
        private const val NEW_SELECTED_ORG = "NEW_ORG"
        private const val NEW_SELECTED_NETWORK = "NEW_NETWORK"
        private const val NEW_NETWORKS = "NEW_NETWORKS"
        private const val NEW_TEAMS = "NEW_TEAMS"
        private const val NEW_CHANNELS = "NEW_CHANNELS"
        private const val FROM_SHARE_TO_CHAT = "FROM_SHARE_TO_CHAT"
    }

    private var presenter: ChangeOrganisationMVPInterfaces.Presenter? = null

    private var progressDialog: ProgressDialog? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private lateinit var binding: ChangeOrganisationActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ChangeOrganisationActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // If the extras are missing, or SELECTED_ORG_ID is absent or null (for example a config
        // with a null selectedOrgId), no presenter is built. Every presenter call is then a no-op
        // and the list stays empty.
        intent.extras?.also { extras ->

            extras.getString(SELECTED_ORG_ID)?.also {

                // If the flag is absent it defaults to false.
                val fromShareToChat = intent.extras?.getBoolean(FROM_SHARE_TO_CHAT, false)?: false

                presenter = ChangeOrganisationPresenter(
                        selectedOrgId = it,
                        fromShareToChat = fromShareToChat,
                        userDataManager = model.userDataManager)

                presenter?.attach(this)
            }
        }


        setupToolbar(binding.toolbar, R.string.select_organisation_title, true)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaching drops the presenter's view reference and clears its subscriptions, so
        // callbacks that arrive late cannot touch the destroyed activity.
        presenter?.detach()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The adapter is attached before created(), so the first updateList from the presenter
        // fills a recycler view that is already wired up.
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        presenter?.created()

    }

    override fun onBackPressed() {
        super.onBackPressed()

        // This exit animation also plays when newOrganisationSelected closes the screen through
        // onBackPressed.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    //
    // View methods
    //


    override fun updateList(viewItems: List<ViewItem>) {

        // The whole list is replaced on each call; there is no merging.
        adapter.replaceItems(viewItems)

    }

    override fun newOrganisationSelected(organisation: Organisation, selectedNetwork: Network?,
                                         networks: List<Network>?, teams: List<Teams>?, channels: List<Channel>?) {

        // Only non-null optional values are put. parseResult relies on this and uses containsKey
        // to tell an absent value apart from a present one.
        val resultIntent = Intent().apply {
            putExtra(NEW_SELECTED_ORG, organisation as Serializable)
            selectedNetwork?.let {
                putExtra(NEW_SELECTED_NETWORK, selectedNetwork as Serializable)
            }
            networks?.let {
                putExtra(NEW_NETWORKS, networks as Serializable)
            }
            teams?.let {
                putExtra(NEW_TEAMS, teams as Serializable)
            }
            channels?.let {
                putExtra(NEW_CHANNELS, channels as Serializable)
            }
        }

        // parseResult ignores this code. It judges success only by whether NEW_SELECTED_ORG is
        // present.
        setResult(RESULT_OK, resultIntent)

        // The result is set first, then the screen closes through onBackPressed with the slide-out
        // animation.
        onBackPressed()
    }

    override fun startLoadingDialog() {

        // The dialog is created once, on first use, and reused for every later loading phase.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply { setMessage(R.string.msg_text_loading) }
        }

        progressDialog?.show()
    }

    override fun stopLoadingDialog() {

        // Does nothing if startLoadingDialog was never called.
        progressDialog?.dismiss()
    }

    override fun showTrialExpiredDialog(bookSalesMeetingURL: String) {

        TrialExpiredDialog.Builder(context = this)
                .setBookAppointmentButton {

                    // The booking URL opens in a Custom Tab that uses the same slide animations as
                    // this screen.
                    val customTabsIntent = CustomTabsIntent.Builder().apply {
                        setToolbarColor(Color.WHITE)
                        setStartAnimations(this@ChangeOrganisationActivity, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                        setExitAnimations(this@ChangeOrganisationActivity, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                    }.build()

                    customTabsIntent.launchUrl(this@ChangeOrganisationActivity, Uri.parse(bookSalesMeetingURL))
                }
                .setSwitchOrganisationButton { }
                .show()
    }

    override fun showNoNetworksAvailableDialog() {

        // The dialog cannot be cancelled, so it stays until OK is tapped; OK only dismisses it.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setCancelable(false)
                .setTitle(getString(R.string.boot_no_networks_title))
                .setMessage(getString(R.string.boot_no_networks_body))
                .setPositiveButton(getString(R.string.dialog_ok)) { _, _ ->

                }
                .show()
    }

    override fun showUnknownErrorAlert() {

        AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.error_title_text))
                .setMessage(getString(R.string.unknown_error_dialog_body))
                .setPositiveButton(getString(R.string.ok)) { _, _ ->

                }
                .show()
    }

    /**
     * A null selectedOrgId makes onCreate skip creating the presenter.
     */
    class ChangeOrganisationConfig(val selectedOrgId: String?, val fromShareToChat: Boolean = false)

    class Contract : ActivityResultContract<ChangeOrganisationConfig, ChangeOrganisationResult>() {

        override fun createIntent(context: Context, input: ChangeOrganisationConfig): Intent {

            return Intent(context, ChangeOrganisationActivity::class.java)
                    .putExtra(SELECTED_ORG_ID, input.selectedOrgId)
                    .putExtra(FROM_SHARE_TO_CHAT, input.fromShareToChat)
        }

        /**
         * Example: the user presses back, so no result intent is set, intent is null here, and the
         * result is success = false. A result that carries the organisation extra gives success =
         * true even without any of the optional extras.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ChangeOrganisationResult {
            return if (intent != null) {

                if (intent.getSerializableExtra(NEW_SELECTED_ORG) != null) {

                    val organisation: Organisation = intent.getSerializableExtra(NEW_SELECTED_ORG) as Organisation

                    // The network uses a hard cast. The lists use safe casts, which yield null if
                    // the stored value is not a List.
                    val selectedNetwork = if (intent.extras?.containsKey(NEW_SELECTED_NETWORK) == true) {
                        intent.getSerializableExtra(NEW_SELECTED_NETWORK) as Network }
                    else null

                    val networks = if (intent.extras?.containsKey(NEW_NETWORKS) == true) {
                        intent.getSerializableExtra(NEW_NETWORKS) as? List<Network> }
                    else null

                    val teams = if (intent.extras?.containsKey(NEW_TEAMS) == true) {
                        intent.getSerializableExtra(NEW_TEAMS) as? List<Teams> }
                    else null

                    val channels = if (intent.extras?.containsKey(NEW_CHANNELS) == true) {
                        intent.getSerializableExtra(NEW_CHANNELS) as? List<Channel> }
                    else null

                    ChangeOrganisationResult(success = true,
                            selectedOrganisation = organisation,
                            selectedNetwork = selectedNetwork,
                            networks = networks,
                            teams = teams,
                            channels = channels)
                } else ChangeOrganisationResult(success = false)

            } else ChangeOrganisationResult(success = false)
        }
    }

    /**
     * With the defaults, a failure result carries only success = false and leaves every other
     * field null.
     */
    class ChangeOrganisationResult(
            val success: Boolean = false,
            val selectedOrganisation: Organisation? = null,
            val selectedNetwork: Network? = null,
            val networks: List<Network>? = null,
            val teams: List<Teams>? = null,
            val channels: List<Channel>? = null)

}
