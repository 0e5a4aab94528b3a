/*
 * Declares the marks that sync code records when a project or table changes, per project, per
 * table, or per table within one project.
 */
package app.sync

import java.util.UUID

import net.cydalio.db.tables.TableName

interface BaseEventsAccumulator {

    fun markProjectChanged(projectId: UUID)

    fun markProjectDeleted(projectId: UUID)

    fun markTableChanged(tableName: TableName)

    fun markTableChangedForProject(
        tableName: TableName,
        projectId: UUID
    )

}
