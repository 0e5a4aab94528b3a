package app.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import adapter.AdapterItem
import androidx.recyclerview.widget.RecyclerView
import app.cydalio.view.TeamType
import app.fields.GroupInfo
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Controller
import net.cydalio.app.ui.lib.Group

/** Opens the synced project from the projects list. */
internal fun SignedInHome.openProject(): ProjectController {
    presenter.onProjectClicked(waitFor { component.daos.projectDao.findFatProjectById(project)?.takeIf { it.canSync } })
    return waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
}

/** The groups that the project's drawer lists (its RecyclerView lays out only the first few rows). */
internal fun drawerGroups(opened: ProjectController): List<Group> {
    fun adapters(v: View): List<DashboardAdapter> = ((v as? RecyclerView)?.adapter as? DashboardAdapter)?.let { listOf(it) }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { adapters(g.getChildAt(it)) } }.orEmpty()
    val items = DashboardAdapter::class.java.getDeclaredField("adapterItems").apply { isAccessible = true }
    return opened.view?.let { adapters(it) }.orEmpty().flatMap { a -> (items.get(a) as List<*>).mapNotNull { ((it as AdapterItem<*>).getItem() as? GroupInfo)?.group } }
}

/** Picks [group] with the [team] filter in the project's drawer; gives the group's controller. */
internal inline fun <reified C : Controller> SignedInHome.showGroup(opened: ProjectController, group: Group, team: TeamType = TeamType.NoTeam): C {
    val dashboard = waitFor { opened.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
    dashboard.onSelectionChanged(group, team, group.name, false)
    return waitFor { opened.childRouters.firstNotNullOfOrNull { it.backstack.lastOrNull()?.controller as? C } }
}

/** Opens the synced project and picks [group] in its drawer; gives the group's controller. */
internal inline fun <reified C : Controller> SignedInHome.openGroup(group: Group): C = showGroup(openProject(), group)

/** Whether [view] or a view under it shows [text]. */
internal fun shows(view: View, text: String): Boolean =
    (view as? TextView)?.text?.toString() == text || (view as? ViewGroup)?.let { g -> (0 until g.childCount).any { shows(g.getChildAt(it), text) } } == true

/** Clicks the view that shows [text] (or its nearest clickable parent); false when none shows it. */
internal fun clickText(view: View, text: String): Boolean =
    if ((view as? TextView)?.text?.toString() == text) generateSequence<View>(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    else (view as? ViewGroup)?.let { g -> (0 until g.childCount).any { clickText(g.getChildAt(it), text) } } == true

/** Clicks the innermost clickable node that holds [text] (the node itself or its ancestor); false when none shows it. */
internal fun clickComposeText(view: View, text: String): Boolean {
    val node = composeNodes(view).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } } ?: return false
    val clickable = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } ?: return false
    return clickable.config[SemanticsActions.OnClick].action!!.invoke()
}
