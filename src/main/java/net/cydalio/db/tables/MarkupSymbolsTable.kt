/*
 * Adapts the MarkupSymbolQueries delegate to the Table interface for MarkupSymbol models keyed by
 * UUID. Batch writes copy each model's fields into delegate calls inside one delegate transaction.
 * Reads turn query rows back into models through MarkupSymbolDbModelMapper.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.MarkupSymbolQueries
import net.cydalio.db.tables.dbModelMappers.MarkupSymbolDbModelMapper
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.TargetBackendId

class MarkupSymbolsTable(private val delegate: MarkupSymbolQueries) : Table<MarkupSymbol, UUID> {
    override val tableName: TableName
        get() = TableName.MARKUP_SYMBOLS

    /**
     * Every model in the list is written inside a single delegate transaction, so an exception
     * from any row stops the loop and leaves none of the batch committed.
     */
    override fun insert(models: List<MarkupSymbol>) {
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    id = it.id,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    geo_data = it.geoData,
                    name = it.name
                )
            }
        }
    }

    /**
     * Uses the same field mapping as insert, but each row goes through delegate.insertOrReplace
     * within one shared transaction.
     */
    override fun insertOrReplace(models: List<MarkupSymbol>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    geo_data = it.geoData,
                    name = it.name
                )
            }
        }
    }

    override fun update(models: List<MarkupSymbol>) {
    }

    override fun delete(models: List<MarkupSymbol>) {
    }

    override fun deleteById(ids: List<UUID>) {
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): MarkupSymbol? {
        // executeAsOneOrNull yields null when no row matches, and the safe call then skips the
        // mapper and returns null.
        return delegate.selectById(id).executeAsOneOrNull()?.let { MarkupSymbolDbModelMapper.mapToModel(it) }
    }

    /**
     * Maps every row the region query returns, so a region with no symbols gives an empty list.
     */
    fun selectByRegionId(regionId: TargetBackendId): List<MarkupSymbol> {
        return MarkupSymbolDbModelMapper.mapToModels(delegate.selectByRegionId(regionId).executeAsList())
    }
}
