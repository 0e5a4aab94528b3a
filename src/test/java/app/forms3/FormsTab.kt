package app.forms3

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dashboard.ProjectController
import app.dashboard.ProjectDashboardController
import app.cydalio.view.TeamType
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Controller
import java.time.Duration
import java.util.UUID
import net.cydalio.app.ui.lib.Group
import org.robolectric.Shadows.shadowOf

/** One input of a seeded form template (the server's seeding call, StandInServer.seedFormTemplate). */
typealias SeedInput = stubs.server.SeedInput

/** After the first sync has brought [formId], opens the project's forms tab (as the dashboard's menu does) and gives its controller. */
fun SignedInHome.openFormsTab(formId: UUID): FormsController {
    awaitUpload { component.daos.formDao.findById(formId) }
    presenter.onProjectClicked(waitFor { component.daos.projectDao.findFatProjectById(project)?.takeIf { it.canSync } })
    val projectController = waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
    val dashboard = waitFor { projectController.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
    dashboard.onSelectionChanged(Group.FORMS, TeamType.NoTeam, "Forms", false)
    return waitFor { projectController.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? FormsController }.firstOrNull() }
}

/** The texts shown under [root], in layout order. */
fun texts(root: View?): List<String> = when (root) {
    is TextView -> listOf(root.text.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** The view under [root] that shows [text], or null. */
fun find(root: View, text: String): View? = viewOf(root, TextView::class.java) { it.text.toString() == text }

/** The first view under [root] (itself included) of [type] that passes [test], or null. */
fun <T : View> viewOf(root: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
    if (type.isInstance(root) && test(type.cast(root))) type.cast(root)
    else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { viewOf(g.getChildAt(it), type, test) } }

/**
 * Waits (up to two minutes) for [read] to give non-null: an upload (or a sync) takes a pass per level of the form's
 * hierarchy, each some seconds after the last (the app's debounce and throttle).
 */
fun <T> SignedInHome.awaitUpload(read: () -> T?): T = waitFor(read)

/** A user's pause between two taps (the app's click debouncers ignore quicker ones). */
fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Taps [view] (its nearest clickable ancestor) after a user's pause. */
fun tap(view: View) {
    pause()
    generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}

/** The controller on top of the home router, once it is a [C]. */
inline fun <reified C : Controller> SignedInHome.onTop(): C = waitFor { router.backstack.lastOrNull()?.controller as? C }
