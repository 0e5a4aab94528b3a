package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.MarkupSymbolDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.MarkupSymbolsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.TargetBackendId

/**
 * Data access for markup symbols; writes and lookups go straight to the table.
 */
class MarkupSymbolImpl(private val table: MarkupSymbolsTable) :
    MarkupSymbolDao {

    override val tableName: TableName get() = table.tableName

    override fun insert(models: List<MarkupSymbol>) = table.insert(models)
    override fun insertOrReplace(models: List<MarkupSymbol>) = table.insertOrReplace(models)
    override fun update(models: List<MarkupSymbol>) = table.update(models)
    override fun delete(models: List<MarkupSymbol>) = table.delete(models)
    override fun deleteById(ids: List<UUID>) = table.deleteById(ids)
    override fun deleteAll() = table.deleteAll()
    /**
     * Rows for one region only, each converted with mapSymbolDetailToGeoData inside the lambda, so
     * callers get converted results rather than raw rows. A region with no symbols gives an empty
     * list.
     */
    override fun buildQueryData(regionId: TargetBackendId) = QueryData(listOf(tableName), false) {
        table.selectByRegionId(regionId).map { markupSymbolDetail ->
            markupSymbolDetail.mapSymbolDetailToGeoData()
        }
    }
    override fun findById(id: UUID) = table.findById(id)
}
