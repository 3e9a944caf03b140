package com.dranotra.mobile.app.jobs

import android.content.DialogInterface
import com.dranotra.mobile.app.AppDriver
import com.dranotra.mobile.app.OnePhotoGallery
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.app_intro.forgot_password.ForgotPasswordActivity
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.intro_carousel.IntroActivity
import com.dranotra.mobile.app.module.app_intro.login.LoginActivity
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.main.MainActivity
import android.provider.MediaStore
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Jobs 1–8: start-up and account, from the app's start (job 1 and the login itself: StartTest). */
@RunWith(RobolectricTestRunner::class)
class StartAccountJobsTest : StubServerTest() {

    private fun openLogin(): AppDriver {
        val app = AppDriver().start()
        app.waitForActivity(IntroActivity::class.java)
        app.tap(R.id.login_btn)
        app.waitForActivity(LoginActivity::class.java)
        return app
    }

    /** Job 2: the intro's help page lists the links of info.json; a link opens outside the app. */
    @Test
    fun introOpensHelp() {
        val app = AppDriver().start()
        app.waitForActivity(IntroActivity::class.java)
        app.tap("Help")
        app.waitForActivity(HelpActivity::class.java)
        app.tap("Privacy policy")
        assertEquals("https://dranotra.example/privacy", app.external.last().dataString)
    }

    /** Job 3: a wrong password is refused with the attempts left, and the user stays on the login. */
    @Test
    fun wrongPasswordShowsAttemptsLeft() {
        val app = openLogin()
        val attempts = server.log.count { it.startsWith("POST /v2/authenticate") }
        app.tap(R.id.login_btn)   // untouched fields: the button starts disabled
        assertEquals(attempts, server.log.count { it.startsWith("POST /v2/authenticate") })
        app.type(R.id.email, "anna@example.com").type(R.id.password, "wrong-one").tap(R.id.login_btn)
        app.waitFor("the error") { shows("Wrong email or password. 3 attempts left.") }
        assertTrue(app.activity is LoginActivity)
    }

    /** Job 1: booting an account of another white-label app shows the wrong-app alert, and no error alert on top of it. */
    @Test
    fun anotherAppsAccountGetsOnlyTheWrongAppAlertAtBoot() {
        openLogin().type(R.id.email, "wim@example.com").type(R.id.password, "secret123").tap(R.id.login_btn)
            .waitFor("the login's alert") { shows("Wrong app") }
        val app = AppDriver().start().waitFor("the boot's alert") { shows("Wrong app") }
        assertTrue(app.shows("Your organisation uses the Shelfie Crew app. Please download it to log in."))
    }

    /** Job 4: a reset request for the typed address reaches the server and the user is told. */
    @Test
    fun resetPassword() {
        val app = openLogin()
        app.tap(R.id.forgot_password)
        app.waitForActivity(ForgotPasswordActivity::class.java)
        app.tap(R.id.forgot_password_btn)   // untouched field: Send starts disabled
        assertTrue(server.log.none { it.startsWith("POST /v1/password/reset") })
        app.type(R.id.email, "anna@example.com").tap(R.id.forgot_password_btn)
        app.waitFor("the confirmation") { shows("We sent an email to anna@example.com") }
        assertTrue(server.log.contains("POST /v1/password/reset -> 200"))
    }

    /** Job 6: a user of two organisations switches to the other from More; the app boots into it. */
    @Test
    fun switchOrganisation() {
        val app = AppDriver().logIn("lisa@example.com")
        app.waitForActivity(MainActivity::class.java)
        app.tap("More").scrollTo("Switch organisation").tap("Switch organisation")
        app.tap("Dranotra Logistics")
        app.waitFor("the other organisation's timeline") { activity is MainActivity && shows("Logistics Hub") }
    }

    /** Job 6, trial check: switching to an organisation whose trial has expired is refused. */
    @Test
    fun switchToExpiredTrialIsRefused() {
        val app = AppDriver().logIn()
        app.waitForActivity(MainActivity::class.java)
        app.tap("More").scrollTo("Switch organisation").tap("Switch organisation")
        app.tap("Bakkerij Proef")
        app.waitFor("the trial dialog") { shows("Your trial has expired") }
        assertTrue(app.activity is SplashScreenActivity)
    }

    /** Job 7: switching network rebuilds the tabs and the timeline for it. */
    @Test
    fun switchNetwork() {
        val app = AppDriver().logIn()
        app.waitForActivity(MainActivity::class.java)
        app.tap("More").scrollTo("Switch community").tap("Switch community")
        app.tap("Rotterdam Store")
        app.tap("Timeline")
        app.waitFor("the other network's timeline") { shows("Rotterdam Store") }
    }

    /** Job 8: log out from More, after confirming, leads back to the intro and forgets the token. */
    @Test
    fun logOut() {
        val app = AppDriver().logIn()
        app.waitForActivity(MainActivity::class.java)
        app.tap("More").scrollTo("Log out").tap("Log out")
        app.dialogButton(DialogInterface.BUTTON_POSITIVE)
        app.waitForActivity(IntroActivity::class.java)
        assertEquals(null, model.commonStore.token)
    }

    /**
     * Job 5: a first login goes through onboarding: accept the privacy terms, choose a password,
     * pick a profile photo from the gallery; then the timeline opens.
     */
    @Test
    fun firstLoginOnboarding() {
        Robolectric.setupContentProvider(OnePhotoGallery::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionsHelper.STORAGE)

        val app = AppDriver().logIn("nina@example.com", "welcome123")
        app.waitForActivity(AppOnboardingActivity::class.java)
        // one dot per step; the current step's dot is the wide one
        val dots = app.view<ViewGroup>(R.id.dots_indicator)!!.getChildAt(0) as ViewGroup
        fun wideDot() = (0 until dots.childCount).maxBy { dots.getChildAt(it).findViewById<View>(R.id.dot).layoutParams.width }
        assertEquals(3, dots.childCount)
        assertEquals(0, wideDot())
        app.tap(R.id.accept_privacy_btn)
        app.screenshot(File("target/onboarding-password.png")) // a drawn frame carries the pager's scroll on
        app.waitFor("the second step's dot") { wideDot() == 1 }
        app.type(R.id.password, "newpass123").type(R.id.password_repeat, "newpass123").tap("Save password")
        app.waitFor("the weak-password error") { shows("with a capital letter") }
        app.type(R.id.password, "Newpass123").type(R.id.password_repeat, "Newpass123").tap("Save password")
        app.tap("Choose a photo")
        app.waitForActivity(MediaPickerActivity::class.java)
        app.waitFor("the photo") { view<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 2 }
        app.view<RecyclerView>(R.id.recyclerview)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.settle().tap("Done")
        app.waitForActivity(MainActivity::class.java)
        assertTrue(server.log.contains("POST /v1/users/me/picture -> 200"))
        assertEquals(false, model.commonStore.didForgotPassword)
    }
}
