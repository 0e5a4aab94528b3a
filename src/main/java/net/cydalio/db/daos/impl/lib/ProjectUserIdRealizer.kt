/*
 * Realizes a ProjectUser.Id from the user id and project id columns of ProjectsUsersTable, which
 * allColumns lists in that order for the select.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer
import java.util.LinkedList
import java.util.UUID
import net.cydalio.db.tables.ProjectsUsersTable
import net.cydalio.models.ProjectUser

class ProjectUserIdRealizer(
        private val projectsUsersTable: ProjectsUsersTable
) : Realizer<ProjectUser.Id> {

    /**
     * This initializer runs before the declarations below. That works only because userIdCol and
     * projectIdCol are getters with no backing field; stored values there would still be null at
     * this point.
     */
    val allColumns: List<Column<*, *>> = LinkedList<Column<*, *>>().apply {
        add(userIdCol)
        add(projectIdCol)
    }

    @Suppress("UNCHECKED_CAST")
    private val userIdCol: Column<*, Long>
        get() = projectsUsersTable.userId as Column<*, Long>

    @Suppress("UNCHECKED_CAST")
    private val projectIdCol: Column<*, UUID>
        get() = projectsUsersTable.projectId as Column<*, UUID>

    override fun realize(value: Realizer.Value): ProjectUser.Id = ProjectUser.Id(
            userId = value.of(userIdCol.let { it as ReadOnlyColumn<Long> }),
            projectId = value.of(projectIdCol.let { it as ReadOnlyColumn<UUID> }))
}
