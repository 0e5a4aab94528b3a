package net.cydalio.app.features.user.project.tasks.list.view

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.dashboard.composeNodes
import app.dashboard.tap
import app.dashboard.text
import app.dashboard.texts
import app.dashboard.windows
import app.reports.dialog
import app.reports.onFrames
import app.reports.openTasks
import app.reports.withText
import app.sync2.SignedInHome
import net.cydalio.app.R
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The tasks list's toolbar searches the list by name, sorts it, and its filter sheet filters it (by owner, team and start date) and groups it; Clear in the custom date picker drops the range. */
@RunWith(RobolectricTestRunner::class)
class TaskFilterTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theListIsSearchedSortedFilteredAndGrouped() {
        val home = SignedInHome(server) {
            val team = server.addRow(project, "teams", mapOf("name" to "Glaziers", "handle" to "glaziers"))
            server.addTask(project, "Order glass", me, fields = mapOf("team_id" to team.toString()))
            server.addTask(project, "Clean site", me)
            server.addTask(project, "Cut panels", me, fields = mapOf("team_id" to team.toString(),
                "start_at" to LocalDate.now().toDateTimeAtStartOfDay().plusHours(12).toString()))
        }
        val list = home.openTasks()
        val view = home.waitFor { list.view?.takeIf { shown(it).containsAll(names) } }
        val toolbar = toolbarIn(view)!!

        // Search: the typed words leave the tasks whose name has them.
        toolbar.menu.performIdentifierAction(R.id.search, 0)
        val query = onFrames { view.findViewById<EditText>(R.id.search_query) }
        query.setText("glass")
        home.waitFor { tasks(view).takeIf { it == listOf("Order glass") } }
        query.setText("")
        home.waitFor { tasks(view).takeIf { it.size == names.size } }

        // Sort: by title, the rows follow the names' order.
        toolbar.tapItem("Sort by")
        val options = home.dialog().findViewById<ListView>(androidx.appcompat.R.id.select_dialog_listview)
        onFrames { options.withText("Title") }.performClick()
        home.waitFor { tasks(view).takeIf { it == names.sorted() } }

        // Filter and group: my tasks only, grouped by assignee; the filters are kept for the project and user.
        toolbar.tapItem("Filters")
        home.tap("My tasks lower case")
        home.tap("Group by sentence case")
        home.tap("Assignee")
        home.tap("Apply")
        home.tap("Show 3")
        home.waitFor { home.component.daos.taskFiltersDao.buildQueryDatum(home.me, home.project).query() }
        // Applied, the sheet closes and stays closed while the list takes the kept filters.
        home.waitFor { tasks(view).takeIf { "Fix railing" !in it } }
        assertEquals(emptyList<String>(), windows().flatMap { texts(it) }.filter { it == "Show count" })
        val grouped = home.waitFor { shown(view).takeIf { "Fix railing" !in it && "Ana Lopez" in it } }
        assertEquals(setOf("Clean site", "Order glass", "Cut panels"), tasks(view).toSet())
        assertEquals(listOf("Ana Lopez", "(3)"), grouped.subList(grouped.indexOf("Ana Lopez"), grouped.indexOf("Ana Lopez") + 2))

        // The sheet opens on the saved filters; a category (team) picked there narrows them further.
        toolbar.tapItem("Filters")
        home.tap("Category")
        home.tap("Glaziers")
        home.tap("Apply")
        home.tap("Show 2")
        home.waitFor { tasks(view).takeIf { it.toSet() == setOf("Order glass", "Cut panels") } }

        // A time filter: tasks that start today.
        toolbar.tapItem("Filters")
        home.tap("Time filters")
        home.tap("Start date")
        home.tap("Today")
        home.tap("Apply")
        home.tap("Show 1")
        home.waitFor { tasks(view).takeIf { it == listOf("Cut panels") } }

        // A custom range (today to today) from the date picker, applied, leaves the same task.
        toolbar.tapItem("Filters")
        home.tap("Time filters")
        home.tap("Custom")
        home.tapToday()
        home.tapToday()
        home.tap("Done")
        home.tap("Apply")
        home.tap("Show 1")
        home.waitFor { tasks(view).takeIf { it == listOf("Cut panels") } }

        // Custom again, then Clear: the range is dropped, so once applied the list shows the task outside it again.
        toolbar.tapItem("Filters")
        home.tap("Time filters")
        home.tap("Custom")
        home.tap("Clear")
        home.tap("Apply")
        home.tap("Show 2")
        home.waitFor { tasks(view).takeIf { it.toSet() == setOf("Order glass", "Cut panels") } }
    }

    /** Taps today's day in the date range picker, which describes it as "Today, <date>" (after "Start date, " once picked). */
    private fun SignedInHome.tapToday() {
        val day = waitFor { windows().reversed().firstNotNullOfOrNull { w -> composeNodes(w).firstOrNull { it.text()?.contains("Today, ") == true } } }
        generateSequence(day) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun toolbarIn(v: View): Toolbar? =
        v as? Toolbar ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { toolbarIn(g.getChildAt(it)) } }

    private fun Toolbar.tapItem(title: String) = (menu as MenuBuilder).let { m -> m.performItemAction((0 until m.size()).map { m.getItem(it) }.single { it.title == title }, 0) }

    private val names = listOf("Fix railing", "Order glass", "Clean site", "Cut panels")

    private fun tasks(view: View) = shown(view).filter { it in names }

    private fun shown(v: View): List<String> =
        (v as? TextView)?.takeIf { it.isShown }?.let { listOf(it.text.toString()) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } }.orEmpty()
}
