package com.dranotra.mobile.app.appstate

import android.os.Handler
import android.os.Looper
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

/**
 * The app's single Otto event bus. Subscribers may register from any thread, and every event is
 * delivered on the main thread: a post from a background thread (a socket or upload callback, for
 * example) is handed to the main looper first, so @Subscribe methods can touch views.
 */
class FaBus private constructor() : Bus(ThreadEnforcer.ANY) {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun post(event: Any) {
        // On the main thread the event is delivered before post returns. From another thread it is
        // delivered later, after post has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event)
        } else {
            mainHandler.post { super@FaBus.post(event) }
        }
    }

    companion object {
        /**
         * lazy is synchronized by default, so only one bus exists even if the first calls race.
         */
        private val bus: FaBus by lazy { FaBus() }

        @JvmStatic
        fun getInstance(): FaBus = bus
    }
}
