package com.dranotra.mobile.app.app_intro.splash

import android.os.Looper
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.app_intro.intro_carousel.IntroActivity
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The app's start (job 1): a new user, with no token stored, is routed from the splash screen to the intro. */
@RunWith(RobolectricTestRunner::class)
class StartTest : StubServerTest() {

    @Test
    fun newUserGoesFromSplashToIntro() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        val deadline = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(IntroActivity::class.java.name, next?.component?.className)
    }
}
