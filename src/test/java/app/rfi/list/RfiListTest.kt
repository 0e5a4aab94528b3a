package app.rfi.list

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.cydalio.view.TeamType
import app.dashboard.clickComposeText
import app.dashboard.composeNodes
import app.dashboard.texts
import app.dashboard.windows
import app.dashboard.openProject
import app.dashboard.showGroup
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.StandInServer
import stubs.server.seedRfi
import stubs.server.seedPmGroup

/** The project's RFIs tab lists the synced RFIs; the drawer's "mine" and "watched" filters and the sort menu change what it shows and in which order. */
@RunWith(RobolectricTestRunner::class)
class RfiListTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun listsFiltersAndSortsSyncedRfis() {
        val home = SignedInHome(server) {
            val group = server.seedPmGroup(project, me)
            fun rfi(name: String, creator: Long, status: String, number: Int) =
                server.seedRfi(project, creator, name, group, mapOf("status" to status, "rfi_number" to number))
            rfi("Beam size", me, "submitted", 2)
            val watched = rfi("Door swing", colleague, "answered", 1)
            rfi("Roof drain", colleague, "submitted", 3)
            server.addRow(project, "rfi_watchers", mapOf("rfi_id" to watched.toString(), "user_id" to me, "creator_user_id" to me, "last_editor_user_id" to me))
        }
        home.waitFor { home.component.daos.rfiDao.buildQueryDataForIdsOfRfisWatchedByUser(home.project, home.me).query().takeIf { it.isNotEmpty() } }
        val project = home.openProject()
        val all = home.showGroup<RfisController>(project, Group.RFIS)
        fun rows() = texts(all.view!!).filter { it in setOf("Beam size", "Door swing", "Roof drain") }
        await { rows().takeIf { it.size == 3 } }

        home.showGroup<RfisController>(project, Group.RFIS, TeamType.PersonalTeam)
        await { rows().takeIf { it == listOf("Beam size", "Door swing") } }

        home.showGroup<RfisController>(project, Group.RFIS, TeamType.AllTeams)
        await { rows().takeIf { it == listOf("Door swing") } }

        home.showGroup<RfisController>(project, Group.RFIS, TeamType.NoTeam)
        // The sort menu's popup animates on every frame while it opens: vsyncs follow the looper's clock (which await
        // moves on), as a device's display does, rather than each coming at once.
        ShadowChoreographer.setPaused(true)
        composeNodes(all.view!!).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Sort by") }
            .parent!!.config[SemanticsActions.OnClick].action!!.invoke()
        await { windows().firstOrNull { clickComposeText(it, "Pm rfi number") } }
        assertEquals(listOf("Door swing", "Beam size", "Roof drain"), await { rows().takeIf { it.first() == "Door swing" } })
    }
}
