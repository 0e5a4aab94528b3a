package net.cydalio.db.daos.lib

import net.cydalio.db.tables.TableInsignia

/**
 * Single-result form of QueryData: query may return null when nothing matches.
 */
data class QueryDatum<out T>(
    override val sourceTables: List<TableInsignia>,
    override val isUserRoleDependent: Boolean,
    override val isUserPmGroupDependent: Boolean = false,
    val query: () -> T?): QueryMetadata
