/*
 * Shows a bottom sheet of choices built from a map of id to label, or id to a title and subtitle
 * pair, with an optional title, search filter and single or multi selection. The Builder gathers
 * settings and passes them to the constructor in order. onViewCreated seeds selectedItemList from
 * the preselected ids, sets up the search bar and title, and then setupOptions fills the adapter
 * with DynamicOptionItem rows. A tapped row runs its closure, which updates selectedItemList
 * through itemSelected and then sets the check icons on the adapter items. Single-select reports
 * the tapped id and dismisses at once, while multi-select collects ids and reports them only when
 * the sheet is canceled.
 */
package com.dranotra.mobile.app.module.forms.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FABottomSheetDialogFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.DynamicDropdownSheetDialogBinding
import com.dranotra.mobile.app.databinding.DynamicSheetDialogOptionBinding

/**
 * Every setting comes through the constructor and is held only in these properties, which is why
 * onCreate closes a sheet the system recreates.
 */
class DynamicDropdownSheetDialog(
    private var title: String? = null,
    private var titleRes: Int? = null,
    private var selectedItemIds: List<String>? = null,
    private var options: Map<String, String>? = null,
    private var optionsWithSubtitle: Map<String, Pair<String, String>>? = null,
    private var multiSelect: Boolean = false,
    private var withSearchBar: Boolean = false,
    private var searchHint: Int? = null,
    private var onItemsSelected: ((List<String>) -> Unit)? = null,
    private var onCanceled: (() -> Unit)? = null
) : FABottomSheetDialogFragment(), FABottomSheetDialogFragment.OnKeyboardStateChangeListener {

    /**
     * Declares a contract with a key-based selection callback and a cancel callback; nothing in
     * this class implements or calls it.
     */
    interface DialogActions {
        fun onActionSelected(key: String)
        fun onItemCanceled()
    }

    /**
     * Each setter returns the Builder, so calls can be chained before build().
     */
    class Builder {
        private var title: String? = null
        private var titleRes: Int? = null
        private var selectedItemIds: List<String>? = null
        private var options: Map<String, String>? = null
        private var optionsWithSubtitle: Map<String, Pair<String, String>>? = null
        private var multiSelect: Boolean = false
        private var onItemsSelected: ((List<String>) -> Unit)? = null
        private var onCanceled: (() -> Unit)? = null
        private var withSearchBar: Boolean = false
        private var searchHint: Int? = null

        fun title(title: String?) = apply { this.title = title }

        /**
         * Overloads title; a resource id set here wins over a string title, because onViewCreated
         * resolves titleRes first.
         */
        fun title(titleRes: Int) = apply { this.titleRes = titleRes }

        fun selectedItemIds(items: List<String>?) = apply { this.selectedItemIds = items }

        fun options(options: Map<String, String>) = apply { this.options = options }

        fun optionsWithSubtitle(optionsWithSubtitle: Map<String, Pair<String, String>>) = apply { this.optionsWithSubtitle = optionsWithSubtitle }

        fun multiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }

        fun onItemSelected(action: ((List<String>) -> Unit)?) = apply {
            onItemsSelected = action
        }

        fun onCanceled(action: (() -> Unit)?) = apply {
            onCanceled = action
        }

        /**
         * Turns the search bar on and stores its hint resource; without this call the bar is
         * hidden.
         */
        fun addSeachBar(searchHintRes: Int) = apply {
            withSearchBar = true
            searchHint = searchHintRes
        }

        /**
         * Arguments are positional and must stay in the constructor's parameter order, since
         * several of them share a type.
         */
        fun build() = DynamicDropdownSheetDialog(
            title,
            titleRes,
            selectedItemIds,
            options,
            optionsWithSubtitle,
            multiSelect,
            withSearchBar,
            searchHint,
            onItemsSelected,
            onCanceled
        )
    }

    private var binding: DynamicDropdownSheetDialogBinding? = null
    private val actionsAdapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Holds the ids checked during this session. In multi-select it is also the list handed to
     * onItemsSelected on cancel.
     */
    private val selectedItemList = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates has lost its options and callbacks, so it closes.
        if (savedInstanceState != null) dismiss()
        attachKeyboardListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DynamicDropdownSheetDialogBinding.inflate(inflater, container, false)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the list and search bar
        // stay above it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view binding once the view is gone; later calls reach it only through the
        // null-safe binding?.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies the preselected ids, so toggles never change the caller's list.
        selectedItemIds?.let {
            selectedItemList.addAll(it)
        }

        binding?.let { binding ->
            if (withSearchBar) {
                binding.searchBar.visibility = View.VISIBLE
                if (searchHint != null) {
                    binding.searchBar.setHint(searchHint!!)
                }
                binding.searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
                    override fun onClear() {
                        // Each rebuild is posted to the UI thread; if the fragment has no
                        // activity, no rebuild happens.
                        activity?.runOnUiThread {
                            // Clearing calls setupOptions with no filter, which restores the full
                            // list.
                            setupOptions()
                        }
                    }

                    override fun onSearch(searchQuery: String) {
                        activity?.runOnUiThread {
                            setupOptions(searchQuery)
                        }
                    }

                    override fun onSearchClicked(searchQuery: String) {
                        activity?.runOnUiThread {
                            setupOptions(searchQuery)
                        }
                    }
                })
            } else {
                binding.searchBar.visibility = View.GONE
            }

            // titleRes takes priority over title. If neither is set, the title view is hidden.
            val titleString = titleRes?.let {
                view.context.getString(it)
            } ?: title

            titleString?.let {
                binding.dialogTitle.text = titleString
                binding.dialogTitle.visibility = View.VISIBLE
            } ?: view.let {
                binding.dialogTitle.visibility = View.GONE
            }

            binding.actionsRecyclerView.layoutManager = LinearLayoutManager(view.context)
            binding.actionsRecyclerView.adapter = actionsAdapter
            setupOptions()
        }
    }

    /**
     * Rebuilds the whole list on every search change; the check marks are taken from
     * selectedItemList, so in multi-select an item toggled during this session keeps its
     * current mark after the filter changes.
     */
    private fun setupOptions(filter: String? = null) {
        // Matching ignores case. For example, the filter "ban" keeps "Banana" and drops "Cherry".
        options?.let { options ->
            val filteredOptions = if (filter != null) {
                options.filter { entry ->
                    entry.value.contains(filter, true)
                }
            } else {
                options
            }

            actionsAdapter.replaceItems(filteredOptions.map {
                DynamicOptionItem(
                    optionId = it.key,
                    text = it.value,
                    selectedItem = isOptionItemSelected(it.key),
                    action = setupOptionsItemSelectAction(it)
                )
            })
        }

        // Subtitle options match on either the title or the subtitle. When both maps are set, this
        // list is handed to replaceItems after the plain one.
        optionsWithSubtitle?.let { options ->
            val filteredOptions = if (filter != null) {
                options.filter { entry ->
                    entry.value.first.contains(filter, true) ||
                            entry.value.second.contains(filter, true)
                }
            } else {
                options
            }
            actionsAdapter.replaceItems(filteredOptions.map {
                DynamicOptionItem(
                    optionId = it.key,
                    text = it.value.first,
                    subText = it.value.second,
                    selectedItem = isOptionItemSelected(it.key),
                    action = setupOptionsItemSelectAction(it)
                )
            })
        }
    }

    /**
     * The closure keeps the entry, so a tap always acts on that row's key, even after a filter
     * change rebuilds the list.
     */
    private fun setupOptionsItemSelectAction(option: Map.Entry<String, String>): () -> Unit {
        return {
            itemSelected(option.key)

            if (multiSelect) {
                // Toggle example: with ["a"] selected, a tap on "a" removes it, isItemSelected
                // returns false, and the row's icon is hidden.
                checkOptionItem(actionsAdapter, option.key, isItemSelected(option.key))
            } else {
                // Single-select clears every mark before checking the tapped row. This runs after
                // itemSelected has already reported the id and dismissed.
                uncheckAllOptionItem(actionsAdapter)
                checkOptionItem(actionsAdapter, option.key)
            }
        }
    }

    /**
     * Both overloads erase to a Map.Entry parameter on the JVM, so this one needs a distinct JVM
     * name to avoid a signature clash.
     */
    @JvmName("setupPairOptionsItemSelectAction")
    private fun setupOptionsItemSelectAction(option: Map.Entry<String, Pair<String, String>>): () -> Unit {
        return {
            itemSelected(option.key)

            if (multiSelect) {
                checkOptionItem(actionsAdapter, option.key, isItemSelected(option.key))
            } else {
                uncheckAllOptionItem(actionsAdapter)
                checkOptionItem(actionsAdapter, option.key)
            }
        }
    }

    /**
     * Looks up the row by optionId among the current adapter items. If the row is filtered out,
     * nothing changes on screen.
     */
    private fun checkOptionItem(adapter: BasicRecyclerAdapter<ViewItem>, optionId: String, shouldCheck: Boolean = true) {
        val item = adapter.items.find {
            (it is DynamicOptionItem) && it.optionId == optionId
        } as? DynamicOptionItem

        item?.checkItem(shouldCheck)
    }

    private fun uncheckAllOptionItem(adapter: BasicRecyclerAdapter<ViewItem>) {
        adapter.items.filterIsInstance<DynamicOptionItem>().forEach {
            it.checkItem(false)
        }
    }

    /**
     * Multi-select toggles membership in selectedItemList. Single-select reports a one-item list
     * and closes the sheet, without touching selectedItemList.
     */
    private fun itemSelected(itemId: String) {
        if (multiSelect) {
            if (selectedItemList.contains(itemId)) {
                selectedItemList.remove(itemId)
            } else {
                selectedItemList.add(itemId)
            }
        } else {
            onItemsSelected?.invoke(mutableListOf(itemId))
            dismiss()
        }
    }

    private fun isOptionItemSelected(optionItemId: String): Boolean {
        return selectedItemList.contains(optionItemId)
    }

    private fun isItemSelected(itemId: String): Boolean {
        return selectedItemList.contains(itemId)
    }

    /**
     * Cancel is the only point where multi-select hands out its result, and it passes the live
     * list. Single-select reports onCanceled instead, so a sheet that was dismissed after a pick
     * does not report a cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (multiSelect) {
            onItemsSelected?.invoke(selectedItemList)
        } else {
            onCanceled?.invoke()
        }
    }

    /**
     * Moves focus to the search bar when the keyboard opens and clears it when the keyboard
     * closes.
     */
    override fun onKeyboardOpened() {
        binding?.searchBar?.focus(true)
    }

    override fun onKeyboardClosed() {
        binding?.searchBar?.focus(false)
    }

    /**
     * A row model that keeps its own selected state, so the check icon is correct again each time
     * the row is rebound after scrolling.
     */
    class DynamicOptionItem(
        val optionId: String,
        private val text: String? = null,
        private val subText: String? = null,
        private var selectedItem: Boolean = false,
        private val action: (() -> Unit)
    ) : ViewItem(R.layout.dynamic_sheet_dialog_option) {
        private var binding: DynamicSheetDialogOptionBinding? = null

        override fun bind(view: View) {
            // Reuses a binding already attached to the recycled view, or creates one.
            binding = DataBindingUtil.findBinding(view) ?: DynamicSheetDialogOptionBinding.bind(view)

            // The click listener is set again on each bind, so a recycled view always runs the
            // current row's action.
            view.setOnClickListener {
                action()
            }

            binding?.let { listBinding ->
                listBinding.actionName.text = text
                listBinding.actionSubtitle.apply {
                    if (subText != null) {
                        visibility = View.VISIBLE
                        text = subText
                    } else {
                        visibility = View.GONE
                    }
                }
                checkItem(selectedItem)
            }
        }

        /**
         * Stores the state before touching the view, so a row with no binding yet still shows the
         * right mark when it is later bound.
         */
        fun checkItem(shouldCheck: Boolean) {
            selectedItem = shouldCheck
            binding?.let { listBinding ->
                listBinding.selectedIcon.visibility = if (shouldCheck) View.VISIBLE else View.GONE
            }
        }
    }
}
