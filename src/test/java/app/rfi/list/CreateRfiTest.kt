package app.rfi.list

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.dashboard.composeNodes
import app.dashboard.openGroup
import app.dashboard.windows
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.unauthenticated.await
import app.ui.controllers.RfiPropertiesController
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedPmGroup

/** A member of a PM group creates an RFI from the RFIs tab (a blank name is refused): it is saved, uploaded and opened. */
@RunWith(RobolectricTestRunner::class)
class CreateRfiTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun createdRfiReachesServerAndOpens() {
        lateinit var group: UUID
        val home = SignedInHome(server) {
            group = server.seedPmGroup(project, me)
            server.setMemberFields(project, me, mapOf("pm_group_id" to group.toString(), "pm_role" to "manager"))
        }
        home.waitFor { home.component.daos.pmGroupDao.findById(group) }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        // The create button shows once the user's PM group has loaded.
        await { composeNodes(rfis.view!!).firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Cd add") } }
            .let { node -> generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val field = await { windows().flatMap { composeNodes(it) }.firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }
        fun create() = await { windows().flatMap { composeNodes(it) }.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Create" } == true } }
            .let { node -> generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        // The name is required: a blank one leaves "Create" disabled.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("  "))
        await { create().takeIf { SemanticsProperties.Disabled in it.config } }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Stair width"))
        await { create().takeIf { SemanticsProperties.Disabled !in it.config } }.config[SemanticsActions.OnClick].action!!.invoke()

        home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController }
        val row = home.waitFor { server.rows(home.project, "rfis").singleOrNull() }
        assertEquals(listOf("Stair width", "draft", group.toString()), listOf(row["name"], row["status"], row["to_pm_group_id"]))
    }
}
