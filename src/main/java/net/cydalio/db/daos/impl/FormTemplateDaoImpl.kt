/*
 * Gives access to form templates by forwarding each call to the form templates table it wraps, so
 * the behaviour comes from that table. The one method with its own logic packages the
 * active-templates-in-project read as QueryData, tagged with this DAO's table name so its holder
 * can tell which table the result rests on. Writes, deletes and lookups pass straight through with
 * no caching or checks here.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.FormTemplatesTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormTemplate

class FormTemplateDaoImpl(private val formTemplatesTable: FormTemplatesTable) : FormTemplateDao, Dao<FormTemplate, UUID> by formTemplatesTable {

    /**
     * The query is wrapped in a lambda so it runs when the QueryData is executed, not when it is
     * built; it depends only on this table's name.
     */
    override fun buildQueryDataForActiveFormTemplatesIn(projectId: UUID): QueryData<FormTemplate> {
        // The table list is built from tableName, which itself reads the wrapped table's name, so
        // the two always agree.
        return QueryData(listOf(tableName), false) { formTemplatesTable.selectActiveFormTemplatesIn(projectId) }
    }

    override fun insert(models: List<FormTemplate>) = formTemplatesTable.insert(models)

    override val tableName: TableName
        get() = formTemplatesTable.tableName

    override fun delete(models: List<FormTemplate>) = formTemplatesTable.delete(models)

    override fun update(models: List<FormTemplate>) = formTemplatesTable.update(models)

    override fun insertOrReplace(models: List<FormTemplate>) = formTemplatesTable.insertOrReplace(models)

    override fun deleteById(ids: List<UUID>) = formTemplatesTable.deleteById(ids)

    /**
     * The project id passes through unchanged; the table decides which rows belong to it.
     */
    override fun deleteAllFormTemplatesIn(projectId: UUID) {
        formTemplatesTable.deleteAllFormTemplatesIn(projectId)
    }

    override fun deleteAll() {
        formTemplatesTable.deleteAll()
    }

    /**
     * A null result comes straight from the table lookup; nothing is substituted here.
     */
    override fun findById(id: UUID): FormTemplate? {
        return formTemplatesTable.findById(id)
    }
}
