package net.cydalio.app.ui.controllers.authenticated

import app.cydalio.view.TeamType
import app.dashboard.texts
import app.dashboard.openProject
import app.dashboard.showGroup
import app.dashboard.syncUntil
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The project's submittals tab lists the synced submittals; the drawer's "mine" filter keeps the user's own and watched ones. */
@RunWith(RobolectricTestRunner::class)
class SubmittalListTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun listsAndFiltersSyncedSubmittals() {
        val home = SignedInHome(server)
        val group = server.addRow(home.project, "pm_groups", mapOf("code" to "GC", "name" to "General contractor",
            "creator_user_id" to home.colleague, "last_editor_user_id" to home.colleague)).toString()
        fun submittal(name: String, creator: Long, number: Int) = server.addRow(home.project, "submittals", mapOf("name" to name,
            "creator_user_id" to creator, "last_editor_user_id" to creator, "status" to "requested", "number" to number, "code" to "GC",
            "revision_number" to 0, "creator_pm_group_id" to group))
        submittal("Door hardware", home.me, 1)
        val watched = submittal("Curtain wall", home.colleague, 2)
        submittal("Roof membrane", home.colleague, 3)
        val watch = server.addRow(home.project, "selranex_watchers", mapOf("selranex_id" to watched.toString(), "user_id" to home.me,
            "creator_user_id" to home.me, "last_editor_user_id" to home.me))
        home.syncUntil { home.component.daos.selranexWatcherDao.findById(watch) }
        val project = home.openProject()
        val all = home.showGroup<SubmittalsController>(project, Group.SUBMITTALS)
        val names = setOf("Door hardware", "Curtain wall", "Roof membrane")
        await { texts(all.view!!).filter { it in names }.takeIf { it.size == 3 } }

        home.showGroup<SubmittalsController>(project, Group.SUBMITTALS, TeamType.PersonalTeam)
        await { texts(all.view!!).filter { it in names }.toSet().takeIf { it == setOf("Door hardware", "Curtain wall") } }
    }
}
