/*
 * Drives LoginPresenter directly against the StubServerTest backend. A RecordingView turns each
 * screen callback into a string, with the argument in parentheses where the test needs it. Both
 * schedulers are trampoline, so the presenter's Rx chains run on the calling thread. Replies may
 * still land later, so each test polls the log with await before asserting. One test follows four
 * wrong passwords down to the lockout. The other saves the info document first, so the
 * trial-expired dialog can carry its sales meeting link.
 */
package com.dranotra.mobile.app.app_intro.login

import android.net.ConnectivityManager
import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.module.app_intro.login.LoginMVPInterfaces
import com.dranotra.mobile.app.module.app_intro.login.LoginPresenter
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** LoginPresenter's answers to a failed sign-in and to an account whose only organisation has expired. */
@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest : StubServerTest() {

    /** Records what the presenter asks of the screen; callbacks may come from OkHttp's thread. */
    private class RecordingView : LoginMVPInterfaces.View {
        /**
         * Reads in await and appends from the network thread both go through this list.
         */
        val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf<String>())

        /**
         * Polls every 20 ms for up to 15 s until at least count entries start with the prefix. For
         * example, await("stopLoading", 2) returns after the second stopLoading. It returns
         * silently on timeout, so a callback that never came shows up only in the later
         * assertions.
         */
        fun await(what: String, count: Int = 1) {
            val until = System.currentTimeMillis() + 15_000
            while (calls.count { it.startsWith(what) } < count && System.currentTimeMillis() < until) Thread.sleep(20)
        }

        override fun startLoading() { calls += "startLoading" }
        override fun stopLoading() { calls += "stopLoading" }
        override fun showWrongCredentialsLabel() { calls += "wrongCredentials" }
        override fun showWrongCredentialsLabel(attemptsRemaining: Int) { calls += "wrongCredentials($attemptsRemaining)" }
        override fun showTooManyAttemptsLabel(minAccountLocked: Int) { calls += "tooManyAttempts($minAccountLocked)" }
        override fun hideAuthorizationErrorLabel() { calls += "hideAuthorizationError" }
        override fun showNoInternetDialog() { calls += "noInternet" }
        override fun showUnknownErrorDialog() { calls += "unknownError" }
        override fun showNoOrganisationsDialog() { calls += "noOrganisations" }
        /**
         * Only the name is logged; the switch-organisation flag is dropped.
         */
        override fun showNoNetworksAvailableDialog(showSwitchOrgButton: Boolean) { calls += "noNetworks" }
        override fun showWrongAppDialog(message: Int, downloadLink: String?, organisationName: String?) { calls += "wrongApp" }
        override fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>) { calls += "organisationSelector" }
        override fun showTrialExpiredDialog(appointmentURL: String, withSwitchOrgBtn: Boolean) { calls += "trialExpired($appointmentURL,$withSwitchOrgBtn)" }
        override fun showTimeZoneDialog() { calls += "timeZone" }
        override fun navigateToAppOnboarding() { calls += "navigateToAppOnboarding" }
        override fun navigateToTimeline() { calls += "navigateToTimeline" }
        override fun navigateToHelpPage() { calls += "navigateToHelpPage" }
        override fun navigateForgotPasswordPage() { calls += "navigateForgotPasswordPage" }
        override fun navigateToIntroPage() { calls += "navigateToIntroPage" }
        override fun areSystemNotificationsEnabled(): Boolean = true
    }

    private val view = RecordingView()

    private fun presenter(): LoginPresenter {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // ConnectivityManager comes from Robolectric's application. The view is attached before
        // any sign-in, so every callback reaches the recording.
        return LoginPresenter(model, connectivity, Schedulers.trampoline(), Schedulers.trampoline())
            .also { it.attachView(view) }
    }

    @Test
    fun wrongPasswordsCountDownTheAttemptsThenLockTheAccount() {
        val presenter = presenter()

        // Waiting for the attempt-th stopLoading finishes each sign-in before the next starts.
        // Without it the requests could overlap and the labels could arrive out of order.
        for (attempt in 1..4) {
            presenter.signInClicked("carla@example.com", "wrong")
            view.await("stopLoading", attempt)
        }

        // The stand-in allows 4 failures, then locks the address for 15 minutes.
        assertEquals(
            listOf("wrongCredentials(3)", "wrongCredentials(2)", "wrongCredentials(1)", "tooManyAttempts(15)"),
            view.calls.filter { it.startsWith("wrongCredentials") || it.startsWith("tooMany") || it == "unknownError" }
        )
        // A locked account must leave no session stored.
        assertFalse(users.isLoggedIn)
    }

    @Test
    fun accountWithOnlyAnExpiredOrganisationGetsTheTrialExpiredDialog() {
        // The splash screen has loaded info.json (with the sales meeting link) before the login page.
        val info = model.networkClient.getInfo("https://assets.example/info.json").blockingGet()
        // The presenter reads the saved info, so without this step the expected link would not be
        // known to it.
        users.saveInfo(info)

        presenter().signInClicked("tom@example.com", "secret123")
        view.await("trialExpired")

        // On failure the message shows the whole call log. The flag is false because the account
        // has no other organisation to switch to.
        assertTrue(view.calls.toString(), view.calls.contains("trialExpired(${info.links.bookSalesMeeting},false)"))
        // The dialog must be the only outcome: no navigation and no no-networks dialog.
        assertFalse(view.calls.any { it.startsWith("navigate") || it == "noNetworks" })
    }
}
