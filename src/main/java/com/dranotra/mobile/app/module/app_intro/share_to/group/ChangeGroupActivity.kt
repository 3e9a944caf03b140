/*
 * Lets the user pick a Group from a list and sends the choice back to the caller. Contract packs a
 * ChangeGroupConfig into extras, and onCreate turns those extras into a ChangeGroupPresenter.
 * onPostCreate then wires the RecyclerView and calls created(), after which the presenter pushes
 * rows in through updateList. When the presenter calls newGroupSelected, the group becomes the
 * activity result and the screen closes; parseResult then turns that result into a
 * ChangeGroupResult.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.databinding.ChangeOrganisationActivityBinding
import com.dranotra.mobile.app.module.app_intro.share_to.Group
import java.io.Serializable

class ChangeGroupActivity : BaseActivity(), ChangeGroupMVPInterfaces.View {

    private lateinit var binding: ChangeOrganisationActivityBinding

    /**
     * Stays null when the launching intent has no extras, in which case created() and detach() are
     * skipped and the list stays empty.
     */
    private var presenter: ChangeGroupMVPInterfaces.Presenter? = null

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChangeOrganisationActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // SELECTED_GROUP_ID is read with !! and the other extras are cast to non-null types, so a
        // launch that leaves any of them out throws here.
        intent.extras?.let {
            presenter = ChangeGroupPresenter(
                destinationId = it.getString(SELECTED_GROUP_ID)!!,
                network = it.getSerializable(NETWORK) as Network,
                teams = it.getSerializable(TEAMS) as List<Teams>,
                channels = it.getSerializable(CHANNELS) as List<Channel>,
            ).also { presenter ->
                presenter.attach(this)
            }
        }

        setupToolbar(binding.toolbar, R.string.select_group_title, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // The adapter is attached before created() so that rows the presenter sends through
        // updateList have a RecyclerView to appear in.
        presenter?.created()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun newGroupSelected(
        selectedGroup: Group
    ) {
        // The result is set before onBackPressed finishes the activity; otherwise the caller would
        // not receive it.
        setResult(
            RESULT_OK,
            Intent()
                .putExtra(NEW_SELECTED_GROUP, selectedGroup)
        )
        onBackPressed()
    }

    class Contract : ActivityResultContract<ChangeGroupConfig, ChangeGroupResult>() {

        override fun createIntent(context: Context, input: ChangeGroupConfig): Intent {
            return Intent(context, ChangeGroupActivity::class.java)
                .putExtra(SELECTED_GROUP_ID, input.selectedGroupId)
                .putExtra(NETWORK, input.network as Serializable?)
                .putExtra(TEAMS, input.teams as Serializable)
                .putExtra(CHANNELS, input.channels as Serializable)
        }

        /**
         * resultCode is ignored, and success depends only on NEW_SELECTED_GROUP being present. If
         * the user leaves without picking, there is no result intent, so this returns
         * ChangeGroupResult(false) with a null group.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ChangeGroupResult {
            if (intent != null && intent.getSerializableExtra(NEW_SELECTED_GROUP) != null) {
                return ChangeGroupResult(true, intent.getSerializableExtra(NEW_SELECTED_GROUP) as Group)
            }
            return ChangeGroupResult(false)
        }
    }

    class ChangeGroupConfig(
        val selectedGroupId: String?,
        val network: Network?,
        val teams: List<Teams>?,
        val channels: List<Channel>?,
    )

    class ChangeGroupResult(
        val success: Boolean = false,
        val selectedGroup: Group? = null,
    )

    companion object {
        private const val SELECTED_GROUP_ID = "SELECTED_GROUP_ID"
        private const val NETWORK = "NETWORK"
        private const val TEAMS = "TEAMS"
        private const val CHANNELS = "CHANNELS"
        private const val NEW_SELECTED_GROUP = "NEW_GROUP"
    }
}
