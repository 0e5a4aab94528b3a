package app.sync2

import android.os.Looper
import app.auth.SignInResponseHandler
import app.projects.ui.ProjectsController
import app.projects.ui.ProjectsPresenter
import app.startup.AppInitializer
import com.bluelinelabs.conductor.Router
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.networking.jsonModels.SignInRequest
import net.cydalio.app.ui.activities.unauthenticated.AuthActivity
import net.cydalio.app.ui.activities.unauthenticated.HomeActivity
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.activities.unauthenticated.WAIT_NANOS
import net.cydalio.app.ui.activities.unauthenticated.pointAppAt
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Seeds the stand-in server with a project, its two members and a task (and what [seed] adds, before any
 * sync, so the first sync brings it), points the app at it, and signs Ana in from the program's start the
 * way SignInPasswordController does, up to the home screen, where she turns on the project's sync.
 */
class SignedInHome(val server: StandInServer, seed: SignedInHome.() -> Unit = {}) {
    val port = pointAppAt(server)
    val me = server.addUser("ana@example.com", "secret-1", "Ana", "Lopez")
    val colleague = server.addUser("ben@example.com", "secret-2", "Ben", "Ruiz")
    val project: UUID = server.addProject("Harbour Tower").also {
        server.addProjectUser(it, me)
        server.addProjectUser(it, colleague, "member")
    }
    val task = server.addTask(project, "Fix railing", colleague)
    init { server.addUserNotification(me, project, "Walkthrough", "Friday at nine") }
    val component: AppComponent
    val router: Router
    val presenter: ProjectsPresenter

    init {
        seed()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val auth = Robolectric.buildActivity(AuthActivity::class.java, waitFor { shadowOf(splash).nextStartedActivity }).setup().get()
        component = AppInitializer.getAppComponent()
        val response = component.sessionStore.signIn(SignInRequest.create("ana@example.com", "secret-1"))
        SignInResponseHandler.handleSignInSuccess(response, null, component)
        auth.onEmailVerified("ana@example.com", me)
        val toHome = shadowOf(auth).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        // The projects list's "enable sync" dialog, confirmed: the project's own data syncs from then on.
        router = UnauthenticatedActivity::class.java.getDeclaredField("router").apply { isAccessible = true }.get(home) as Router
        val projects = waitFor { router.backstack.lastOrNull()?.controller as? ProjectsController }
        presenter = waitFor { ProjectsController::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(projects) as ProjectsPresenter? }
        presenter.onProjectClicked(waitFor { component.daos.projectDao.findFatProjectById(project) })
        presenter.startSync(SyncAction.EnableAuto(project))
    }

    /** Puts the project on a paid plan (the server answers unpaid unless a test sets it), for jobs that need one. */
    fun payForProject() = server.setProjectFields(project, mapOf("plan_name" to "Business", "is_premium" to true))

    /** Runs the main looper (background work goes on meanwhile) until [read] gives non-null, for up to two minutes. */
    fun <T> waitFor(read: () -> T?): T {
        val deadline = System.nanoTime() + WAIT_NANOS
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
