/*
 * Hosts the share-to-timeline screen as the view half of a presenter pair, showing a vertical list
 * of cells that the presenter builds and updates. The presenter is created and attached in
 * onCreate, and the list is wired up in onPostCreate before the boot process starts. Taps on the
 * organisation, network or group cells open a picker screen, and each successful pick is passed
 * back to the presenter, which pushes the changed cells back here. Posting hands an UploadModel to
 * UploadService, and the screen is then closed.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.MediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseActivity
import com.dranotra.mobile.app.module.app_intro.share_to.TestDataCell
import com.dranotra.mobile.app.module.app_intro.share_to.TextInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.group.ChangeGroupActivity
import com.dranotra.mobile.app.module.app_intro.share_to.network.ChangeNetworkActivity
import com.dranotra.mobile.app.module.app_intro.share_to.organisation.ChangeOrganisationActivity
import com.dranotra.mobile.app.module.app_intro.share_to.removeChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.removeMediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeGroupCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeNetworkCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceContentCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceMediaPreviewCell

class ShareToTimelineActivity : ShareToBaseActivity<ShareToTimelineViewInterface, ShareToTimelinePresenter>(),
    ShareToTimelineViewInterface, BaseActivity.OnKeyboardStateChangeListener {

    /**
     * Single adapter behind the list. updateList swaps in the whole item list, and every other
     * update goes through a helper that replaces or removes just one cell of that kind.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Activity Result Listeners
     */
    private val requestOrganisationPicker = registerForActivityResult(ChangeOrganisationActivity.Contract()) { result ->
        if (result.success) {
            // A success result with either the organisation or the network missing is dropped, so
            // the presenter keeps its previous selection; the network, team and channel lists are
            // passed on as the picker returned them.
            if (result.selectedOrganisation != null && result.selectedNetwork != null) {
                presenter?.newOrganisationSelected(result.selectedOrganisation, result.selectedNetwork, result.networks, result.teams, result.channels)
            }
        }
    }

    /**
     * These launchers are registered as property initialisers, which runs during construction,
     * before the activity is started, as the Activity Result API requires.
     */
    private val requestNetworkPicker = registerForActivityResult(ChangeNetworkActivity.Contract()) { result ->
        if (result.success) {
            // Only the chosen network is checked for null; the returned teams are forwarded
            // unchecked.
            if (result.selectedNetwork != null) {
                presenter?.newNetworkSelected(result.selectedNetwork, result.teams)
            }
        }
    }

    private val requestGroupPicker = registerForActivityResult(ChangeGroupActivity.Contract()) { result ->
        if (result.success) {
            // A cancelled pick, or a success with no group, leaves the current group unchanged.
            if (result.selectedGroup != null) {
                presenter?.newGroupSelected(result.selectedGroup)
            }
        }
    }

    /**
     * Implement some of the abstract interfaces
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter receives the activity's model and the system connectivity manager.
        presenter = ShareToTimelinePresenter(this.model, this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Attaching this activity as the view lets the presenter's callbacks below reach the list.
        presenter?.attach(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.toolbar.setTitle(R.string.share_with_timeline_title)

        // The layout manager and adapter are set before startBootProcess, so cells the presenter
        // pushes during boot have a list to land in.
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        presenter?.startBootProcess()
    }

    override fun onLoadReady() {
        // Intent data is read only once loading is reported ready, not during creation.
        getDataFromIntent()
    }

    /**
     * Implement view interface
     */
    override fun updateList(viewItems: List<ViewItem>) = adapter.replaceItems(viewItems)

    override fun updateContentViewItem(testDataCell: TestDataCell) = replaceContentCell(adapter, testDataCell)

    override fun updateTextInputViewItem(textInputCell: TextInputCell) {
        // The input field is set before the cell is replaced, and the options menu is invalidated
        // last so it is rebuilt against the new text.
        setInputField(textInputCell)
        replaceInputCell(adapter, textInputCell)
        invalidateOptionsMenu()
    }

    override fun changeOrganisationRequested() {
        // The current organisation id is passed so the picker can show it; it is null when there
        // is no presenter or no selection.
        requestOrganisationPicker.launch(ChangeOrganisationActivity.ChangeOrganisationConfig(presenter?.selectedOrganisationId))
        // The picker slides in from the right while this screen stays in place underneath.
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun changeNetworkRequested() {
        // The picker receives the current network id, the organisation id and the presenter's
        // cached network list, so it can offer networks for that organisation.
        requestNetworkPicker.launch(ChangeNetworkActivity.ChangeNetworkConfig(presenter?.selectedNetwork?.id, presenter?.selectedOrganisationId, presenter?.networks))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun changeGroupRequested() {
        // The current group id is sent with the selected network and the cached teams and channels
        // the picker chooses from.
        requestGroupPicker.launch(ChangeGroupActivity.ChangeGroupConfig(presenter?.selectedGroup?.id, presenter?.selectedNetwork, presenter?.teams, presenter?.channels))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun updateOrganisationCell(organisationCell: ChangeOrganisationCell) = replaceChangeOrganisationCell(adapter, organisationCell)

    override fun updateNetworkCell(networkCell: ChangeNetworkCell) = replaceChangeNetworkCell(adapter, networkCell)

    override fun updateGroupCell(groupCell: ChangeGroupCell) {
        replaceChangeGroupCell(adapter, groupCell)
    }

    override fun removeNetworkCell() {
        removeChangeNetworkCell(adapter)
    }

    override fun clearMediaPreviewCell() {
        removeMediaPreviewCell(adapter)
    }

    override fun updateMediaPreviewCell(mediaPreviewCell: MediaPreviewCell) {
        replaceMediaPreviewCell(adapter, mediaPreviewCell)
        // Adding or changing media rebuilds the options menu, as text input does.
        invalidateOptionsMenu()
    }

    override fun didFinishPosting() {
        finishAndClearColors()
    }

    override fun startUploadingService(uploadModel: UploadModel) {
        // The upload is queued on UploadService with the model carried in the intent under
        // UPLOADMODEL_KEY, so the work runs in the service rather than in this activity.
        UploadService.enqueueWork(this, Intent(this, UploadService::class.java).apply {
            putExtra(UploadService.UPLOADMODEL_KEY, uploadModel)
        })
    }
}
