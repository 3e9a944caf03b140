package com.dranotra.mobile.app.events.details

import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsMVPInterfaces
import com.dranotra.mobile.app.module.events.details.EventDetailsPresenter
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.Date

/** Answering "going" on the event page (seeded "Summer BBQ", 801: 30 spots, 3 going, Anna has not answered). */
@RunWith(RobolectricTestRunner::class)
class EventDetailsPresenterTest : StubServerTest() {

    private class RecordingView : EventDetailsMVPInterfaces.View {
        val calls: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())
        override fun updateHeaderImage(imgURL: String?) {}
        override fun updateHeaderDate(startDate: Date, endDate: Date?, isFullDay: Boolean) {}
        override fun updateHeaderTitle(name: String, textColorRes: Int) {}
        override fun updateHeaderSpotsLeftInfo(spotsLeft: Int?, deadline: Date?) { calls += "spotsLeft($spotsLeft)" }
        override fun updateHeaderEventCanceledExtraInfo() { calls += "canceled" }
        override fun showHeaderExtraInfo(shouldShow: Boolean) {}
        override fun showHeaderButton(shouldShow: Boolean) {}
        override fun updateHeaderButtonNeutral() { calls += "buttonNeutral" }
        override fun updateHeaderButtonGoing() { calls += "buttonGoing" }
        override fun updateHeaderButtonNotGoing() { calls += "buttonNotGoing" }
        override fun updateHeaderButtonLoading(isLoading: Boolean) { calls += "loading($isLoading)" }
        override fun enableHeaderButton(enabled: Boolean) {}
        override fun showAttendedChip() {}
        override fun showActionSheet(sheet: ActionSheetDialog) {}
        override fun showAlert(title: Int?, bodyId: Int, negBtnId: Int?, posBtnId: Int, interfaceCallback: (() -> Unit)?) { calls += "alert" }
    }

    @Test
    fun goingTakesASpotAndPutsTheUserOnTheGuestList() {
        signIn()
        val event = model.eventDataManager.fetchEventDetails("801").blockingGet()
        val viewModel = EventViewModel(event)
        val view = RecordingView()
        val presenter = EventDetailsPresenter(viewModel, false, model, Schedulers.trampoline(), Schedulers.trampoline())
        presenter.attach(view)
        presenter.created()
        assertEquals(27, viewModel.remainingSpotsCount)

        presenter.changeAttendanceStatus(true)
        val until = System.currentTimeMillis() + 15_000
        while (!view.calls.contains("loading(false)") && System.currentTimeMillis() < until) Thread.sleep(20)
        presenter.detach()

        assertEquals(true, viewModel.isGoing)
        assertEquals(26, viewModel.remainingSpotsCount)
        assertTrue(view.calls.toString(), view.calls.takeLast(2) == listOf("buttonGoing", "spotsLeft(26)"))
        assertEquals("101", viewModel.usersPreview!!.first().id)
        val going = model.eventDataManager.fetchAttendingUsers("801", "going", null, null).blockingGet()
        assertTrue(going.data.any { it.id == "101" })
        assertEquals(26, model.eventDataManager.fetchEventDetails("801").blockingGet().remainingSpots)
    }
}
