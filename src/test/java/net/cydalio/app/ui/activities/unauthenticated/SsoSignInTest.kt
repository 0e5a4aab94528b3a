package net.cydalio.app.ui.activities.unauthenticated

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.EditText
import java.time.Duration
import net.cydalio.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Signing in with the e-mail of a company that signs in through SSO: the server names its SSO
 * connection, and the app starts the SSO provider's (Auth0's) login for that client and connection.
 * The provider's hosted login is a sign-in service that can't be had, so the run ends there.
 */
@RunWith(RobolectricTestRunner::class)
class SsoSignInTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun ssoEmailStartsTheProvidersLogin() {
        pointAppAt(server)
        server.addSsoConnection("builders.example", "client-7", "builders-okta")
        val auth = next(start(SplashScreenActivity::class.java), AuthActivity::class.java)
        top(auth).view!!.findViewById<View>(R.id.sign_in_button).performClick()
        await { top(auth).view?.findViewById<EditText>(R.id.email_input) }.setText("eve@builders.example")
        idle(Duration.ofSeconds(1))
        shadowOf(auth.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web.browser"; name = "Browser" } }) // the device's browser
        top(auth).view!!.findViewById<View>(R.id.button_continue).performClick()
        val login = await { generateSequence { shadowOf(auth).nextStartedActivity }.firstOrNull { it.component?.className?.startsWith("com.auth0") == true } }
        val authorize = login.getParcelableExtra<Uri>("com.auth0.android.EXTRA_AUTHORIZE_URI")!!
        assertEquals("auth.tenant.example/authorize", authorize.host + authorize.path)
        assertEquals(listOf("client-7", "builders-okta"), listOf(authorize.getQueryParameter("client_id"), authorize.getQueryParameter("connection")))
    }
}
