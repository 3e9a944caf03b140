/*
 * A screen for sharing content into a chat that shows its rows in a RecyclerView and leaves the
 * logic to ShareToChatPresenter. The presenter is built and attached in onCreate, and the list is
 * wired up before startBootProcess is called in onPostCreate, so the adapter is in place before
 * any boot work begins. The view-interface methods replace the whole list or single cells in the
 * one adapter, open the organisation picker, and read the incoming intent once onLoadReady is
 * called.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.chat

import android.net.ConnectivityManager
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.app_intro.share_to.ChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.MediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.ShareToBaseActivity
import com.dranotra.mobile.app.module.app_intro.share_to.TestDataCell
import com.dranotra.mobile.app.module.app_intro.share_to.TextInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.organisation.ChangeOrganisationActivity
import com.dranotra.mobile.app.module.app_intro.share_to.removeMediaPreviewCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceChangeOrganisationCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceContentCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceInputCell
import com.dranotra.mobile.app.module.app_intro.share_to.replaceMediaPreviewCell

class ShareToChatActivity : ShareToBaseActivity<ShareToChatViewInterface, ShareToChatPresenter>(), ShareToChatViewInterface {

	/**
	 * One adapter lives as long as the activity; the update methods change its rows instead of
	 * creating a new adapter.
	 */
	private val adapter = BasicRecyclerAdapter<ViewItem>()

	/**
	 * The picker result is passed to the presenter only when it carries an organisation and
	 * success is true; otherwise it is ignored.
	 */
	private val requestOrganisationPicker = registerForActivityResult(ChangeOrganisationActivity.Contract()) { result ->
		result.selectedOrganisation?.let { organisation ->
			if (result.success) {
				presenter?.newOrganisationSelected(organisation)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		presenter = ShareToChatPresenter(model, getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
		presenter?.attach(this)
	}

	override fun onPostCreate(savedInstanceState: Bundle?) {
		super.onPostCreate(savedInstanceState)

		binding.toolbar.setTitle(R.string.share_with_chat_title)

		binding.recyclerView.layoutManager = LinearLayoutManager(this)
		binding.recyclerView.adapter = adapter

		presenter?.startBootProcess()
	}

	override fun onLoadReady() {
		getDataFromIntent()
	}

	override fun updateList(viewItems: List<ViewItem>) {
		adapter.replaceItems(viewItems)
	}

	override fun updateOrganisationCell(organisationCell: ChangeOrganisationCell) {
		adapter.replaceChangeOrganisationCell(organisationCell)
	}

	override fun updateContentViewItem(testDataCell: TestDataCell) {
		adapter.replaceContentCell(testDataCell)
	}

	override fun changeOrganisationRequested() {
		// The picker opens with the presenter's current organisation id, which is null when there
		// is no presenter, and slides in from the right while this screen stays in place.
		requestOrganisationPicker.launch(ChangeOrganisationActivity.ChangeOrganisationConfig(presenter?.selectedOrganisationId, true))
		overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
	}

	override fun updateTextInputViewItem(textInputCell: TextInputCell) {
		// setInputField runs before the adapter swap, and the options menu is invalidated
		// afterwards so it is rebuilt after the input cell changes.
		setInputField(textInputCell)
		adapter.replaceInputCell(textInputCell)
		this.invalidateOptionsMenu()
	}

	override fun clearMediaPreviewCell() {
		adapter.removeMediaPreviewCell()
	}

	override fun updateMediaPreviewCell(mediaPreviewCell: MediaPreviewCell) {
		adapter.replaceMediaPreviewCell(mediaPreviewCell)
		// The options menu is also rebuilt after the media preview changes.
		this.invalidateOptionsMenu()
	}
}
