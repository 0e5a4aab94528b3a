package app.projects.ui

import android.content.Intent
import app.auth.SignInResponseHandler
import app.sync2.SignedInHome
import net.cydalio.app.networking.jsonModels.SignInRequest
import net.cydalio.app.ui.activities.unauthenticated.SingleSignOutActivity
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * A user signed in through SSO signs out from the menu: she is also signed out of the SSO provider
 * (its logout page, for her client), and the app starts again.
 */
@RunWith(RobolectricTestRunner::class)
class SingleSignOutTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun ssoUserIsSignedOutOfTheProviderToo() {
        val home = SignedInHome(server)
        // as the SSO sign-in's Auth0 callback hands the session on: with the client id of her company's connection
        SignInResponseHandler.handleSignInSuccess(home.component.sessionStore.signIn(SignInRequest.create("ana@example.com", "secret-1")),
            "client-7", home.component)
        val activity = home.router.activity!!
        home.presenter.onPause() // the menu's sign-out
        val started = mutableListOf<Intent>()
        home.waitFor { generateSequence { shadowOf(activity).nextStartedActivity }.toCollection(started)
            started.map { it.component?.className }.takeIf { SplashScreenActivity::class.java.name in it } }
        assertNull(home.component.userRepository.getUser())
        val slo = Robolectric.buildActivity(SingleSignOutActivity::class.java,
            started.first { it.component?.className == SingleSignOutActivity::class.java.name }).setup().get()
        val logout = shadowOf(slo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, logout.action)
        assertEquals("https://auth.tenant.example/v2/logout?federated&returnTo=productapp%3A%2F%2Fauth.tenant.example%2Fandroid%2Fslo%2Fcallback&client_id=client-7",
            logout.data.toString())
    }
}
