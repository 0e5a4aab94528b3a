package app.teamselection

import events.ChangeBase
import events.SyncChange
import events.TeamChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.DataChangeListener
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.ProjectUserRole
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.UUID

/**
 * An admin adding a team named "ab cd" records one TeamAdded change whose code is "AB".
 */
class TeamCreatorTest {
    @Test
    fun adminCreatesTeamWithCodeFromName() {
        val projectId = UUID.randomUUID()
        val changes = mutableListOf<SyncChange>()
        val curator = object : UiChangeAgent {
            override fun applyUiChanges(newDataFromUiList: List<SyncChange>) {
                changes += newDataFromUiList
            }
            override fun <T> runHandler(handler: DataChangeListener<T>, data: T) = Unit
            override fun applyUiApiChange(newDataFromUiViaApiCall: ChangeBase) = Unit
        }
        val admin = ProjectUser(projectId, 3L, true, ProjectUserRole.ADMIN, null, null, null)
        val projectUserDao = Proxy.newProxyInstance(
            ProjectUserDao::class.java.classLoader, arrayOf(ProjectUserDao::class.java)
        ) { _, method, _ -> if (method.name == "findById") admin else throw UnsupportedOperationException(method.name) } as ProjectUserDao

        TeamCreator.createTeamAsync("ab cd", 3L, projectId, curator, projectUserDao).toBlocking().value()

        val added = changes.single() as TeamChange.TeamAdded
        assertEquals("ab cd", added.team.name)
        assertEquals("AB", added.team.handle)
        assertEquals(projectId, added.team.projectId)
    }
}
