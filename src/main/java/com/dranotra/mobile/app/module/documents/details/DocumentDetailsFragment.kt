/*
 * Shows the details of one document as a vertical list and passes all decisions about its content
 * to a presenter. onCreate reads the DocumentViewModel from the arguments, builds the presenter
 * from the shared model's managers and attaches to it. onViewCreated wires the list and toolbar,
 * then calls created(), which sends the items and favorite-menu state back through updateList and
 * updateMenu. The presenter is detached in onDestroy.
 */
package com.dranotra.mobile.app.module.documents.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.DocumentDetailsFragmentBinding
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.profile.ProfileFragment

class DocumentDetailsFragment : FAFragment(), DocumentDetailsMVPInterfaces.View {

    private var binding: DocumentDetailsFragmentBinding? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var presenter: DocumentDetailsMVPInterfaces.Presenter? = null

    companion object {
        private const val DOCUMENT_VIEW_MODEL = "DOCUMENT_VIEW_MODEL"

        /**
         * The model goes into the arguments bundle as a Serializable, which is why onCreate reads
         * it back with getSerializable.
         */
        fun newInstance(documentViewModel: DocumentViewModel) = DocumentDetailsFragment().apply {
            arguments = bundleOf(DOCUMENT_VIEW_MODEL to documentViewModel)
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Lifecycle
    /////////////////////////////////////////////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is nullable so it can be dropped in onDestroy; every later use goes through
        // a safe call.
        binding = DocumentDetailsFragmentBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the presenter stays null and every presenter call below does nothing.
        // The cast throws if the stored value is not a DocumentViewModel.
        arguments?.let {
            val documentViewModel = it.getSerializable(DOCUMENT_VIEW_MODEL) as DocumentViewModel
            presenter = DocumentDetailsPresenter(
                documentViewModel,
                model.userDataManager,
                model.documentsDataManager,
                model.analytics,
                model.eventBus
            )
            // Attaching happens before the view exists, so the presenter must not push items until
            // created() is called.
            presenter?.attach(this)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching clears pending favorite requests and unregisters the presenter from the event
        // bus.
        presenter?.detach()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            // Returning true marks every menu click as handled, including ids other than the
            // favorite action.
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_favorite_menu -> presenter?.favoriteClicked()
                    else -> {}
                }
                true
            }
        }
        // This runs after the adapter and toolbar are set up, so updateList and updateMenu have a
        // list and a menu to act on.
        presenter?.created()
    }

    /**
     * Each resume makes the presenter log the view event again.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    /////////////////////////////////////////////////////////////////////////
    // MVP
    /////////////////////////////////////////////////////////////////////////

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun openProfile(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    /**
     * Nothing happens if there is no presenter or the toolbar has no favorite item. requireContext
     * throws if the fragment is not attached.
     */
    override fun updateMenu(enabled: Boolean, drawableRes: Int, isVisible: Boolean) {
        presenter?.let {
            binding?.toolbar?.menu?.findItem(R.id.action_favorite_menu)?.apply {
                this.isVisible = isVisible
                this.isEnabled = enabled
                icon = ContextCompat.getDrawable(requireContext(), drawableRes)
            }
        }
    }
}
