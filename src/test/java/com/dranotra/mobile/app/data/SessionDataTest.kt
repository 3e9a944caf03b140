/*
 * Each test drives the real session code against the test server and then checks both sides: what
 * the Model, its CommonStore and the users manager hold, and what the server recorded in its token
 * table or request log. A test starts either from logIn, which returns the authorization reply and
 * leaves the session unbooted, or from signIn, which also runs the boot so the Model becomes
 * valid. Calls that return Rx types are resolved with blockingGet, so every assertion runs after
 * the request, and any retry, has finished.
 */
package com.dranotra.mobile.app.data

import android.os.Looper
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.data.model.login.AuthorizationErrorBody
import com.dranotra.mobile.app.event.SeenObjectEvent
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException

/** Login, boot, the trial check and the token refresh, through UserDataManager and NetworkClient. */
@RunWith(RobolectricTestRunner::class)
class SessionDataTest : StubServerTest() {

    @Test
    fun loginStoresTheTokenThatUsersMeAccepts() {
        val authorize = logIn("anna@example.com", "secret123")

        assertEquals(authorize.accessToken, model.commonStore.token.accessToken)
        // The stored access token is one the server maps back to user 101, so later calls made
        // with it authenticate as that user.
        assertEquals("101", server.userIdForToken(model.commonStore.token.accessToken))
        assertEquals("anna@example.com", users.fetchCurrentUser("1").blockingGet().email)
    }

    @Test
    fun wrongPasswordGivesTheAttemptsLeftAsLoginPresenterReadsThem() {
        // The rejected login comes out as a Retrofit HttpException whose response still holds the
        // raw error body, which is read and parsed below.
        val error = assertThrows(HttpException::class.java) { logIn("bram@example.com", "wrong") }

        // LoginPresenter: the error body string, parsed with a plain Gson into AuthorizationErrorBody.
        val body = Gson().fromJson(error.response()?.errorBody()?.string(), AuthorizationErrorBody::class.java)
        assertTrue(body.isWrongCredentials)
        assertEquals(3, body.errorInfo?.attemptsRemaining)
        // A failed login must leave no session behind.
        assertFalse(users.isLoggedIn)
    }

    @Test
    fun bootLoadsOrganisationNetworkAndUserIntoAValidModel() {
        signIn()

        assertTrue(model.isValid)
        assertEquals("1", users.currentOrganisation.id)
        assertEquals("1", model.commonStore.currentOrganisationId)
        assertEquals("11", users.currentNetwork.id)
        assertEquals("101", users.currentUser.id)
    }

    /** Returning to the splash screen replaces the Model; what the old one reported on the bus stops with it. */
    @Test
    fun aReplacedModelNoLongerReportsSeenObjects() {
        signIn()
        (RuntimeEnvironment.getApplication() as Application).recreateModel()
        // FaBus is one shared instance for the old and the new Model, so a reporter still running
        // on the replaced Model would send this event a second time and the count would reach 2.
        model.eventBus.post(SeenObjectEvent("1101"))
        val end = System.currentTimeMillis() + 2000
        // Idles the main looper over and over for two seconds of wall time, so a late second
        // report would also have time to reach the server log.
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, server.log.count { it.startsWith("POST /v2/seen_objects") })
    }

    @Test
    fun expiredTrialOrganisationIsKeptOut() {
        logIn("tom@example.com", "secret123")
        val organisations = users.fetchOrganisations().blockingGet()

        // This user gets only organisation 2, and its trial has ended, so no organisation
        // qualifies and the first valid id is null.
        assertEquals(listOf("2"), organisations.map { it.id })
        assertTrue(organisations[0].isTrialExpired())
        assertFalse(users.hasNonExpiredOrganisations())
        assertNull(users.firstValidOrganisationId)
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheRequestRetried() {
        val first = logIn("anna@example.com", "secret123")
        // Invalidates every access token the server has issued, so the next call is rejected and
        // has to go through the refresh.
        server.expireAccessTokens()

        val organisations = users.fetchOrganisations().blockingGet()

        assertTrue(organisations.isNotEmpty())
        assertNotEquals(first.accessToken, model.commonStore.token.accessToken)
        assertEquals("101", server.userIdForToken(model.commonStore.token.accessToken))
        // Exactly one successful delegate call shows that the token was refreshed once, not once
        // per retried request.
        assertEquals(1, server.log.count { it.startsWith("GET /v2/delegate") && it.endsWith("200") })
    }
}
