/*
 * Hosts the edit screen for one day's notification schedule as the passive view of an MVP pair.
 * The day model arrives serialized in the arguments, and onCreate builds the presenter from it.
 * onViewCreated then sets up the toolbar and list before attaching the presenter and calling
 * created, and onDestroyView detaches it. After that the presenter drives the screen through the
 * View interface: it pushes list items, opens time pickers with callbacks, reveals the save action
 * and closes the page.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.NotificationScheduleDayFragmentBinding
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.timeline.composer.BoundTimePickerDialog

class NotificationScheduleDayFragment : FAFragment(), NotificationScheduleDayMVPInterfaces.View {

    /**
     * Cleared in onDestroyView, so every use goes through a null-safe call.
     */
    private var binding: NotificationScheduleDayFragmentBinding? = null
    /**
     * Stays null when no arguments were supplied, and then every presenter call here does nothing.
     */
    private var presenter: NotificationScheduleDayMVPInterfaces.Presenter? = null
    /**
     * Created once per fragment instance, so it outlives each view and is reattached to every new
     * RecyclerView.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NotificationScheduleDayFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach in onViewCreated, so each view lifetime has one attach and one
        // detach.
        presenter?.detach()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The cast throws if the argument is missing or has another type; newInstance is what
            // stores it.
            val day = it.getSerializable(DAY_ARG) as NotificationScheduleViewModel.NotificationDayScheduleViewModel
            presenter = NotificationScheduleDayPresenter(day, model.eventBus, model.analytics)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            val toolbar = it.toolbar
            // The save item starts hidden; showSaveButton reveals it once a valid time has been
            // picked.
            toolbar.menu.findItem(R.id.action_save)?.isVisible = false

            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            toolbar.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.action_save) {
                    presenter?.onSaveClicked()
                }
                // Returning true marks every menu click as handled, including items other than
                // save.
                true
            }

            it.recyclerView.apply {
                layoutManager = LinearLayoutManager(this@NotificationScheduleDayFragment.context)
                // Stable ids can only be switched on while no RecyclerView observes the adapter.
                // Because the adapter outlives the view, the check skips the call when the flag is
                // already set.
                if (!this@NotificationScheduleDayFragment.adapter.hasStableIds()) this@NotificationScheduleDayFragment.adapter.setHasStableIds(true)
                adapter = this@NotificationScheduleDayFragment.adapter
            }

            // The presenter is attached only after the toolbar and list are ready, so anything
            // created pushes lands on a working view.
            presenter?.attach(this@NotificationScheduleDayFragment)
            presenter?.created()
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun updateToolbarTitle(textRes: Int) {
        binding?.toolbar?.setTitle(textRes)
    }

    override fun startLoadingDialog() {
        TODO("Not yet implemented")
    }

    override fun stopLoadingDialog() {
        TODO("Not yet implemented")
    }

    /**
     * Replaces the whole list. The selector actions call this with freshly built items after each
     * valid change.
     */
    override fun updateList(viewItems: List<ViewItem>) = adapter.replaceItems(viewItems)

    /**
     * A missing hour or minute defaults to 0, so a day without times opens the picker at 00:00;
     * the chosen values go to callback unchanged.
     */
    override fun openTimePicker(selectedHour: Int?, selectedMinute: Int?, callback: (hour: Int, minute: Int) -> Unit) {
        val dialog = BoundTimePickerDialog(requireContext(),
            R.style.DateTimePickerDialogTheme, { _: TimePicker, hour: Int, minute: Int ->
                callback(hour, minute)
            }, selectedHour ?: 0, selectedMinute ?: 0, true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun showSaveButton() { binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = true }

    override fun showTimeErrorDialog(@StringRes textRes: Int) {
        // context is null once the fragment is detached, and then no dialog appears.
        context?.apply {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.error_title_text))
                .setMessage(getString(textRes))
                .setPositiveButton(getString(R.string.ok)) { _, _ -> }
                .show()
        }
    }

    override fun closePage() {
        activity?.onBackPressed()
    }

    companion object {

        private const val DAY_ARG = "day_arg"

        /**
         * Stores the day in the arguments Bundle that onCreate reads back, so the model survives
         * fragment recreation.
         */
        fun newInstance(day: NotificationScheduleViewModel.NotificationDayScheduleViewModel) = NotificationScheduleDayFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(DAY_ARG, day)
            arguments = bundle
        }
    }
}
