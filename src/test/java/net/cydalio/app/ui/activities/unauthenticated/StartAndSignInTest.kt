package net.cydalio.app.ui.activities.unauthenticated

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.work.testing.WorkManagerTestInitHelper
import app.projects.ui.ProjectsController
import app.projects.ui.ProjectsPresenter
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        val port = server.start(0)
        // On a device androidx.startup's provider (manifest) initializes WorkManager; Robolectric starts no providers.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication())
        RuntimeEnvironment.getApplication().getSharedPreferences("net.cydalio.app.environment_prefs", Context.MODE_PRIVATE)
            .edit().putString("key_env_host", "http://127.0.0.1:$port").commit()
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
        email.setText("ana@example.com")
        idle(Duration.ofSeconds(1))
        top(auth).view!!.findViewById<View>(R.id.button_continue).performClick()
        val password = await { (top(auth) as? SignInPasswordController)?.view }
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

    private fun <A : Activity> start(type: Class<A>, intent: android.content.Intent? = null): A =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Waits for [from] to start an activity of [type], and starts it. */
    private fun <A : Activity> next(from: Activity, type: Class<A>): A {
        // Other starts on the way (the notification permission request) are passed over.
        val intent = await { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name } }
        return start(type, intent)
    }

    private fun top(activity: Activity): Controller {
        var type: Class<*> = activity.javaClass
        while (type.declaredFields.none { it.name == "router" }) type = type.superclass
        val router = type.getDeclaredField("router").apply { isAccessible = true }.get(activity) as Router
        return await { router.backstack.lastOrNull()?.controller }
    }

    private fun presenter(home: Activity): ProjectsPresenter {
        val projects = await { top(home) as? ProjectsController }
        return await { ProjectsController::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(projects) as ProjectsPresenter? }
    }

    private fun idle(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** Runs the main looper (background work finishes meanwhile) until [value] gives non-null. */
    private fun <T : Any> await(value: () -> T?): T {
        repeat(300) {
            value()?.let { return it }
            idle(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return value() ?: throw AssertionError("timed out")
    }
}
