package net.cydalio.db.daos

import app.database.SqlDriverModule
import java.util.UUID
import net.cydalio.app.lib.AppContext
import net.cydalio.db.DatabaseModuleDependenciesImpl
import net.cydalio.json.MoshiModule
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeFilter
import org.joda.time.format.ISODateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The sidebar's task filters as the task list stores them: a second save for the same user and
 * project replaces the first, categories included, and the query reads it back.
 */
@RunWith(RobolectricTestRunner::class)
class TaskFiltersDaoTest {

    @Test
    fun savedFiltersOfAUserAndProjectAreReadBackWithTheirCategories() {
        val moshi = MoshiModule(object : MoshiModule.Dependencies {
            override val isoDateTimeFormatter = ISODateTimeFormat.dateTime()
            override val localDateFormatter = ISODateTimeFormat.date()
            override val projectUserRoleFieldName = "role"
            override val isProjectUserApprovedFieldName = "is_approved"
        }).moshi
        val daos = SqlDriverModule(AppContext.create(RuntimeEnvironment.getApplication()),
            DatabaseModuleDependenciesImpl(moshi, ISODateTimeFormat.date())).daosProvider
        val projectId = UUID.randomUUID()
        val category = UUID.randomUUID()
        val first = TaskFilters(UUID.randomUUID(), projectId, 7L, TaskTypeFilter.AllTasks, null, null, null, null, null)

        daos.taskFiltersDao.createOrUpdate(first)
        daos.taskFiltersDao.createOrUpdate(first.copy(id = UUID.randomUUID(), categories = setOf(category)))

        assertEquals(first.copy(categories = setOf(category)),
            daos.taskFiltersDao.buildQueryDatum(7L, projectId).query())
    }
}
