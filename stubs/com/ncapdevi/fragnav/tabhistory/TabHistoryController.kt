// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) tab history controllers (internal): not served at the API the app calls.
package com.ncapdevi.fragnav.tabhistory

import android.os.Bundle
import com.ncapdevi.fragnav.FragNavTransactionOptions

/**
 * Tab history kept by [com.ncapdevi.fragnav.FragNavController] for its [NavigationStrategy].
 * [tryPop] pops up to n fragments off the current tab's stack and returns how many it popped.
 */
internal abstract class TabHistoryController {
    abstract fun switchTab(index: Int)
    abstract fun popFragments(
        popDepth: Int,
        transactionOptions: FragNavTransactionOptions?,
        tryPop: (Int, FragNavTransactionOptions?) -> Int,
    ): Boolean

    open fun onSaveInstanceState(outState: Bundle) {}
    open fun restoreFromBundle(savedInstanceState: Bundle) {}

    companion object {
        /**
         * Only these two strategies exist here; the library also has UnlimitedTabHistoryStrategy,
         * which keeps every switch in the history.
         */
        fun create(strategy: NavigationStrategy): TabHistoryController = when (strategy) {
            is UniqueTabHistoryStrategy -> UniqueTabHistoryController(strategy)
            is CurrentTabStrategy -> CurrentTabHistoryController()
        }
    }
}

internal class CurrentTabHistoryController : TabHistoryController() {
    override fun switchTab(index: Int) {}

    override fun popFragments(
        popDepth: Int,
        transactionOptions: FragNavTransactionOptions?,
        tryPop: (Int, FragNavTransactionOptions?) -> Int,
    ): Boolean = tryPop(popDepth, transactionOptions) > 0
}

internal class UniqueTabHistoryController(
    private val strategy: UniqueTabHistoryStrategy,
) : TabHistoryController() {
    /** Tabs in order of last use, most recent last, each at most once. */
    private val tabHistory = LinkedHashSet<Int>()

    override fun switchTab(index: Int) {
        tabHistory.remove(index)
        tabHistory.add(index)
    }

    override fun popFragments(
        popDepth: Int,
        transactionOptions: FragNavTransactionOptions?,
        tryPop: (Int, FragNavTransactionOptions?) -> Int,
    ): Boolean {
        var remaining = popDepth
        var changed = false
        while (remaining > 0) {
            val popped = tryPop(remaining, transactionOptions)
            if (popped > 0) {
                changed = true
                remaining -= popped
            } else if (tabHistory.size > 1) {
                // Leave the current tab and go back to the one used before it. Both leave the
                // history; the switch puts the target back in as the most recent.
                val list = tabHistory.toList()
                val current = list[list.size - 1]
                val target = list[list.size - 2]
                tabHistory.remove(current)
                tabHistory.remove(target)
                strategy.fragNavSwitchController.switchTab(target, transactionOptions)
                changed = true
                remaining--
            } else {
                break
            }
        }
        return changed
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putIntArray(EXTRA_TAB_HISTORY, tabHistory.toIntArray())
    }

    override fun restoreFromBundle(savedInstanceState: Bundle) {
        tabHistory.clear()
        savedInstanceState.getIntArray(EXTRA_TAB_HISTORY)?.forEach { tabHistory.add(it) }
    }

    private companion object {
        const val EXTRA_TAB_HISTORY = "com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryController:TAB_HISTORY"
    }
}
