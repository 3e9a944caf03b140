// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) FragNavSwitchController: not served at the API the app calls.
package com.ncapdevi.fragnav

/**
 * Called by a tab-history strategy when popping past a tab's root should return to an earlier tab;
 * the host is expected to switch the tab (usually through its bottom bar, which calls
 * [FragNavController.switchTab]).
 */
interface FragNavSwitchController {
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?)
}
