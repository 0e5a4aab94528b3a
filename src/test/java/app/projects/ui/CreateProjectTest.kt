package app.projects.ui

import app.sync2.SignedInHome
import net.cydalio.models.lib.FatProject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * The new-project dialog's name and code create the project on the server; the user is its admin and
 * it is listed among the synced projects.
 */
@RunWith(RobolectricTestRunner::class)
class CreateProjectTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun newProjectIsCreatedOnTheServerAndListed() {
        val home = SignedInHome(server)
        home.presenter.onNewProjectClicked()
        assertEquals(ProjectsPresenter.Dialog.NewProject, home.presenter.uiState.dialog)
        home.presenter.dismissDialog() // as the dialog's submit does
        home.presenter.createProject("Dock Seven", "D7")
        val created = home.waitFor { home.presenter.uiState.items.items.mapNotNull { it.getItem() as? FatProject }.firstOrNull { it.project.name == "Dock Seven" } }
        assertEquals(true, created.canSync)
        assertEquals(mapOf("name" to "Dock Seven", "code" to "D7"), server.projectFields(created.project.id).filterKeys { it == "name" || it == "code" })
        assertEquals("admin", server.memberRole(created.project.id, home.me))
    }
}
