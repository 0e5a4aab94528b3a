package app.reports

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.cydalio.view.TeamType
import app.dashboard.ProjectController
import app.dashboard.ProjectDashboardController
import app.sync2.SignedInHome
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.bluelinelabs.conductor.Controller
import java.time.Duration
import net.cydalio.app.R
import net.cydalio.app.ui.lib.Group
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowDialog
import stubs.server.TASK_ATTRIBUTE_KINDS

/** The tasks tab of the synced project, opened from the projects list as a user does. */
internal fun SignedInHome.openTasks(): TasksController {
    waitFor { runCatching { component.daos.taskDao.findFatTask(task) }.getOrNull() }
    presenter.onProjectClicked(waitFor { component.daos.projectDao.findFatProjectById(project)?.takeIf { it.canSync } })
    val project = waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
    val dashboard = waitFor { project.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
    dashboard.onSelectionChanged(Group.TASKS, TeamType.NoTeam, "Tasks", false)
    return waitFor { project.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? TasksController }.firstOrNull() }
}

/** Taps the list's row of the task named [name] and waits for the screen it opens. */
internal inline fun <reified C : Controller> SignedInHome.tapTask(list: TasksController, name: String): C {
    clickText(list.view!!, name)
    return waitFor { router.backstack.lastOrNull()?.controller as? C }
}

/** Clicks the clickable view that holds the text [text] (waiting for it to show). */
internal fun SignedInHome.clickText(root: View, text: String) {
    var v = onFrames { root.withText(text) }
    while (!v.isClickable) v = v.parent as View
    v.performClick()
}

/** Long-presses the long-clickable view that holds the text [text] (waiting for it to show). */
internal fun SignedInHome.longPressText(root: View, text: String) {
    var v = waitFor { root.withText(text) }
    while (!v.isLongClickable) v = v.parent as View
    v.performLongClick()
}

internal fun View.withText(text: String): View? =
    if ((this as? TextView)?.text?.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

/** Waits for the first sync to bring the task setup seeded on the server (StandInServer.seedTaskSetup): its attributes and default status. */
internal fun SignedInHome.awaitTaskSetup() {
    waitFor { component.daos.taskTypeAttributeDao.selectActiveTaskTypeAttributeLoader(project).query()?.takeIf { it.size == TASK_ATTRIBUTE_KINDS.size } }
    waitFor { component.daos.statusDao.findDefaultOpenStatusIn(project) }
}

/** The dialog on screen (waiting for it to show). */
internal fun SignedInHome.dialog(): Dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

/** Types [text] into the showing prompt dialog and confirms it. */
internal fun SignedInHome.answer(text: String) {
    val prompt = dialog()
    prompt.findViewById<EditText>(R.id.text_input).setText(text)
    prompt.findViewById<View>(R.id.positive_button).performClick()
}

/** Taps the composed node under [root] that shows [text], through its click action, as a tap on it does. */
internal fun SignedInHome.tapComposed(root: View, text: String) {
    val node = onFrames {
        composeRoots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.firstOrNull { n ->
            SemanticsActions.OnClick in n.config && n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }
    }
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

private fun composeRoots(v: View): List<RootForTest> =
    (v as? RootForTest)?.let { listOf(it) } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } }.orEmpty()

/** Waits for [read] to give non-null while the main looper's clock moves on, so that drawing frames (layouts, Compose) run. */
internal fun <T : Any> onFrames(read: () -> T?): T {
    repeat(150) {
        read()?.let { return it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** The device online, as the system reports it: the active network has internet. */
internal fun deviceOnline() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    })
}
