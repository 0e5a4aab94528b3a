package app.forms3

import androidx.appcompat.widget.Toolbar
import app.dashboard.ProjectController
import app.dashboard.ProjectDashboardController
import app.cydalio.view.TeamType
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.lib.Group
import net.cydalio.widgets.views.SearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFormTemplate

/**
 * The forms tab lists the synced forms under their template's folder; the team filter "my forms", the search,
 * a folder's row and the folders toggle narrow it.
 */
@RunWith(RobolectricTestRunner::class)
class ListFormsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun formsTabListsFiltersAndSearchesForms() {
        lateinit var south: UUID
        val home = SignedInHome(server) {
            val seed = server.seedFormTemplate(project, me)
            seed.form("North wing")
            seed.form("East wing")
            south = seed.form("South wing", owner = colleague)
        }
        val forms = home.openFormsTab(south)
        val view = forms.view!!
        home.waitFor { find(view, "South wing") }
        assertEquals("Daily report (3 forms)", visibleFolder(view))

        // The dashboard's team picker: only the forms she owns.
        val project = home.router.backstack.last().controller as ProjectController
        project.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().single()
            .onSelectionChanged(Group.FORMS, TeamType.PersonalTeam, "My forms", false)
        home.waitFor { view.takeIf { find(it, "South wing") == null && find(it, "North wing") != null } }

        val toolbar = viewOf(view, Toolbar::class.java)!!
        toolbar.menu.performIdentifierAction(R.id.search, 0)
        home.waitFor { viewOf(view.rootView, SearchView::class.java) }.setSearchQueryAndMoveCursorToEnd("north")
        home.waitFor { view.takeIf { find(it, "East wing") == null && find(it, "North wing") != null } }

        // Tapping the folder's row collapses it: its form leaves the list; a second tap brings it back.
        tap(find(view, "Daily report")!!)
        home.waitFor { view.takeIf { find(it, "North wing") == null } }
        tap(find(view, "Daily report")!!)
        home.waitFor { find(view, "North wing") }

        toolbar.menu.performIdentifierAction(R.id.action_folders_state_toggler, 0)
        home.waitFor { view.takeIf { find(it, "North wing") == null && find(it, "Daily report") != null } }
    }

    private fun visibleFolder(view: android.view.View) = texts(view).let { it[it.indexOf("Daily report")] + " " + it[it.indexOf("Daily report") + 1] }
}
