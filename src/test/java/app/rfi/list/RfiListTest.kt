package app.rfi.list

import app.cydalio.view.TeamType
import app.dashboard.composeTexts
import app.dashboard.openProject
import app.dashboard.syncUntil
import app.dashboard.showGroup
import app.sync2.SignedInHome
import net.cydalio.app.lib.SortRfisBy
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The project's RFIs tab lists the synced RFIs; the drawer's "mine" filter and the sort menu change what it shows. */
@RunWith(RobolectricTestRunner::class)
class RfiListTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun listsFiltersAndSortsSyncedRfis() {
        val home = SignedInHome(server)
        fun rfi(name: String, creator: Long, status: String, number: Int) = server.addRow(home.project, "rfis", mapOf("name" to name,
            "creator_user_id" to creator, "last_editor_user_id" to creator, "status" to status, "rfi_number" to number, "company_code" to "GC"))
        rfi("Beam size", home.me, "submitted", 2)
        val watched = rfi("Door swing", home.colleague, "answered", 1)
        rfi("Roof drain", home.colleague, "submitted", 3)
        server.addRow(home.project, "rfi_watchers", mapOf("rfi_id" to watched.toString(), "user_id" to home.me, "creator_user_id" to home.me, "last_editor_user_id" to home.me))
        home.syncUntil { home.component.daos.rfiDao.buildQueryDataForIdsOfRfisWatchedByUser(home.project, home.me).query().takeIf { it.isNotEmpty() } }
        val project = home.openProject()
        val all = home.showGroup<RfisController>(project, Group.RFIS)
        fun rows() = composeTexts(all.view!!).filter { it in setOf("Beam size", "Door swing", "Roof drain") }
        await { rows().takeIf { it.size == 3 } }

        home.showGroup<RfisController>(project, Group.RFIS, TeamType.PersonalTeam)
        await { rows().takeIf { it == listOf("Beam size", "Door swing") } }

        home.showGroup<RfisController>(project, Group.RFIS, TeamType.NoTeam)
        // The sort menu's choice (its popup window doesn't settle under Robolectric's frame clock) goes to the delegate.
        val delegate = RfisController::class.java.getDeclaredField("viewRef").apply { isAccessible = true }.get(all) as java.lang.ref.WeakReference<*>
        (delegate.get() as RfiListViewModel).onSortSelected(SortRfisBy.NUMBER)
        assertEquals(listOf("Door swing", "Beam size", "Roof drain"), await { rows().takeIf { it.first() == "Door swing" } })
    }
}
