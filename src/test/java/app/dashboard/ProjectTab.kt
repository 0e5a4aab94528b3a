package app.dashboard

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.cydalio.view.TeamType
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Controller
import java.time.Duration
import net.cydalio.app.ui.lib.Group
import org.robolectric.Shadows.shadowOf

/** Opens the synced project from the projects list and picks [group] on its dashboard, as a tap does; gives the tab's controller. */
inline fun <reified C : Controller> SignedInHome.openTab(group: Group, title: String): C {
    presenter.onProjectClicked(waitFor { component.daos.projectDao.findFatProjectById(project)?.takeIf { it.canSync } })
    val project = waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
    val dashboard = waitFor { project.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
    dashboard.onSelectionChanged(group, TeamType.NoTeam, title, false)
    return waitFor { project.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? C }.firstOrNull() }
}

/**
 * The Compose nodes under [view], laid out afresh: Robolectric draws no frames, and a Compose view measures
 * changed content while it draws, so a layout pass is requested and run first.
 */
fun composeNodes(view: View): List<SemanticsNode> = when (view) {
    is ViewRootForTest -> {
        view.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        allNodes(view.semanticsOwner.unmergedRootSemanticsNode)
    }
    is ViewGroup -> (0 until view.childCount).flatMap { composeNodes(view.getChildAt(it)) }
    else -> emptyList()
}

private fun allNodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { allNodes(it) }

fun SemanticsNode.text(): String? = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

fun texts(view: View): List<String> = composeNodes(view).mapNotNull { it.text() }

/** Taps the clickable Compose node that holds [text] (or is described by it). */
fun SignedInHome.tap(view: View, text: String) {
    val node = waitFor {
        composeNodes(view).firstOrNull { it.text() == text || it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
    }
    val clickable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
    clickable.config[SemanticsActions.OnClick].action!!.invoke()
}

