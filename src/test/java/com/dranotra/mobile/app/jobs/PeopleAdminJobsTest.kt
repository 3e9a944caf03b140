package com.dranotra.mobile.app.jobs

import android.widget.EditText
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.StubServerTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleAdminJobsTest : StubServerTest() {

    private fun AppDriver.p(label: String) = println("PROBE $label: " + describe())

    private fun AppDriver.search(text: String): AppDriver {
        val bar = view<android.view.View>(R.id.search_bar)!!
        fun first(v: android.view.View): EditText? = v as? EditText ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { first(g.getChildAt(it)) } }
        val edit = first(bar)!!
        edit.requestFocus()
        edit.setText(text)
        return settle(2500)
    }

    @Test
    fun probeColleagues() {
        val app = AppDriver().logIn()
        try {
            app.tap("More").tap("Colleagues").settle(1000)
            app.search("carla")
            app.p("search")
            app.tap("Carla Smit").settle(1500)
            app.p("profile")
            try { app.tap(R.id.call_button); println("EXT " + app.external) } catch (e: Throwable) { println("CALLFAIL $e") }
            try { app.tap(R.id.chat_button).settle(1500); app.p("chat") } catch (e: Throwable) { println("CHATFAIL $e") }
        } finally { println("LOG " + server.log.takeLast(15)) }
    }

    @Test
    fun probeMyProfile() {
        val app = AppDriver().logIn()
        try {
            app.tap("More").tap("View profile").settle(1500)
            app.p("myprofile")
        } finally { println("LOG " + server.log.takeLast(10)) }
    }

    @Test
    fun probeStatus() {
        val app = AppDriver().logIn()
        try {
            app.tap("More").tap("On a break").settle(1500)
            app.p("status")
        } finally { println("LOG " + server.log.takeLast(10)) }
    }

    @Test
    fun probeAdmin() {
        val app = AppDriver().logIn("admin@example.com", "admin123")
        try {
            app.tap("More").settle(1000)
            app.p("more")
            app.scrollTo("Admin")
            app.p("more2")
            app.tap("User management").settle(1500)
            app.p("requests")
        } finally { println("LOG " + server.log.takeLast(10)) }
    }
}
