package com.dranotra.mobile.app.app_intro.splash

import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.app_intro.intro_carousel.IntroActivity
import com.dranotra.mobile.app.module.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, which the README's start command runs: the manifest's launcher
 * (SplashScreenActivity) against the API stand-in. Each test prints the activity that shows with its
 * visible texts and writes a screenshot to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : StubServerTest() {

    /**
     * Prints the activity class and its texts, then saves a PNG of the showing window.
     */
    private fun show(app: AppDriver, name: String) {
        println("Showing: ${app.activity.javaClass.name}")
        app.visibleTexts().forEach { println("    $it") }
        // The path is relative to the working directory of the test run.
        val file = File("target/$name.png")
        app.screenshot(file)
        println("Screenshot: ${file.absolutePath}")
    }

    /** Job 1: a new user, with no token stored, is routed from the splash screen to the intro. */
    @Test
    fun newUserSeesTheIntro() {
        val app = AppDriver().start()
        app.waitForActivity(IntroActivity::class.java)
        show(app, "start-intro")
    }

    /** Jobs 1 and 3: logging in lands on the timeline; a later start signs in from the stored token. */
    @Test
    fun userLogsInToTheTimelineAndIsKeptSignedIn() {
        val app = AppDriver().logIn()
        app.waitForActivity(MainActivity::class.java)
        // Scrolling is needed because the list lays out only the rows on screen.
        app.scrollTo("Company News: the new staff app is live")
        show(app, "start-timeline")

        // A fresh driver builds a new activity stack over the same app storage. It must reach the
        // timeline from the stored token, without the login screen.
        val again = AppDriver().start()
        again.waitForActivity(MainActivity::class.java)
        assertTrue(again.shows("My timeline"))
    }
}
