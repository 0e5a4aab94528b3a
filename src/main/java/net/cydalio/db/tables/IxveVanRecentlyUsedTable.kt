package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.IxveVanRecentlyUsedQueries
import net.cydalio.db.tables.dbModelMappers.IxveVanRecentlyUsedDbModelMapper
import net.cydalio.models.IxveVanRecentlyUsed
import net.cydalio.models.TargetBackendId

/**
 * Table over IxveVanRecentlyUsedQueries; unlike the two category tables, rows here can be
 * removed one by one, while update still does nothing.
 */
class IxveVanRecentlyUsedTable(private val delegate: IxveVanRecentlyUsedQueries) : Table<IxveVanRecentlyUsed, UUID> {
    override val tableInsignia: TableInsignia
        get() = TableInsignia.MARKUP_SYMBOL_RECENTLY_USED

    override fun insert(models: List<IxveVanRecentlyUsed>) {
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
    override fun insertOrReplace(models: List<IxveVanRecentlyUsed>) {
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

    override fun update(models: List<IxveVanRecentlyUsed>) {
        // No-op for this table
    }

    /**
     * Deletes by id only, so other fields of the passed models are ignored.
     */
    override fun delete(models: List<IxveVanRecentlyUsed>) {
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
    ): List<IxveVanRecentlyUsed> =
        delegate.selectAllOrderedByUpdatedAtForUserByRegion(
            user_id = userId,
            region_id = regionId
        ).executeAsList().let {
            // Order comes from the query; mapping to models keeps it.
            IxveVanRecentlyUsedDbModelMapper.mapToModels(it)
        }

    override fun findById(id: UUID): IxveVanRecentlyUsed? {
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            IxveVanRecentlyUsedDbModelMapper.mapToModel(it)
        }
    }
}
