/*
 * Takes the caller's current audience choice in through Contract, shows it as a switch row
 * followed by checkbox rows, and hands the edited choice back when Back is pressed. The starting
 * state is read from the intent in onPostCreate, after onCreate has attached the adapter, and is
 * held in allNetworkSelected and selectedFunctionIds. Each cell callback updates these fields
 * first and then redraws the matching cells through the private adapter extensions at the end of
 * the file. Only the two return keys are public; the input keys stay private to Contract and the
 * activity.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.select_functions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithCheckbox
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithSwitch
import com.dranotra.mobile.app.databinding.ActivitySelectFunctionsBinding

/**
 * Chooses who an exchange is offered to: the whole community (the switch row) or one or more
 * functions of the current organisation (the checkbox rows). The two exclude each other: turning
 * the switch on clears every function, checking a function turns the switch off.
 *
 * Back returns the choice; with neither the switch on nor a function checked the page is cancelled
 * and the form keeps its earlier choice.
 */
class SelectFunctionsActivity : BaseActivity() {

    /**
     * Set in onCreate; networkSwitched also uses it to post work onto the list.
     */
    private lateinit var binding: ActivitySelectFunctionsBinding

    /**
     * Created with the activity and attached empty in onCreate; its rows arrive in onPostCreate.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Mirrors the switch row; while it is true the function list is kept empty.
     */
    private var allNetworkSelected = false

    /**
     * Kept in the order they were checked.
     */
    private val selectedFunctionIds = mutableListOf<String>()

    /**
     * Input that createIntent puts into the intent; the function ids are copied into an ArrayList
     * because the intent stores string lists in that form.
     */
    class SelectFunctionsConfig(
        val allNetworksSelected: Boolean,
        val selectedFunctionIds: List<String>,
        val selectedNetworkId: String,
    )

    /**
     * Both values stay null when success is false; parseResult fills both on success, and the id
     * list may be empty when the switch is on.
     */
    class SelectFunctionsResult(
        val success: Boolean,
        val allNetworkSelected: Boolean? = null,
        val functionIdsSelected: List<String>? = null,
    )

    class Contract : ActivityResultContract<SelectFunctionsConfig, SelectFunctionsResult>() {

        override fun createIntent(context: Context, input: SelectFunctionsConfig): Intent {
            return Intent(context, SelectFunctionsActivity::class.java)
                .putExtra(ALL_NETWORK_SELECTED_EXTRA, input.allNetworksSelected)
                .putStringArrayListExtra(FUNCTION_IDS_EXTRA, ArrayList(input.selectedFunctionIds))
                .putExtra(NETWORK_ID_EXTRA, input.selectedNetworkId)
        }

        /**
         * Success only with RESULT_OK; a cancelled page gives no values.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SelectFunctionsResult {
            // A missing intent is treated like a cancel, so a result is never built from absent
            // extras.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return SelectFunctionsResult(false)
            }
            // Missing extras fall back to false and an empty list; for example, a switch-only
            // result parses as (true, true, []).
            return SelectFunctionsResult(
                true,
                intent.getBooleanExtra(ALL_NETWORK_SELECTED_RETURN_EXTRA, false),
                intent.getStringArrayListExtra(FUNCTION_IDS_RETURN_EXTRA).orEmpty(),
            )
        }
    }

    companion object {
        private const val ALL_NETWORK_SELECTED_EXTRA = "all_network_selected_extra"
        private const val FUNCTION_IDS_EXTRA = "function_ids_extra"
        private const val NETWORK_ID_EXTRA = "network_id_extra"

        /**
         * Public so the raw returned intent can be read with the same keys that parseResult uses.
         */
        const val ALL_NETWORK_SELECTED_RETURN_EXTRA = "all_network_selected_return_extra"
        const val FUNCTION_IDS_RETURN_EXTRA = "function_ids_return_extra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectFunctionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.add_exchange_functions_placeholder, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The state always starts from the caller's intent; savedInstanceState is not read.
        allNetworkSelected = intent.getBooleanExtra(ALL_NETWORK_SELECTED_EXTRA, false)
        selectedFunctionIds.clear()
        // The switch wins over stale function ids, as the two cannot both be chosen.
        if (!allNetworkSelected) {
            selectedFunctionIds.addAll(intent.getStringArrayListExtra(FUNCTION_IDS_EXTRA).orEmpty())
        }

        // Built only after both fields are set, since createViewItems reads them to give each cell
        // its starting check.
        adapter.replaceItems(createViewItems())
    }

    override fun onBackPressed() {
        // Example: with the switch off and ids [a], Back returns OK with (false, [a]); with the
        // switch off and no ids, it returns RESULT_CANCELED, which parseResult turns into
        // success=false.
        if (allNetworkSelected || selectedFunctionIds.isNotEmpty()) {
            setResult(
                RESULT_OK,
                Intent()
                    .putExtra(ALL_NETWORK_SELECTED_RETURN_EXTRA, allNetworkSelected)
                    .putStringArrayListExtra(FUNCTION_IDS_RETURN_EXTRA, ArrayList(selectedFunctionIds)),
            )
        } else {
            setResult(RESULT_CANCELED)
        }
        finishWithSlideOutAnimation()
    }

    /**
     * The switch row, then the current organisation's functions sorted by name.
     */
    private fun createViewItems(): List<ViewItem> {
        val userDataManager = model.userDataManager
        val organisationId = userDataManager.currentOrganisation.id
        // Only functions of the current organisation are listed; the lowercase sort puts "alpha"
        // before "Beta" whatever their case.
        val functions = userDataManager.currentFunctions
            .filter { it.organizationId == organisationId }
            .sortedBy { it.name.lowercase() }

        val items = mutableListOf<ViewItem>()
        items.add(
            SelectionCellWithSwitch(
                R.string.add_exchange_all_community_title,
                R.string.add_exchange_all_community_body,
                allNetworkSelected,
            ) { checked -> networkSwitched(checked) },
        )
        // The last-row flag is true only at index size-1, so with 3 functions only index 2 gets
        // it; with no functions only the switch row is shown.
        functions.forEachIndexed { index, function ->
            items.add(
                SelectionCellWithCheckbox(
                    function.id,
                    function.name,
                    selectedFunctionIds.contains(function.id),
                    index == functions.size - 1,
                ) { selected -> functionSelected(function.id, selected) },
            )
        }
        return items
    }

    /**
     * Switch callback: turning the switch off only resets the flag and checks no function, so
     * pressing Back right after that cancels.
     */
    private fun networkSwitched(checked: Boolean) {
        allNetworkSelected = checked
        if (checked) {
            // The ids are cleared at once, so a Back pressed before the posted redraw already
            // returns no functions.
            selectedFunctionIds.clear()
            // Posted, as the switch callback runs while the RecyclerView may be laying out.
            binding.recyclerView.post { adapter.uncheckAllFunctionCells() }
        }
    }

    /**
     * Checkbox callback: an id is added only once, so checking it again keeps a single entry and
     * the order of first checks.
     */
    private fun functionSelected(functionId: String, selected: Boolean) {
        if (selected) {
            if (!selectedFunctionIds.contains(functionId)) selectedFunctionIds.add(functionId)
            if (allNetworkSelected) {
                allNetworkSelected = false
                // The flag is reset directly rather than through networkSwitched; the switch cell
                // is only redrawn as unchecked.
                adapter.uncheckNetworkSwitchCell()
            }
        } else {
            selectedFunctionIds.remove(functionId)
        }
        // Runs for both check and uncheck, so the cell's stored state matches the list when the
        // row is rebound.
        adapter.updateCellSelection(functionId, selected)
    }
}

/**
 * Only cells that are checked are flipped and redrawn; each cell's own index is looked up so
 * notifyItemChanged targets its row.
 */
private fun BasicRecyclerAdapter<ViewItem>.uncheckAllFunctionCells() {
    items.forEach { cell ->
        if (cell is SelectionCellWithCheckbox) {
            items.indexOf(cell)
                .takeIf { it > -1 }
                ?.let { index ->
                    if (cell.selected) {
                        cell.selected = false
                        notifyItemChanged(index)
                    }
                }
        }
    }
}

/**
 * Finds the first checkbox cell with this id; an unknown id leaves everything unchanged.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateCellSelection(id: String, selected: Boolean) {
    var index = items
        .indexOfFirst { it is SelectionCellWithCheckbox && it.id == id }

    if (index == -1) {
        return
    }

    (items[index] as SelectionCellWithCheckbox).selected = selected
    notifyItemChanged(index)
}

/**
 * Returns early when there is no switch row or it is already off, so no redraw is requested.
 */
private fun BasicRecyclerAdapter<ViewItem>.uncheckNetworkSwitchCell() {
    var index = items
        .indexOfFirst { it is SelectionCellWithSwitch }

    if (index == -1) {
        return
    }

    val networkSwitchCell = items[index] as SelectionCellWithSwitch

    if (!networkSwitchCell.isChecked) {
        return
    }

    networkSwitchCell.isChecked = false
    notifyItemChanged(index)
}
