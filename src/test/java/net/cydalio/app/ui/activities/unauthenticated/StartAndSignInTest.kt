package net.cydalio.app.ui.activities.unauthenticated

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.projects.ui.ProjectsController
import app.projects.ui.ProjectsPresenter
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.unauthenticated.SignInPasswordController
import net.cydalio.models.lib.FatProject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * The program's start (SplashScreenActivity) against the stand-in server: with nobody signed in it
 * leads through the sign-in screens to the user's projects; once signed in, a new start goes
 * straight to the projects, and the menu's sign-out leads back to sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {
    private val server = StandInServer()

    @Before
    fun seed() {
        pointAppAt(server)
        val ana = server.addUser("ana@example.com", "secret-1", "Ana", "Lopez")
        listOf("Harbour Bridge", "North Depot").forEach { server.addProjectUser(server.addProject(it), ana) }
        server.addProjectUser(server.addProject("Not Ana's"), server.addUser("bo@example.com", "pw-2", "Bo", "Ek"))
    }

    @After
    fun stop() = server.stop()

    /**
     * One method: the app's component (AppInitializer) is process-wide, so the signed-in state of
     * one start carries into the next, as on a device.
     */
    @Test
    fun signInShowsTheUsersProjectsAndASignedInStartGoesHomeUntilSignOut() {
        val home = signIn()
        assertEquals(listOf("Harbour Bridge", "North Depot"), projectNames(home))

        val again = next(start(SplashScreenActivity::class.java), HomeActivity::class.java)
        assertEquals(listOf("Harbour Bridge", "North Depot"), projectNames(again))
        presenter(again).onPause() // the menu's sign-out entry
        next(next(again, SplashScreenActivity::class.java), AuthActivity::class.java)
    }

    private fun signIn(): Activity {
        val auth = next(start(SplashScreenActivity::class.java), AuthActivity::class.java)
        top(auth).view!!.findViewById<View>(R.id.sign_in_button).performClick()
        val email = await { top(auth).view?.findViewById<EditText>(R.id.email_input) }
        top(auth).view!!.findViewById<View>(R.id.button_continue).performClick() // the e-mail left empty is refused
        idle(Duration.ofSeconds(1))
        assertEquals(auth.getString(R.string.fw_required_field), top(auth).view!!.findViewById<TextInputLayout>(R.id.email_container).error?.toString())
        assertEquals(email, top(auth).view!!.findViewById<EditText>(R.id.email_input))
        email.setText("ana@example.com")
        idle(Duration.ofSeconds(1))
        top(auth).view!!.findViewById<View>(R.id.button_continue).performClick()
        val password = await { (top(auth) as? SignInPasswordController)?.view }
        password.findViewById<View>(R.id.sign_in_button).performClick() // the password left empty is refused on the form
        idle(Duration.ofSeconds(1))
        assertEquals(auth.getString(R.string.fw_required_field), password.findViewById<TextInputLayout>(R.id.password_container).error?.toString())
        assertEquals(View.VISIBLE, password.findViewById<View>(R.id.auth_password_container).visibility)
        password.findViewById<EditText>(R.id.password_input).setText("wrong-password-1")
        password.findViewById<View>(R.id.sign_in_button).performClick()
        val error = await { password.findViewById<TextInputLayout>(R.id.password_container).error }
        assertEquals("Invalid email or password.", error.toString())
        assertEquals(SignInPasswordController::class.java, top(auth).javaClass)
        password.findViewById<EditText>(R.id.password_input).setText("secret-1")
        password.findViewById<View>(R.id.sign_in_button).performClick()
        return next(auth, HomeActivity::class.java)
    }

    private fun projectNames(home: Activity): List<String> = await {
        presenter(home).uiState.items.items.mapNotNull { (it.getItem() as? FatProject)?.project?.name }
            .sorted().takeIf { it.size >= 2 }
    }

    private fun presenter(home: Activity): ProjectsPresenter {
        val projects = await { top(home) as? ProjectsController }
        return await { ProjectsController::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(projects) as ProjectsPresenter? }
    }
}
