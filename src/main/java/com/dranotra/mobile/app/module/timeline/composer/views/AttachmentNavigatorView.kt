/*
 * Shows attachment options in two forms: a horizontal row with the first few items plus a "more"
 * button, and a vertical bottom sheet listing every item. The init block reads the starting form
 * from XML attributes, and setupItems fills both lists and creates the sheet behavior. Until
 * setupItems has run with enough items, isExpanded returns false and collapse and expand do
 * nothing. Changes in the sheet's state slide the row in or out and report to the listener using
 * this class's own STATE constants. The enable, update, add and remove methods find items by tag
 * in the adapters.
 */
package com.dranotra.mobile.app.module.timeline.composer.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.widgets.SpanningLinearLayoutManager
import com.dranotra.mobile.app.databinding.AttachmentNavigatorViewBinding
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorCollapsedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorExpandedItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorItem
import com.dranotra.mobile.app.module.timeline.composer.cells.AttachmentNavigatorTAG
import com.google.android.material.bottomsheet.BottomSheetBehavior

class AttachmentNavigatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val collapsedListAdapter = BasicRecyclerAdapter<AttachmentNavigatorItem>()
    private val expandedListAdapter = BasicRecyclerAdapter<AttachmentNavigatorItem>()
    private lateinit var sheetBehavior: BottomSheetBehavior<View>
    private lateinit var binding: AttachmentNavigatorViewBinding
    private var collapseCallbackAction: (() -> Unit)? = null
    private var stateChangeListener: ((state: Int) -> Unit)? = null
    /**
     * Set only from the XML state attribute and read only when setupItems picks the starting sheet
     * state.
     */
    private var showExpanded = false

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = AttachmentNavigatorViewBinding.inflate(inflater, this, true)
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AttachmentNavigatorView)
            // A missing attribute defaults to STATE_COLLAPSED, and any value other than
            // STATE_EXPANDED also means collapsed.
            showExpanded =
                when (typedArray.getInt(R.styleable.AttachmentNavigatorView_state, STATE_COLLAPSED)) {
                    STATE_COLLAPSED -> false
                    STATE_EXPANDED -> true
                    else -> false
                }
            typedArray.recycle()
        }
    }

    @SuppressLint("RestrictedApi")
    fun setupItems(
        attachmentNavigatorItems: List<AttachmentNavigatorItem>,
        moreButton: AttachmentNavigatorItem
    ) {
        binding.rootView.visibility = View.VISIBLE
        // With fewer than four items the view is made visible but nothing else is set up, so
        // sheetBehavior stays uninitialized. With exactly four items setup goes on as normal.
        if (attachmentNavigatorItems.size < MAX_NO_OF_COLLAPSED_ITEMS) return

        // Setup collapsed list of items
        binding.collapsedAttachmentComposer.collapsedItemList.layoutManager =
            SpanningLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.collapsedAttachmentComposer.collapsedItemList.adapter = collapsedListAdapter
        // The row takes the first four items and then the more button, giving five cells. For
        // example, with six items the row shows items one to four plus more, while the expanded
        // list below shows all six.
        collapsedListAdapter.replaceItems(attachmentNavigatorItems.take(MAX_NO_OF_COLLAPSED_ITEMS)
            .map {
                AttachmentNavigatorCollapsedItem(
                    it.tag,
                    it.iconRes,
                    it.isClickable,
                    it.action
                )
            })
        collapsedListAdapter.addAll(mutableListOf(moreButton))

        // Setup expanded list of items
        val dividerItemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.list_item_divider)
        if (dividerDrawable != null) dividerItemDecoration.setDrawable(dividerDrawable)

        binding.expandedAttachmentComposer.expandedItemList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.expandedAttachmentComposer.expandedItemList.addItemDecoration(dividerItemDecoration)
        binding.expandedAttachmentComposer.expandedItemList.adapter = expandedListAdapter
        // Each item is copied into an expanded cell that also carries its title resource. The
        // collapsed copies above carry no title.
        expandedListAdapter.replaceItems(attachmentNavigatorItems.map {
            AttachmentNavigatorExpandedItem(
                it.tag,
                it.iconRes,
                it.titleRes,
                it.isClickable,
                it.action
            )
        })

        // Setup bottom sheet behavior
        sheetBehavior = BottomSheetBehavior.from(binding.expandedAttachmentComposer.bottomSheet)
        // Only the expanded and hidden states act. Collapsed, dragging and settling are ignored,
        // so the listener hears about no other states.
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        showCollapsedView(false)
                        stateChangeListener?.invoke(STATE_EXPANDED)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {}
                    BottomSheetBehavior.STATE_DRAGGING -> {}
                    BottomSheetBehavior.STATE_SETTLING -> {}
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        showCollapsedView(true)
                        stateChangeListener?.invoke(STATE_COLLAPSED)
                        // Run the pending collapse action once
                        collapseCallbackAction?.let {
                            it.invoke()
                            // Cleared after one run so that a later hide, for example one caused
                            // by the user dragging the sheet away, does not run it again.
                            collapseCallbackAction = null
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // Collapsed here maps to STATE_HIDDEN, so the sheet starts fully off screen rather than
        // peeking. While the sheet is expanded the row starts pushed down, and it starts in place
        // otherwise.
        if (showExpanded) {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            binding.collapsedAttachmentComposer.collapsedItemContainer.translationY = 210f
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            binding.collapsedAttachmentComposer.collapsedItemContainer.translationY = 0f
        }
    }

    fun isExpanded(): Boolean {
        if (!::sheetBehavior.isInitialized) return false
        return sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED
    }

    fun collapse(action: (() -> Unit)? = null) {
        // Calls made before the first layout are ignored, and in that case the given action is
        // never invoked.
        if (!isLaidOut) return
        if (!::sheetBehavior.isInitialized) return
        // When the sheet is open, the action is kept until the callback sees STATE_HIDDEN. When it
        // is not open, the action runs at once. A second collapse before the hide finishes
        // replaces the stored action.
        if (isExpanded()) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            collapseCallbackAction = action
        } else action?.invoke()
    }

    fun expand() {
        if (!isLaidOut) return
        if (!::sheetBehavior.isInitialized) return
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun setOnStateChangeListener(action: (state: Int) -> Unit) {
        stateChangeListener = action
    }

    private fun showCollapsedView(shouldShow: Boolean) {
        // The row slides down by its own height over 100 ms when hiding and back to zero when
        // showing. It becomes VISIBLE as the show starts and GONE only after the hide finishes, so
        // it stays visible while it slides out.
        binding.collapsedAttachmentComposer.collapsedItemContainer.animate()
            .translationY(
                if (shouldShow) 0f else binding.collapsedAttachmentComposer.collapsedItemContainer.height.toFloat()
            )
            .withStartAction {
                if (shouldShow) binding.collapsedAttachmentComposer.collapsedItemContainer.visibility =
                    View.VISIBLE
            }
            .withEndAction {
                if (!shouldShow) binding.collapsedAttachmentComposer.collapsedItemContainer.visibility =
                    View.GONE
            }
            .setDuration(100)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun enableItem(tag: AttachmentNavigatorTAG, enabled: Boolean) {
        // Only the first item with the tag in each adapter is changed, and a tag that is not found
        // is skipped silently.
        expandedListAdapter.items.firstOrNull { it.tag == tag }?.isEnabled = enabled
        collapsedListAdapter.items.firstOrNull { it.tag == tag }?.isEnabled = enabled
    }

    fun updateItem(tag: AttachmentNavigatorTAG, iconRes: Int, textRes: Int) {
        expandedListAdapter.items.firstOrNull { it.tag == tag }?.updateItem(iconRes, textRes)
        // The collapsed cell gets only the icon because collapsed items have no text.
        collapsedListAdapter.items.firstOrNull { it.tag == tag }?.updateItem(iconRes)
    }

    fun removeViewFromExpandedList(tag: AttachmentNavigatorTAG) {
        // Removes only from the expanded list, so the collapsed row keeps its cell. An unknown tag
        // leaves the list unchanged.
        expandedListAdapter.items.indexOfFirst { it.tag == tag }.let { index ->
            if (index == -1) return
            expandedListAdapter.remove(expandedListAdapter.items[index])
        }
    }

    fun addViewToExpandedList(item: AttachmentNavigatorItem) {
        // A tag that is already present blocks the add, so duplicates are not created. The item is
        // appended at the end exactly as passed, without the expanded wrapping that setupItems
        // applies.
        expandedListAdapter.items.indexOfFirst { it.tag == item.tag }.let { index ->
            if (index != -1) return
            expandedListAdapter.addAll(listOf(item))
        }
    }

    companion object {
        /**
         * Also the minimum number of items that setupItems needs before it builds anything.
         */
        const val MAX_NO_OF_COLLAPSED_ITEMS = 4
        /**
         * These values are what the state listener receives and what the XML state attribute uses.
         * They are separate from the BottomSheetBehavior constants.
         */
        const val STATE_COLLAPSED = 0
        const val STATE_EXPANDED = 1
    }
}
