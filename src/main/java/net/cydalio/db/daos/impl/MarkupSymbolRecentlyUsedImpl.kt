package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.MarkupSymbolRecentlyUsedDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.MarkupSymbolRecentlyUsedTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.MarkupSymbolRecentlyUsed
import net.cydalio.models.TargetBackendId

class MarkupSymbolRecentlyUsedImpl(private val table: MarkupSymbolRecentlyUsedTable):
    MarkupSymbolRecentlyUsedDao {
    override val tableName: TableName get() = table.tableName
    override fun insert(models: List<MarkupSymbolRecentlyUsed>) = table.insert(models)
    override fun insertOrReplace(models: List<MarkupSymbolRecentlyUsed>) = table.insertOrReplace(models)
    override fun update(models: List<MarkupSymbolRecentlyUsed>) = table.update(models)
    override fun delete(models: List<MarkupSymbolRecentlyUsed>) = table.delete(models)
    override fun deleteById(ids: List<UUID>) = table.deleteById(ids)
    override fun findById(id: UUID) = table.findById(id)
    override fun deleteAll() = table.deleteAll()

    /**
     * Runs the same per-user, per-region query as selectAllSortedByUpdatedAtForUser, but packaged
     * in a QueryData that lists only this table's name.
     */
    override fun buildQueryData(userId: Long, regionId: TargetBackendId) = QueryData(listOf(tableName), false) {
        table.selectAllSortedByUpdatedAtForUserByRegionId(userId, regionId)
    }

    /**
     * Runs the query directly instead of wrapping it. The order comes from the table's updated-at
     * sort, and results are limited to the given user and region.
     */
    override fun selectAllSortedByUpdatedAtForUser(userId: Long, regionId: TargetBackendId) =
        table.selectAllSortedByUpdatedAtForUserByRegionId(userId, regionId)
}
