package net.cydalio.app.ui.controllers.authenticated

import app.cydalio.view.TeamType
import app.dashboard.texts
import app.dashboard.openProject
import app.dashboard.showGroup
import app.sync2.SignedInHome
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedSubmittal
import stubs.server.seedPmGroup

/** The project's submittals tab lists the synced submittals; the drawer's "mine" filter keeps the user's own and watched ones. */
@RunWith(RobolectricTestRunner::class)
class SubmittalListTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun listsAndFiltersSyncedSubmittals() {
        lateinit var watch: UUID
        val home = SignedInHome(server) {
            val group = server.seedPmGroup(project, colleague)
            fun submittal(name: String, creator: Long, number: Int) = server.seedSubmittal(project, creator, name, group, mapOf("number" to number))
            submittal("Door hardware", me, 1)
            val watched = submittal("Curtain wall", colleague, 2)
            submittal("Roof membrane", colleague, 3)
            watch = server.addRow(project, "selranex_watchers", mapOf("selranex_id" to watched.toString(), "user_id" to me,
                "creator_user_id" to me, "last_editor_user_id" to me))
        }
        home.waitFor { home.component.daos.submittalWatcherDao.findById(watch) }
        val project = home.openProject()
        val all = home.showGroup<SubmittalsController>(project, Group.SUBMITTALS)
        val names = setOf("Door hardware", "Curtain wall", "Roof membrane")
        await { texts(all.view!!).filter { it in names }.takeIf { it.size == 3 } }

        home.showGroup<SubmittalsController>(project, Group.SUBMITTALS, TeamType.PersonalTeam)
        await { texts(all.view!!).filter { it in names }.toSet().takeIf { it == setOf("Door hardware", "Curtain wall") } }
    }
}
