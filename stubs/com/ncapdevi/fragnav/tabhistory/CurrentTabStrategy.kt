// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) tabhistory.CurrentTabStrategy: not served at the API the app calls.
package com.ncapdevi.fragnav.tabhistory

/** Pops stay within the current tab: at its root, popFragment returns false. The default. */
class CurrentTabStrategy : NavigationStrategy()
