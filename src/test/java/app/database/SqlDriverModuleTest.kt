package app.database

import java.util.UUID
import net.cydalio.app.lib.AppContext
import net.cydalio.db.DatabaseModuleDependenciesImpl
import net.cydalio.json.MoshiModule
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.TargetBackendId
import net.cydalio.models.Task
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The database as AppComponent2 builds it (SqlDriverModule over app.db.DatabaseFactory, its
 * DaosProvider): a project, its member and a task written through the DAOs come back through the
 * queries the projects list and the task list run.
 */
@RunWith(RobolectricTestRunner::class)
class SqlDriverModuleTest {

    @Test
    fun rowsWrittenThroughDaosAreReadByTheScreensQueries() {
        val moshi = MoshiModule(object : MoshiModule.Dependencies {
            override val isoDateTimeFormatter = ISODateTimeFormat.dateTime()
            override val localDateFormatter = ISODateTimeFormat.date()
            override val projectUserRoleFieldName = "role"
            override val isProjectUserApprovedFieldName = "is_approved"
        }).moshi
        val daos = SqlDriverModule(AppContext.create(RuntimeEnvironment.getApplication()),
            DatabaseModuleDependenciesImpl(moshi, ISODateTimeFormat.date())).daosProvider

        val now = DateTime.now()
        val projectId = UUID.randomUUID()
        daos.projectDao.insert(Project(projectId, "Harbor Tower", "1 Pier Road", TargetBackendId.US, "USD", "UTC",
            Project.PlanName.BUSINESS, Project.ManPowerUnit.HOURS, Project.MeasurementUnit.METRIC, true, false, null,
            true, false, false, false, true, false, true, false, true, false, false, null, 0, null, "HT-1", null, null,
            now, now, now, now, null, null, null))
        val member = ProjectUser(projectId, 7L, true, ProjectUserRole.ADMIN, null, null, null)
        daos.projectUserDao.insert(member)
        daos.taskDao.insert(Task(UUID.randomUUID(), "Seal the east window", Task.Priority.P2, isGeoPinned = false,
            projectId = projectId, ownerUserId = 7L, deviceCreatedAt = now, deviceUpdatedAt = now))

        assertEquals(listOf("Harbor Tower"), daos.projectDao.findActiveFatProjects(7L).map { it.project.name })
        assertEquals(listOf("Seal the east window"),
            daos.taskDao.findAllActiveFatTasks(member, null).map { it.task.name })
    }
}
