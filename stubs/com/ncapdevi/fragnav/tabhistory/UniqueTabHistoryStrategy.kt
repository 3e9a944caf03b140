// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) tabhistory.UniqueTabHistoryStrategy: not served at the API the app calls.
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.FragNavSwitchController

/**
 * Tabs are remembered in the order last used, each tab once. Popping past a tab's root asks
 * [fragNavSwitchController] to switch to the previously used tab; with no earlier tab left,
 * popFragment returns false.
 */
class UniqueTabHistoryStrategy(val fragNavSwitchController: FragNavSwitchController) : NavigationStrategy()
