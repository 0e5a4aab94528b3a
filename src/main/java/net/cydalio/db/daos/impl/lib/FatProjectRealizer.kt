/*
 * Builds a FatProject from a row that joins projects with the projects-users table, adding the
 * user's role and two flags.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import net.cydalio.db.tables.ProjectsTable
import net.cydalio.db.tables.ProjectsUsersTable
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.ProjectUserRole
import java.util.LinkedList
import java.util.UUID

/**
 * syncableProjectIds is fixed at construction. A project counts as syncable only if its id is in
 * this set, so an empty set marks every project false.
 */
class FatProjectRealizer(
        private val projectsTable: ProjectsTable,
        private val projectsUsersTable: ProjectsUsersTable,
        private val syncableProjectIds: Set<UUID>
) : Realizer<FatProject> {

    val allColumns: List<Column<*, *>>

    init {
        val allCols = LinkedList<Column<*, *>>()
        allCols.addAll(projectsTable.allColumns)
        allCols.add(getUserRoleCol())
        allColumns = allCols
    }

    /**
     * The second argument is the negation of the analytics-enabled column, so a row with analytics
     * enabled gives false.
     */
    override fun realize(value: Realizer.Value): FatProject {
        val project = projectsTable.create(RealizerValueBackedTableValue(value))
        return FatProject(
                project,
                !value.of(projectsTable.isAnalyticsEnabled),
                syncableProjectIds.contains(project.id),
                value.of(getUserRoleCol())
        )
    }

    private fun getUserRoleCol(): Column<*, ProjectUserRole> {
        return projectsUsersTable.role
    }
}
