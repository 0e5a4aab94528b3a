package app.specs.ui

import app.dashboard.clickComposeText
import app.dashboard.openProject
import app.dashboard.showGroup
import app.dashboard.drawerGroups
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
import java.util.UUID
import stubs.server.seedSpecSection

/** In a project with specs, the drawer offers them; the specs tab lists the synced sections and a tapped one opens as a PDF. */
@RunWith(RobolectricTestRunner::class)
class OpenSpecTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun listsSectionsAndOpensOneAsPdf() {
        lateinit var section: UUID
        val home = SignedInHome(server) {
            server.setProjectFields(project, mapOf("has_specs" to true))
            section = server.seedSpecSection(project, colleague, "08 71 00", "Door hardware", "Locks and hinges")
        }
        home.waitFor { home.component.daos.specSectionDao.findById(section) }
        val project = home.openProject()
        await { drawerGroups(project).takeIf { Group.SPECS in it } }
        val specs = home.showGroup<SpecsController>(project, Group.SPECS)
        await { specs.view?.takeIf { clickComposeText(it, "08 71 00") } }
        await { generateSequence { shadowOf(specs.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
    }
}
