// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) tabhistory.NavigationStrategy: not served at the API the app calls.
package com.ncapdevi.fragnav.tabhistory

/** How [com.ncapdevi.fragnav.FragNavController.popFragment] behaves at the root of a tab. */
sealed class NavigationStrategy
