package app.specs.ui

import app.dashboard.clickComposeText
import app.dashboard.openProject
import app.dashboard.showGroup
import app.dashboard.drawerGroups
import app.dashboard.syncUntil
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** In a project with specs, the drawer offers them; the specs tab lists the synced sections and a tapped one opens as a PDF. */
@RunWith(RobolectricTestRunner::class)
class OpenSpecTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun listsSectionsAndOpensOneAsPdf() {
        val home = SignedInHome(server)
        server.setProjectFields(home.project, mapOf("has_specs" to true))
        val url = "http://127.0.0.1:${home.port}" + server.addFile("doors.pdf", "%PDF-1.4".toByteArray())
        val section = server.addRow(home.project, "spec_sections", mapOf("section_number" to "08 71 00", "conflict" to false,
            "processing" to false, "current_version_title" to "Door hardware", "current_version_description" to "Locks and hinges",
            "current_version_file_url" to url, "current_version_id" to java.util.UUID.randomUUID().toString(),
            "creator_user_id" to home.colleague, "last_editor_user_id" to home.colleague))
        // The projects list's pull to refresh brings the project's new flag; the project's sync brings its sections.
        home.presenter.onRefresh()
        home.waitFor { home.component.daos.projectDao.findFatProjectById(home.project)?.takeIf { it.project.isSpecsEnabled } }
        home.syncUntil { home.component.daos.specSectionDao.findById(section) }
        val project = home.openProject()
        await { drawerGroups(project).takeIf { Group.SPECS in it } }
        val specs = home.showGroup<SpecsController>(project, Group.SPECS)
        await { specs.view?.takeIf { clickComposeText(it, "08 71 00") } }
        await { generateSequence { shadowOf(specs.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
    }
}
