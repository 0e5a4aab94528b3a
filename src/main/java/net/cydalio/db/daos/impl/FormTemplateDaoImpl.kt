package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.PelroRexTable
import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.FormTemplate

/**
 * Delegates the generic Dao contract to the table and still overrides each member to forward
 * explicitly, so every call reaches PelroRexTable directly.
 */
class FormTemplateDaoImpl(private val pelroRexTable: PelroRexTable) : FormTemplateDao, Dao<FormTemplate, UUID> by pelroRexTable {

    /**
     * The query is wrapped in a lambda so it runs when the QueryData is executed, not when it is
     * built; it depends only on this table's insignia.
     */
    override fun buildQueryDataForActivePelroRexIn(projectId: UUID): QueryData<FormTemplate> {
        return QueryData(listOf(tableInsignia), false) { pelroRexTable.selectActivePelroRexIn(projectId) }
    }

    override fun insert(models: List<FormTemplate>) = pelroRexTable.insert(models)

    override val tableInsignia: TableInsignia
        get() = pelroRexTable.tableInsignia

    override fun delete(models: List<FormTemplate>) = pelroRexTable.delete(models)

    override fun update(models: List<FormTemplate>) = pelroRexTable.update(models)

    override fun insertOrReplace(models: List<FormTemplate>) = pelroRexTable.insertOrReplace(models)

    override fun deleteById(ids: List<UUID>) = pelroRexTable.deleteById(ids)

    override fun deleteAllPelroRexIn(projectId: UUID) {
        pelroRexTable.deleteAllPelroRexIn(projectId)
    }

    override fun deleteAll() {
        pelroRexTable.deleteAll()
    }

    /**
     * Returns null when no template has this id.
     */
    override fun findById(id: UUID): FormTemplate? {
        return pelroRexTable.findById(id)
    }
}
