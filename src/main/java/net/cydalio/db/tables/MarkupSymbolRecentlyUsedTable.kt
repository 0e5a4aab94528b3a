package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.MarkupSymbolRecentlyUsedQueries
import net.cydalio.db.tables.dbModelMappers.MarkupSymbolRecentlyUsedDbModelMapper
import net.cydalio.models.MarkupSymbolRecentlyUsed
import net.cydalio.models.TargetBackendId

/**
 * Table over MarkupSymbolRecentlyUsedQueries; unlike the two category tables, rows here can be
 * removed one by one, while update still does nothing.
 */
class MarkupSymbolRecentlyUsedTable(private val delegate: MarkupSymbolRecentlyUsedQueries) : Table<MarkupSymbolRecentlyUsed, UUID> {
    override val tableName: TableName
        get() = TableName.MARKUP_SYMBOL_RECENTLY_USED

    override fun insert(models: List<MarkupSymbolRecentlyUsed>) {
        // One transaction for the batch, so a failure keeps none of its rows.
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    id = it.id,
                    updated_at = it.updatedAt,
                    user_id = it.userId,
                )
            }
        }
    }

    /**
     * Rows with an existing id are replaced, which is how a reused symbol gets a new updatedAt.
     */
    override fun insertOrReplace(models: List<MarkupSymbolRecentlyUsed>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    updated_at = it.updatedAt,
                    user_id = it.userId,
                )
            }
        }
    }

    override fun update(models: List<MarkupSymbolRecentlyUsed>) {
        // No-op for this table
    }

    /**
     * Deletes by id only, so other fields of the passed models are ignored.
     */
    override fun delete(models: List<MarkupSymbolRecentlyUsed>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        // The whole list goes to one deleteByIds call rather than one call per id.
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() = delegate.deleteAll()

    fun selectAllSortedByUpdatedAtForUserByRegionId(
        userId: Long,
        regionId: TargetBackendId,
    ): List<MarkupSymbolRecentlyUsed> =
        delegate.selectAllOrderedByUpdatedAtForUserByRegion(
            user_id = userId,
            region_id = regionId
        ).executeAsList().let {
            // Order comes from the query; mapping to models keeps it.
            MarkupSymbolRecentlyUsedDbModelMapper.mapToModels(it)
        }

    override fun findById(id: UUID): MarkupSymbolRecentlyUsed? {
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            MarkupSymbolRecentlyUsedDbModelMapper.mapToModel(it)
        }
    }
}
