package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.data.model.network_status.Info
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.stub.api.StubApiServer
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import com.dranotra.mobile.app.appstate.FaBus
import com.squareup.otto.Bus
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment

/**
 * Runs the app's own Application (from the manifest) and its Model against the stand-in API
 * server. The Model builds its NetworkClient in Application.onCreate, which reads the base URL
 * from the system property; Robolectric runs @BeforeClass before it creates the Application of
 * the first test, so the property is set in time. One server serves all tests of a class.
 */
abstract class StubServerTest {

    companion object {
        lateinit var server: StubApiServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = StubApiServer.start().useForApp()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.shutdown()
            System.clearProperty(StubApiServer.BASE_URL_PROPERTY)
        }
    }

    /**
     * The app's Otto bus lives as long as the process, which here spans all tests: what one test's
     * screens registered is dropped after it, as if the app's process had ended.
     */
    @After
    fun dropBusSubscribers() {
        for (name in listOf("handlersByType", "producersByType")) {
            val field = Bus::class.java.getDeclaredField(name).apply { isAccessible = true }
            (field.get(FaBus.getInstance()) as MutableMap<*, *>).clear()
        }
    }

    protected val model: Model
        get() = (RuntimeEnvironment.getApplication() as Application).model

    protected val users: UserDataManager
        get() = model.userDataManager

    protected fun logIn(email: String, password: String) = users.login(email, password).blockingFirst()

    /**
     * The boot after a login, as SplashScreenPresenter chains it: info.json and reactions,
     * organisations (first one whose trial has not expired), networks (first valid one), then the
     * network, users/me, functions, teams and channels together; stores the organisation and
     * network.
     */
    protected fun boot() {
        val info = model.networkClient.getInfo("https://assets.example/info.json")
            .zipWith(users.fetchAndStoreAvailableEmojiReactions(),
                BiFunction { info: Info, _: List<EmojiReaction> -> info })
            .blockingGet()
        users.saveInfo(info)

        users.fetchOrganisations().blockingGet()
        val organisationId = users.firstValidOrganisationId
        users.fetchNetworks(organisationId).blockingGet()
        val networkId = users.firstValidNetworkId

        val network = Single.zip(
            users.fetchNetworkDetails(networkId),
            users.fetchCurrentUser(organisationId),
            users.fetchFunctions(organisationId),
            users.fetchTeams(organisationId, networkId),
            users.fetchChannels(organisationId),
            Function5 { network: Network, _: User, _: List<Function>, _: List<Teams>, _: List<Channel> -> network }
        ).blockingGet()
        users.storeCurrentNetwork(network)
        users.storeCurrentOrganisation(users.getOrganisationById(organisationId))
    }

    protected fun signIn(email: String = "anna@example.com", password: String = "secret123") {
        logIn(email, password)
        boot()
    }
}
