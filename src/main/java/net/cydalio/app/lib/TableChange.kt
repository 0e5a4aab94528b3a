package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.db.tables.TableInsignia

/**
 * A change to one table, within one project or (projectId null) outside any project.
 */
data class TableChange(val table: TableInsignia, val projectId: UUID?) {

    fun appliesToTable(table: TableInsignia): Boolean = this.table == table

    /**
     * A change outside any project applies to every project.
     */
    fun appliesToProject(projectId: UUID): Boolean = this.projectId == null || this.projectId == projectId

    fun appliesToTableInProject(table: TableInsignia, projectId: UUID): Boolean =
        appliesToTable(table) && appliesToProject(projectId)
}
