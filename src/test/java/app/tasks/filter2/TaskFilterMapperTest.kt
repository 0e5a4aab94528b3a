package app.tasks.filter2

import app.category.filter.Category
import net.cydalio.models.GroupBy
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeFilter
import net.cydalio.models.TimeFilter
import net.cydalio.models.TimeFilterBy
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.UUID

/**
 * A saved task filter opened in the filter sheet and applied again is stored unchanged.
 */
class TaskFilterMapperTest {
    @Test
    fun savedFilterSurvivesTheFilterSheet() {
        val projectId = UUID.randomUUID()
        val teamId = UUID.randomUUID()
        val saved = TaskFilters(
            UUID.randomUUID(), projectId, 7L, TaskTypeFilter.WatchedTasks, GroupBy.Assignee,
            TimeFilterBy.StartDate, TimeFilter.Custom, 1_700_000_000_000L, 1_700_600_000_000L, setOf(teamId)
        )

        val state = saved.toState(listOf(Category(teamId, "Electrical", "EL")))
        val applied = state.toTaskFilters(7L, projectId)

        assertEquals(saved.copy(id = applied.id), applied)
    }
}
