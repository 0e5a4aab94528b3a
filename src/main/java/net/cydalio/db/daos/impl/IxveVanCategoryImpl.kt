package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.IxveVanCategoryDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.IxveVanCategoriesTable
import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.IxveVanCategory
import net.cydalio.models.TargetBackendId

/**
 * Every member forwards to IxveVanCategoriesTable with no checks, so behaviour on empty lists
 * or unknown ids is whatever the table does.
 */
class IxveVanCategoryImpl(
    private val table: IxveVanCategoriesTable
) : IxveVanCategoryDao {
    /**
     * Categories are chosen only by region id, and the query reruns whenever this table's insignia
     * reports a change.
     */
    override fun buildQueryData(regionId: TargetBackendId): QueryData<IxveVanCategory> {
        return QueryData(
            sourceTables = listOf(tableInsignia),
            isUserRoleDependent = false,
            query = { table.selectByRegionId(regionId) }
        )
    }

    override val tableInsignia: TableInsignia
        get() = table.tableInsignia

    override fun insert(models: List<IxveVanCategory>) = table.insert(models)
    override fun insertOrReplace(models: List<IxveVanCategory>) = table.insertOrReplace(models)
    override fun update(models: List<IxveVanCategory>) = table.update(models)
    override fun delete(models: List<IxveVanCategory>) = table.delete(models)
    override fun deleteAll() = table.deleteAll()
    override fun deleteById(ids: List<UUID>) = table.deleteById(ids)

    override fun findById(id: UUID): IxveVanCategory? = table.findById(id)
    override fun insert(model: IxveVanCategory) = table.insert(model)
    override fun insertOrReplace(model: IxveVanCategory) = table.insertOrReplace(model)
    override fun update(model: IxveVanCategory) = table.update(model)
    override fun delete(model: IxveVanCategory) = table.delete(model)
    override fun deleteById(id: UUID) = table.deleteById(id)
}
