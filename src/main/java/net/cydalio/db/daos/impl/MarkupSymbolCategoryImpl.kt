package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.MarkupSymbolCategoryDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.MarkupSymbolCategoriesTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.TargetBackendId

/**
 * Every member forwards to MarkupSymbolCategoriesTable with no checks, so behaviour on empty lists
 * or unknown ids is whatever the table does.
 */
class MarkupSymbolCategoryImpl(
    private val table: MarkupSymbolCategoriesTable
) : MarkupSymbolCategoryDao {
    /**
     * Categories are chosen only by region id, and the query reruns whenever this table's name
     * reports a change.
     */
    override fun buildQueryData(regionId: TargetBackendId): QueryData<MarkupSymbolCategory> {
        return QueryData(
            sourceTables = listOf(tableName),
            isUserRoleDependent = false,
            query = { table.selectByRegionId(regionId) }
        )
    }

    override val tableName: TableName
        get() = table.tableName

    override fun insert(models: List<MarkupSymbolCategory>) = table.insert(models)
    override fun insertOrReplace(models: List<MarkupSymbolCategory>) = table.insertOrReplace(models)
    override fun update(models: List<MarkupSymbolCategory>) = table.update(models)
    override fun delete(models: List<MarkupSymbolCategory>) = table.delete(models)
    override fun deleteAll() = table.deleteAll()
    override fun deleteById(ids: List<UUID>) = table.deleteById(ids)

    override fun findById(id: UUID): MarkupSymbolCategory? = table.findById(id)
    override fun insert(model: MarkupSymbolCategory) = table.insert(model)
    override fun insertOrReplace(model: MarkupSymbolCategory) = table.insertOrReplace(model)
    override fun update(model: MarkupSymbolCategory) = table.update(model)
    override fun delete(model: MarkupSymbolCategory) = table.delete(model)
    override fun deleteById(id: UUID) = table.deleteById(id)
}
