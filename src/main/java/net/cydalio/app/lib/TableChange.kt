package net.cydalio.app.lib

import net.cydalio.db.tables.TableName
import java.util.UUID

/**
 * A change of one table, in one project or, with no project, in the whole table.
 */
data class TableChange(val tableName: TableName, val projectId: UUID?) {
    fun appliesToTable(tableName: TableName): Boolean = this.tableName == tableName

    fun appliesToProject(projectId: UUID): Boolean = this.projectId == null || this.projectId == projectId

    fun appliesToTableInProject(tableName: TableName, projectId: UUID): Boolean =
        appliesToTable(tableName) && appliesToProject(projectId)
}

typealias TableNameChange = TableChange
