/*
 * Pairs a table name with an optional project ID. Matching compares both parts with plain
 * equality, so a null project ID matches only null.
 */
package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.db.tables.TableName

data class Identifier(
        val tableName: TableName, val projectId: UUID?) {

    fun matchesProject(projectId: UUID?) = this.projectId == projectId

    fun matchesTable(tableName: TableName) =
            this.tableName == tableName
    fun matches(tableName: TableName, projectId: UUID?) =
            matchesTable(tableName) && matchesProject(projectId)
}
