package net.cydalio.db.daos.lib

import net.cydalio.db.tables.TableName

interface QueryMetadata {
    /** Tables that influence the result. */
    val sourceTables: List<TableName>

    /**
     * True if the result depends on the user's PM group, so it must be recomputed when that group
     * changes.
     */
    val isUserPmGroupDependent: Boolean

    /**
     * @return true if the query relies on the user's role in the current project.
     */
    val isUserRoleDependent: Boolean

    companion object {
        /** One metadata covering the source tables and dependencies of all the given ones. */
        fun merge(vararg metadata: QueryMetadata): QueryMetadata = JustQueryMetadata(
            metadata.flatMap { it.sourceTables }.distinct(),
            metadata.any { it.isUserRoleDependent },
            metadata.any { it.isUserPmGroupDependent })
    }
}
