/*
 * Builds a FatProjectUser from a row that joins projects-users with users, and each half is
 * created by its own table from the same row value. allColumns lists every column of both tables,
 * projects-users first, for the query to select.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import net.cydalio.db.tables.ProjectsUsersTable
import net.cydalio.db.tables.UsersTable
import net.cydalio.models.lib.FatProjectUser
import java.util.LinkedList

class FatProjectUserRealizer(
        private val projectsUsersTable: ProjectsUsersTable,
        private val usersTable: UsersTable)
    : Realizer<FatProjectUser> {

    val allColumns: List<Column<*, *>>

    init {
        val allCols = LinkedList<Column<*, *>>()
        allCols.addAll(projectsUsersTable.allColumns)
        allCols.addAll(usersTable.allColumns)
        allColumns = allCols
    }

    /**
     * Both wrappers share one row value, and each table reads its own columns from it.
     */
    override fun realize(value: Realizer.Value): FatProjectUser {
        return FatProjectUser(
                projectsUsersTable.create(RealizerValueBackedTableValue(value)),
                usersTable.create(RealizerValueBackedTableValue(value))
        )
    }
}
