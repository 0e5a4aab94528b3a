package app.query

import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.TableName

/**
 * The metadata of several queries read as one: it depends on every table and on the role or PM
 * group when any member does, so listeners built from it reload on a change to any member.
 */
class QueryMetadataGroup private constructor(members: List<QueryMetadata>) : QueryMetadata {
    override val sourceTables: List<TableName> = members.flatMap { it.sourceTables }.distinct()
    override val isUserPmGroupDependent: Boolean = members.any { it.isUserPmGroupDependent }
    override val isUserRoleDependent: Boolean = members.any { it.isUserRoleDependent }

    companion object {
        fun of(vararg members: QueryMetadata): QueryMetadataGroup = QueryMetadataGroup(members.toList())
    }
}
