/*
 * Shows the details of one shift passed in through the fragment arguments, with a presenter
 * driving what appears. onCreate builds the presenter from the stored shift and attaches this
 * fragment as its view. onViewCreated wires the toolbar and list, then tells the presenter the
 * view exists. The presenter answers through setupList, setupButton and the two navigate methods.
 * The binding lives only between onCreateView and onDestroyView, while the presenter stays
 * attached until onDestroy.
 */
package com.dranotra.mobile.app.module.calendar.shift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.databinding.FragmentShiftDetailsBinding
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangeActivity
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment
import com.dranotra.mobile.app.module.main.MainActivity
import java.util.Date

class ShiftDetailsFragment : FAFragment(), ShiftDetailsMVPInterfaces.View {

    companion object {

        private const val SHIFT_DATA = "shift_data"

        /**
         * Stores the shift in the argument bundle, so Shift must be Serializable and the fragment
         * can read it back in onCreate.
         */
        fun newInstance(shift: Shift): ShiftDetailsFragment {
            val bundle = Bundle()
            bundle.putSerializable(SHIFT_DATA, shift)

            val fragment = ShiftDetailsFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    private var binding: FragmentShiftDetailsBinding? = null
    private var adapter = BasicRecyclerAdapter<ViewItem>()

    private var presenter: ShiftDetailsMVPInterfaces.Presenter? = null


    /**
     * The safe cast hides the bottom bar only when the host is MainActivity; other hosts are left
     * unchanged.
     */
    override fun onStart() {
        super.onStart()

        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With an invalid model no presenter is created, so every later presenter?. call does
        // nothing.
        if (!model.isValid()) return

        arguments?.also { arg ->
            val shift = arg.getSerializable(SHIFT_DATA) as Shift

            presenter = ShiftDetailsPresenter(shift, model.userDataManager, model.analytics, model.eventBus).apply {
                attachView(this@ShiftDetailsFragment)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container and returns the root for the fragment to
        // add.
        binding = FragmentShiftDetailsBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding turns later binding?. calls into no-ops until a new view is
        // inflated.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter outlives the view, so any callback between onDestroyView and onDestroy
        // finds a null binding and changes nothing on screen.
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.apply {
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }

        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(view.context)
        }

        // The adapter field persists across view recreation, so a rebuilt view shows the items it
        // already holds.
        binding?.recyclerView?.also { recyclerView ->
            recyclerView.adapter = adapter
        }

        // Runs last, after the list has its adapter, so items the presenter sends back through
        // setupList are displayed.
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun setupList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    /**
     * Each argument is applied on its own: a null text keeps the current label, and a null action
     * keeps the current click listener.
     */
    override fun setupButton(buttonText: Int?, action: (() -> Unit)?, isVisible: Boolean) {

        binding?.buttonContainer?.also { container ->
            container.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        buttonText?.also { buttonResId ->
            binding?.button?.also { btn ->
                btn.text = btn.context?.getString(buttonResId)
            }
        }

        action?.also { actionDelegate ->
            binding?.button?.also { btn ->
                btn.setOnClickListener {
                    actionDelegate.invoke()
                }
            }
        }
    }

    override fun navigateToExchange(exchangeId: String, networkId: String) {
        fragmentNavigation.pushFragment(ExchangeDetailFragment.newInstance(exchangeId, networkId))
    }

    override fun navigateToNewExchange(shiftId: String?, startTime: Date, endTime: Date?, networkId: String?, functionId: String?, notes: String?, fromPMTSchedule: Boolean) {
        // Does nothing while the fragment is detached and context is null; otherwise it opens
        // AddExchangeActivity with a slide-up animation.
        context?.also { context ->
            val config = AddExchangeActivity.AddExchangeConfig(shiftId, startTime, endTime, networkId = networkId, functionId = functionId, notes = notes, fromPMTShift = fromPMTSchedule)
            startActivity(AddExchangeActivity.Contract().createIntent(context, config))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }
}
