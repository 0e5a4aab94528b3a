/*
 * Pairs a deferred list query with metadata on its source tables and user dependencies.
 */
package net.cydalio.db.daos.lib

import net.cydalio.db.tables.TableName

/**
 * The query lambda runs only when invoked, not when this is built.
 */
data class QueryData<out T>(
    override val sourceTables: List<TableName>,
    override val isUserRoleDependent: Boolean,
    override val isUserPmGroupDependent: Boolean = false,
    val query: () -> List<T>): QueryMetadata
