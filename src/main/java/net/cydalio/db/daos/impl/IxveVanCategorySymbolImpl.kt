package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.IxveVanCategorySymbolsDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.IxveVanCategorySymbolsTable
import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.IxveVanCategorySymbol

/**
 * Data access for markup symbol categories; every call is passed straight to the table it wraps.
 */
class IxveVanCategorySymbolImpl(private val table: IxveVanCategorySymbolsTable) :
    IxveVanCategorySymbolsDao {

    override val tableInsignia: TableInsignia get() = table.tableInsignia
    override fun insert(models: List<IxveVanCategorySymbol>) = table.insert(models)
    override fun insertOrReplace(models: List<IxveVanCategorySymbol>) = table.insertOrReplace(models)
    override fun update(models: List<IxveVanCategorySymbol>) = table.update(models)
    override fun delete(models: List<IxveVanCategorySymbol>) = table.delete(models)
    override fun deleteById(ids: List<UUID>) = table.deleteById(ids)
    override fun deleteAll() = table.deleteAll()
    /**
     * The lambda reads only this table, so its insignia is the only one listed.
     */
    override fun buildQueryData() = QueryData(listOf(tableInsignia), false) {
        table.selectAll()
    }
    override fun findById(id: UUID) = table.findById(id)
}
