package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.MarkupSymbolCategorySymbolQueries
import net.cydalio.db.tables.dbModelMappers.MarkupSymbolCategorySymbolsDbModelMapper
import net.cydalio.models.MarkupSymbolCategorySymbol

/**
 * Table over MarkupSymbolCategorySymbolQueries for the rows linking a category to a symbol; like
 * the categories table, single rows are never updated or deleted here, only wiped with deleteAll.
 */
class MarkupSymbolCategorySymbolsTable(private val delegate: MarkupSymbolCategorySymbolQueries) :
    Table<MarkupSymbolCategorySymbol, UUID> {
    override val tableName: TableName
        get() = TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS

    override fun insert(models: List<MarkupSymbolCategorySymbol>) {
        // All rows share one transaction, so the batch is written entirely or not at all.
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    id = it.id,
                    markup_symbol_category_id = it.markupSymbolCategoryId,
                    markup_symbol_id = it.markupSymbolId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    anchor_region = it.anchorRegion,
                )
            }
        }
    }

    /**
     * Arguments are passed by name, so their order differing from insert does not change which
     * column gets which value.
     */
    override fun insertOrReplace(models: List<MarkupSymbolCategorySymbol>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    markup_symbol_category_id = it.markupSymbolCategoryId,
                    markup_symbol_id = it.markupSymbolId,
                    anchor_region = it.anchorRegion,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                )
            }
        }
    }

    override fun update(models: List<MarkupSymbolCategorySymbol>) {
        // No-op for this table
    }

    override fun delete(models: List<MarkupSymbolCategorySymbol>) {
        // No-op for this table
    }

    override fun deleteById(ids: List<UUID>) {
        // No-op for this table
    }

    /**
     * Removes every link row, whichever category it belongs to.
     */
    override fun deleteAll() = delegate.deleteAll()

    override fun findById(id: UUID): MarkupSymbolCategorySymbol? {
        // Null when the id is absent; more than one matching row makes executeAsOneOrNull throw.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            MarkupSymbolCategorySymbolsDbModelMapper.mapToModel(it)
        }
    }

    /**
     * Returns every stored link row, with no filter by category or region.
     */
    fun selectAll(): List<MarkupSymbolCategorySymbol> {
        return delegate.selectAll().executeAsList().let {
            MarkupSymbolCategorySymbolsDbModelMapper.mapToModels(it)
        }
    }
}
