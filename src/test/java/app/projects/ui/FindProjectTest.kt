package app.projects.ui

import androidx.compose.ui.text.input.TextFieldValue
import app.sync2.SignedInHome
import net.cydalio.models.lib.FatProject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The projects list splits synced from unsynced projects; the app bar's search narrows it to the matching names. */
@RunWith(RobolectricTestRunner::class)
class FindProjectTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun searchNarrowsTheSectionedList() {
        val home = SignedInHome(server)
        server.addProjectUser(server.addProject("North Depot"), home.me)
        home.presenter.onRefresh()
        val rows = home.waitFor { rows(home).takeIf { it.size == 4 } }
        assertEquals(listOf("ENABLED PROJECTS", "Harbour Tower", "DISABLED PROJECTS", "North Depot"), rows)
        home.presenter.searchView.onSearchIconClicked()
        home.presenter.searchView.onTextChange(TextFieldValue("depot"))
        home.waitFor { rows(home).takeIf { it == listOf("North Depot") } }
    }

    private fun rows(home: SignedInHome) =
        home.presenter.uiState.items.items.map { (it.getItem() as? FatProject)?.project?.name ?: it.getItem().toString() }
}
