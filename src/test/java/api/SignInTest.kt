package api

import android.content.Context
import endpoints.EndpointFactory
import java.lang.reflect.Proxy
import net.cydalio.app.lib.AppContext
import net.cydalio.app.networking.jsonModels.SignInRequest
import net.cydalio.app.ui.lib.EnvironmentConfig
import net.cydalio.json.MoshiModule
import okhttp3.OkHttpClient
import org.joda.time.format.ISODateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer

/**
 * Signs in through the app's UserApi, built by ApiServiceProvider with its interceptors, against
 * the stand-in server that the environment host setting points at.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun signInReturnsTheUser() {
        val port = server.start(0)
        server.addUser("ana@example.com", "secret-1", "Ana", "Lopez", company = "Lopez Builders")
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("net.cydalio.app.environment_prefs", Context.MODE_PRIVATE).edit()
            .putString("key_env_host", "http://127.0.0.1:$port").commit()
        val versionCode = EndpointFactory.create(EnvironmentConfig(AppContext.create(app)), 1)
        val moshi = MoshiModule(object : MoshiModule.Dependencies {
            override val isoDateTimeFormatter = ISODateTimeFormat.dateTime()
            override val localDateFormatter = ISODateTimeFormat.date()
            override val projectUserRoleFieldName = "role"
            override val isProjectUserApprovedFieldName = "is_approved"
        }).moshi
        val services = ApiServiceProvider(notCalled(), versionCode, notCalled(), notCalled(), notCalled(), notCalled(),
            { false }, ISODateTimeFormat.dateTime(), moshi, OkHttpClient(), emptyList())

        val response = services.getService(UserApi::class.java)
            .signIn(SignInRequest.create("ana@example.com", "secret-1")).execute()

        val user = response.body()!!.signInUser
        assertEquals("Ana", user.firstName)
        assertEquals("Lopez Builders", user.company)
        assertEquals("ana@example.com", user.email)
    }

    /** A collaborator the sign-in path never calls (no device user is signed in yet). */
    private inline fun <reified T : Any> notCalled(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
}
