package net.cydalio.app.lib

import net.cydalio.db.tables.TableInsignia
import java.util.UUID

/**
 * A change of one table, in one project or, with no project, in the whole table.
 */
data class TableChange(val tableInsignia: TableInsignia, val projectId: UUID?) {
    fun appliesToTable(tableInsignia: TableInsignia): Boolean = this.tableInsignia == tableInsignia

    fun appliesToProject(projectId: UUID): Boolean = this.projectId == null || this.projectId == projectId

    fun appliesToTableInProject(tableInsignia: TableInsignia, projectId: UUID): Boolean =
        appliesToTable(tableInsignia) && appliesToProject(projectId)
}

typealias TableInsigniaChange = TableChange
