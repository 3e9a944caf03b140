// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) FragNavLogger: not served at the API the app calls.
package com.ncapdevi.fragnav

/** Receives the errors [FragNavController] recovers from (for example a saved state it cannot read). */
interface FragNavLogger {
    fun error(message: String, throwable: Throwable)
}
