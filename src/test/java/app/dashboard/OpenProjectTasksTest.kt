package app.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.reports.TasksController
import app.sync2.SignedInHome
import app.cydalio.view.TeamType
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** After the sync, tapping the project in the list opens it; its tasks group lists the synced task. */
@RunWith(RobolectricTestRunner::class)
class OpenProjectTasksTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tappedProjectShowsItsSyncedTask() {
        val home = SignedInHome(server)
        home.waitFor { runCatching { home.component.daos.taskDao.findFatTask(home.task) }.getOrNull() }
        home.presenter.onProjectClicked(home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.canSync } })
        val project = home.waitFor { home.router.backstack.lastOrNull()?.controller as? ProjectController }
        val dashboard = home.waitFor { project.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
        dashboard.onSelectionChanged(Group.TASKS, TeamType.NoTeam, "Tasks", false)
        val tasks = home.waitFor { project.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? TasksController }.firstOrNull() }
        home.waitFor { tasks.view?.takeIf { shows(it, "Fix railing") } }
    }

    private fun shows(view: View, text: String): Boolean =
        (view as? TextView)?.text?.toString() == text || (view as? ViewGroup)?.let { g -> (0 until g.childCount).any { shows(g.getChildAt(it), text) } } == true
}
