/*
 * Shows one access request as a list of rows supplied by a presenter and lets the user approve or
 * reject it. newInstance puts the request, serialized, into the arguments. onCreate builds the
 * presenter from it and attaches this fragment as its view. onViewCreated wires the list, buttons
 * and toolbar, then calls created(). After that the presenter drives the screen through the View
 * methods: updateList, the loading dialog, success toasts, error dialogs and closePage.
 * onDestroyView detaches the presenter and drops the binding.
 */
package com.dranotra.mobile.app.module.more.access_requests.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.databinding.AccessRequestDetailsFragmentBinding
import com.dranotra.mobile.app.module.main.MainActivity

class AccessRequestDetailsFragment: FAFragment(), AccessRequestDetailsMVPInterfaces.View {
    companion object {
        private const val ACCESS_REQUEST_DATA = "access_request_data"
        /**
         * Use this instead of the constructor, because the presenter is built only when the
         * arguments carry the request.
         */
        fun newInstance(userAccessRequest: UserAccessRequest) : AccessRequestDetailsFragment {
            val arguments = Bundle().apply {
                putSerializable(ACCESS_REQUEST_DATA, userAccessRequest)
            }
            return AccessRequestDetailsFragment().apply {
                this.arguments = arguments
            }
        }
    }

    /**
     * Cleared in onDestroyView so no view references outlive the view hierarchy.
     */
    private var binding: AccessRequestDetailsFragmentBinding? = null
    private var presenter: AccessRequestDetailsMVPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Created with the fragment rather than the view, so onViewCreated attaches the same adapter
     * and its items to each new RecyclerView.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AccessRequestDetailsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with attach in onCreate, and done before the binding is cleared.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the presenter stays null, and every later presenter?. call does
        // nothing.
        arguments?.let { args ->
            val accessRequestData = args.getSerializable(ACCESS_REQUEST_DATA) as UserAccessRequest
            val userDataManager = model.getUserDataManager()
            val eventBus = model.getEventBus()
            val analytics = model.getAnalytics()
            presenter = AccessRequestDetailsPresenter(accessRequestData, userDataManager, eventBus, analytics).also {
                it.attach(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            it.recyclerView.layoutManager = LinearLayoutManager(context)
            it.recyclerView.adapter = adapter

            it.approveButton.setOnClickListener {
                presenter?.approveRequest()
            }

            // Rejecting goes through a confirmation dialog, and only its positive button calls
            // rejectRequest. Approving has no confirmation.
            it.rejectButton.setOnClickListener {
                context?.let {
                    AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                        .setTitle(it.getString(R.string.access_request_reject_confirmation_title))
                        .setMessage(it.getString(R.string.access_request_reject_confirmation_body))
                        .setPositiveButton(it.getString(R.string.access_request_reject_confirmation_positive_btn)) { _, _ ->
                            presenter?.rejectRequest()
                        }
                        .setNegativeButton(it.getString(R.string.access_request_reject_confirmation_negative_btn)) { _, _ ->

                        }.show()
                }
            }

            // Called after the adapter is attached, so rows the presenter pushes through
            // updateList land in a visible list.
            presenter?.created()

            (it.toolbar).apply {

                // Read after created(). With no presenter the title is null.
                setTitle(presenter?.userName)

                setNavigationOnClickListener {
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Forwards the base class's resume hook to the presenter.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    /**
     * Replaces the whole list with the presenter's rows on each call.
     */
    override fun updateList(views: List<ViewItem>) = adapter.replaceItems(views)

    override fun startLoadingDialog() {
        context?.let { context ->
            if (progressDialog == null) {
                progressDialog = ProgressDialog(context)
                    .apply {
                        setMessage(R.string.msg_text_loading)
                    }
            }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        // Does nothing if the dialog was never created.
        progressDialog?.dismiss()
    }

    override fun closePage() {
        activity?.onBackPressed()
    }

    override fun showConflictErrorDialog() {
        context?.let {
            // The dialog cannot be cancelled, so its only exit is the button, which leaves the
            // page.
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setCancelable(false)
                .setTitle(it.getString(R.string.access_request_conflict_error_title))
                .setMessage(it.getString(R.string.access_request_conflict_error_body))
                .setPositiveButton(it.getString(R.string.access_request_conflict_error_back)) { _, _ ->
                    closePage()
                }.show()
        }
    }

    /**
     * A generic error dialog whose button only dismisses it and leaves the page open.
     */
    override fun showErrorDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.error_title_text))
                .setMessage(it.getString(R.string.unknown_error_dialog_body))
                .setPositiveButton(it.getString(R.string.ok)) { _, _ ->

                }.show()
        }
    }

    /**
     * Each success toast needs a context and is skipped without one.
     */
    override fun showApproveSuccessMessage() {
        context?.let {
            Toast.makeText(it, R.string.access_request_approve_success, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showRejectSuccessMessage() {
        context?.let {
            Toast.makeText(it, R.string.access_request_reject_success, Toast.LENGTH_SHORT).show()
        }
    }
}
