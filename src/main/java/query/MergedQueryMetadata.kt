/*
 * Combines several QueryMetadata into one. A dependency flag is set if any part sets it, and
 * source tables are concatenated in argument order with duplicates kept.
 */
package query

import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.TableName

class MergedQueryMetadata private constructor(
    metadataList: Array<out QueryMetadata>,
) : QueryMetadata {
    companion object {
        fun create(vararg metadataList: QueryMetadata): MergedQueryMetadata {
            return MergedQueryMetadata(metadataList)
        }
    }

    /**
     * With no arguments, both flags are false and sourceTables is empty.
     */
    override val isUserRoleDependent = metadataList.any { it.isUserRoleDependent }
    override val isUserPmGroupDependent = metadataList.any { it.isUserPmGroupDependent }

    override val sourceTables: List<TableName> = metadataList.flatMap {
        it.sourceTables
    }
}
