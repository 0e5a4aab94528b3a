package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.MarkupSymbolCategorySymbolsDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.MarkupSymbolCategorySymbolsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.MarkupSymbolCategorySymbol

/**
 * Data access for markup symbol categories; every call is passed straight to the table it wraps.
 */
class MarkupSymbolCategorySymbolImpl(private val table: MarkupSymbolCategorySymbolsTable) :
    MarkupSymbolCategorySymbolsDao {

    override val tableName: TableName get() = table.tableName
    override fun insert(models: List<MarkupSymbolCategorySymbol>) = table.insert(models)
    override fun insertOrReplace(models: List<MarkupSymbolCategorySymbol>) = table.insertOrReplace(models)
    override fun update(models: List<MarkupSymbolCategorySymbol>) = table.update(models)
    override fun delete(models: List<MarkupSymbolCategorySymbol>) = table.delete(models)
    override fun deleteById(ids: List<UUID>) = table.deleteById(ids)
    override fun deleteAll() = table.deleteAll()
    /**
     * The lambda reads only this table, so its name is the only one listed.
     */
    override fun buildQueryData() = QueryData(listOf(tableName), false) {
        table.selectAll()
    }
    override fun findById(id: UUID) = table.findById(id)
}
