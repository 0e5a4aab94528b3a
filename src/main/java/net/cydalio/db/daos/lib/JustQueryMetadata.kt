/*
 * Query metadata with no query attached; QueryMetadata.merge builds its result as this type.
 */
package net.cydalio.db.daos.lib

import net.cydalio.db.tables.TableName

data class JustQueryMetadata(
    override val sourceTables: List<TableName>,
    override val isUserRoleDependent: Boolean,
    override val isUserPmGroupDependent: Boolean = false): QueryMetadata
