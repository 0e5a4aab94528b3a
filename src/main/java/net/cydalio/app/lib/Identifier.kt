package net.cydalio.app.lib

import java.util.UUID
import net.cydalio.db.tables.TableInsignia

data class Identifier(
        val tableInsignia: TableInsignia, val projectId: UUID?) {

    fun matchesProject(projectId: UUID?) = this.projectId == projectId

    fun matchesTable(tableInsignia: TableInsignia) =
            this.tableInsignia == tableInsignia
    /**
     * Both parts must be equal; a null projectId matches only another null projectId.
     */
    fun matches(tableInsignia: TableInsignia, projectId: UUID?) =
            matchesTable(tableInsignia) && matchesProject(projectId)
}
