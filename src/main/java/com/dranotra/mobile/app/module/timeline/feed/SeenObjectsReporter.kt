package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.analytics.PostObjectSeenRequest
import com.dranotra.mobile.app.event.SeenObjectEvent
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Reports the timeline objects the user has seen. Message cards post a SeenObjectEvent each time
 * an unseen message is drawn; this listener sends each object once per app session to
 * `POST /v2/seen_objects` (a failed request lets the next drawing of the card try again). It lives
 * as long as the app: start() registers it on the bus, stop() ends it.
 */
class SeenObjectsReporter @JvmOverloads constructor(
    private val apiService: ApiService,
    private val eventBus: Bus,
    private val subscribeOn: Scheduler = Schedulers.io(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) {

    /**
     * Ids already sent or in flight. They are kept across stop() and start(), so a restart does
     * not resend them.
     */
    private val reportedObjectIds = mutableSetOf<String>()
    private val disposeBag = CompositeDisposable()
    private var started = false

    fun start() {
        // Guarded so the bus sees at most one registration, which stop() undoes exactly once.
        if (started) return
        started = true
        eventBus.register(this)
    }

    fun stop() {
        if (!started) return
        started = false
        eventBus.unregister(this)
        // clear, not dispose: requests in flight are cancelled, but the bag can still take new
        // ones after a later start().
        disposeBag.clear()
    }

    @Subscribe
    fun onEvent(event: SeenObjectEvent) {
        val objectId = event.objectId
        // add returns false for an id already present. The id is marked before the request, so a
        // repeat event while it is in flight sends nothing.
        if (objectId.isEmpty() || !reportedObjectIds.add(objectId)) return

        // Each request carries one id, although the request takes a list.
        disposeBag.add(
            apiService.postSeenObjects(PostObjectSeenRequest(listOf(objectId)))
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({}, { error ->
                    reportedObjectIds.remove(objectId)
                    // Runs on observeOn. Because the id was unmarked just above, the next drawing
                    // of the card reports it again.
                    FACrashLogger.logException(error)
                })
        )
    }
}
