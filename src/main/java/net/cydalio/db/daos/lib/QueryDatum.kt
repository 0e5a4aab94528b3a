/*
 * Like QueryData, but the deferred query yields one value or null.
 */
package net.cydalio.db.daos.lib

import net.cydalio.db.tables.TableName

data class QueryDatum<out T>(
    override val sourceTables: List<TableName>,
    override val isUserRoleDependent: Boolean,
    override val isUserPmGroupDependent: Boolean = false,
    val query: () -> T?): QueryMetadata
