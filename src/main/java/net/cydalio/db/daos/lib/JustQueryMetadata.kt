package net.cydalio.db.daos.lib

import net.cydalio.db.tables.TableInsignia

/**
 * Carries only the source tables and role flags, with no query; the PM group flag defaults to
 * false.
 */
data class JustQueryMetadata(
    override val sourceTables: List<TableInsignia>,
    override val isUserRoleDependent: Boolean,
    override val isUserPmGroupDependent: Boolean = false): QueryMetadata
