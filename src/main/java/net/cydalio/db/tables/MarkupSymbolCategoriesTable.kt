package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.MarkupSymbolCategoryQueries
import net.cydalio.db.tables.dbModelMappers.MarkupSymbolCategoryDbModelMapper
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.TargetBackendId

/**
 * Table over MarkupSymbolCategoryQueries; rows only enter through insert or insertOrReplace and
 * only leave through deleteAll, since update and the per-row deletes do nothing.
 */
class MarkupSymbolCategoriesTable(private val delegate: MarkupSymbolCategoryQueries) : Table<MarkupSymbolCategory, UUID> {
    override val tableName: TableName
        get() = TableName.MARKUP_SYMBOL_CATEGORIES

    override fun insert(models: List<MarkupSymbolCategory>) {
        // One transaction for the whole list, so a failing row rolls back the rows already
        // written; an empty list writes nothing.
        delegate.transaction {
            models.forEach {
                delegate.insert(
                    id = it.id,
                    region_id = it.regionId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    name = it.name,
                )
            }
        }
    }

    /**
     * Same single-transaction rule as insert, but each row goes through the query's
     * insertOrReplace, so an existing id is overwritten rather than kept.
     */
    override fun insertOrReplace(models: List<MarkupSymbolCategory>) {
        delegate.transaction {
            models.forEach {
                delegate.insertOrReplace(
                    id = it.id,
                    region_id = it.regionId,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    deleted_at = it.deletedAt,
                    name = it.name,
                )
            }
        }
    }

    override fun update(models: List<MarkupSymbolCategory>) {
        // No-op for this table
    }

    override fun delete(models: List<MarkupSymbolCategory>) {
        // No-op for this table
    }

    override fun deleteById(ids: List<UUID>) {
        // No-op for this table
    }

    override fun deleteAll() = delegate.deleteAll()

    override fun findById(id: UUID): MarkupSymbolCategory? {
        // Null when no row has this id; executeAsOneOrNull throws if the query returns more than
        // one row.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            MarkupSymbolCategoryDbModelMapper.mapToModel(it)
        }
    }

    /**
     * Empty list when the region has no categories.
     */
    fun selectByRegionId(regionId: TargetBackendId): List<MarkupSymbolCategory> {
        return delegate.selectByRegionId(regionId).executeAsList().let {
            MarkupSymbolCategoryDbModelMapper.mapToModels(it)
        }
    }
}
