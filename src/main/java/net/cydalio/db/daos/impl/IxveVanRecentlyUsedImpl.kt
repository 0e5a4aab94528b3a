package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.IxveVanRecentlyUsedDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.IxveVanRecentlyUsedTable
import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.IxveVanRecentlyUsed
import net.cydalio.models.TargetBackendId

class IxveVanRecentlyUsedImpl(private val table: IxveVanRecentlyUsedTable):
    IxveVanRecentlyUsedDao {
    override val tableInsignia: TableInsignia get() = table.tableInsignia
    override fun insert(models: List<IxveVanRecentlyUsed>) = table.insert(models)
    override fun insertOrReplace(models: List<IxveVanRecentlyUsed>) = table.insertOrReplace(models)
    override fun update(models: List<IxveVanRecentlyUsed>) = table.update(models)
    override fun delete(models: List<IxveVanRecentlyUsed>) = table.delete(models)
    override fun deleteById(ids: List<UUID>) = table.deleteById(ids)
    override fun findById(id: UUID) = table.findById(id)
    override fun deleteAll() = table.deleteAll()

    /**
     * Runs the same per-user, per-region query as selectAllSortedByUpdatedAtForUser, but packaged
     * in a QueryData that lists only this table's insignia.
     */
    override fun buildQueryData(userId: Long, regionId: TargetBackendId) = QueryData(listOf(tableInsignia), false) {
        table.selectAllSortedByUpdatedAtForUserByRegionId(userId, regionId)
    }

    /**
     * Runs the query directly instead of wrapping it. The order comes from the table's updated-at
     * sort, and results are limited to the given user and region.
     */
    override fun selectAllSortedByUpdatedAtForUser(userId: Long, regionId: TargetBackendId) =
        table.selectAllSortedByUpdatedAtForUserByRegionId(userId, regionId)
}
