/*
 * Shows the user responses for one exchange by wiring a view binding and a recycler adapter to a
 * presenter built from the fragment arguments. newInstance packs the response details and both ids
 * into the arguments; onCreate reads them back and attaches a presenter, which then drives
 * loading, list updates, errors and profile navigation. The presenter lives from onCreate to
 * onDestroy, while the binding lives only from onCreateView to onDestroyView, so view access goes
 * through safe calls.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.databinding.FragmentExchangeUserResponsesBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment

class ExchangeUserResponsesFragment : FAFragment(),
    ExchangeUserResponsesMVPInterfaces.View {
    companion object {
        private const val RESPONSES_ARGS = "responses_args"
        private const val EXCHANGE_ID_ARGS = "exchange_id_args"
        private const val NETWORK_ID_ARGS = "network_id_args"

        /**
         * The response details are stored as Serializable, and both ids are read back with
         * non-null assertions in onCreate, so all three must be supplied here.
         */
        fun newInstance(exchangeId: String, networkId: String,
                        exchangeResponseDetails: ExchangeResponseDetails) :
                ExchangeUserResponsesFragment {
            val arguments = Bundle().apply {
                putSerializable(RESPONSES_ARGS, exchangeResponseDetails)
                putString(EXCHANGE_ID_ARGS, exchangeId)
                putString(NETWORK_ID_ARGS, networkId)
            }

            return ExchangeUserResponsesFragment().apply { setArguments(arguments) }
        }
    }

    private var binding: FragmentExchangeUserResponsesBinding? = null
    private var presenter:
            ExchangeUserResponsesMVPInterfaces.Presenter? = null
    private val adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the model is not valid, no presenter is created, so every later presenter call from
        // this fragment does nothing.
        if (!model.isValid) return

        arguments?.let {
            val exchangeResponseDetails = it.getSerializable(RESPONSES_ARGS) as ExchangeResponseDetails
            val exchangeId = it.getString(EXCHANGE_ID_ARGS)!!
            val networkId = it.getString(NETWORK_ID_ARGS)!!
            presenter = ExchangeUserResponsesPresenter(exchangeResponseDetails, exchangeId,
                networkId, model.calendarDataManager, model.analytics).apply { attachView(this@ExchangeUserResponsesFragment) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentExchangeUserResponsesBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here and rebuilt by the
        // next onCreateView.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter spans the fragment's whole life rather than just its view, so it is
        // detached only here.
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter
        // Called after the adapter is attached, so the first updateList call fills a list that is
        // already on screen.
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun navigateToProfile(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun handleError(titleRes: Int, bodyRes: Int) {
        binding?.loadingErrorView?.showError(getString(titleRes), getString(bodyRes))
        // Each error registers a retry that asks the presenter to refresh; with no presenter, the
        // retry does nothing.
        binding?.loadingErrorView?.onRetry(R.string.try_again, R.drawable.ic_refresh) { presenter?.refresh() }
    }
}
