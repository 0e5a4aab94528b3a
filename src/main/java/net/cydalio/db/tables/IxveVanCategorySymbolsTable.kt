package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.IxveVanCategorySymbolQueries
import net.cydalio.db.tables.dbModelMappers.IxveVanCategorySymbolsDbModelMapper
import net.cydalio.models.IxveVanCategorySymbol

/**
 * Table over IxveVanCategorySymbolQueries for the rows linking a category to a symbol; like
 * the categories table, single rows are never updated or deleted here, only wiped with deleteAll.
 */
class IxveVanCategorySymbolsTable(private val delegate: IxveVanCategorySymbolQueries) :
    Table<IxveVanCategorySymbol, UUID> {
    override val tableInsignia: TableInsignia
        get() = TableInsignia.MARKUP_SYMBOL_CATEGORY_SYMBOLS

    override fun insert(models: List<IxveVanCategorySymbol>) {
        // All rows share one transaction, so the batch is written entirely or not at all.
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    id = it.id,
                    markup_symbol_category_id = it.ixveVanCategoryId,
                    markup_symbol_id = it.ixveVanId,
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
    override fun insertOrReplace(models: List<IxveVanCategorySymbol>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    markup_symbol_category_id = it.ixveVanCategoryId,
                    markup_symbol_id = it.ixveVanId,
                    anchor_region = it.anchorRegion,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                )
            }
        }
    }

    override fun update(models: List<IxveVanCategorySymbol>) {
        // No-op for this table
    }

    override fun delete(models: List<IxveVanCategorySymbol>) {
        // No-op for this table
    }

    override fun deleteById(ids: List<UUID>) {
        // No-op for this table
    }

    /**
     * Removes every link row, whichever category it belongs to.
     */
    override fun deleteAll() = delegate.deleteAll()

    override fun findById(id: UUID): IxveVanCategorySymbol? {
        // Null when the id is absent; more than one matching row makes executeAsOneOrNull throw.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            IxveVanCategorySymbolsDbModelMapper.mapToModel(it)
        }
    }

    /**
     * Returns every stored link row, with no filter by category or region.
     */
    fun selectAll(): List<IxveVanCategorySymbol> {
        return delegate.selectAll().executeAsList().let {
            IxveVanCategorySymbolsDbModelMapper.mapToModels(it)
        }
    }
}
