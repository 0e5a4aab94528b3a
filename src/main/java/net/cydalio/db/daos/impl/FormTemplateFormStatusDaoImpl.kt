/*
 * Gives access to a form template's statuses by forwarding to the statuses table, and adds a few
 * derived reads on top. Two builders wrap reads as deferred queries: QueryData for a template's
 * active statuses, tagged with the statuses table only, and QueryDatum for one form's status,
 * tagged with both the statuses and the forms tables. The editable check turns an id lookup into a
 * yes or no answer. The remaining writes, deletes and lookups pass through to the table unchanged.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.FormTemplateFormStatusesTable
import net.cydalio.db.tables.FormsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormTemplateFormStatus

/**
 * Forms are taken only so their table name can be listed as a dependency of the per-form
 * status query; no form rows are read here.
 */
class FormTemplateFormStatusDaoImpl(private val formsTable: FormsTable,
                                    private val formTemplateFormStatusesTable: FormTemplateFormStatusesTable) : FormTemplateFormStatusDao, Dao<FormTemplateFormStatus, UUID> by formTemplateFormStatusesTable {

    /**
     * Only this DAO's own table name is listed here, unlike the per-form status query below, which
     * also names the forms table.
     */
    override fun buildQueryDataForActiveStatusesIn(formTemplateId: UUID): QueryData<FormTemplateFormStatus> {
        return QueryData(listOf(tableName), false) { formTemplateFormStatusesTable.selectActiveStatusesForFormTemplateWithId(formTemplateId) }
    }

    override fun buildQueryDatumForStatusOf(formId: UUID): QueryDatum<FormTemplateFormStatus> {
        // Both names are listed because the status of a form depends on rows in both tables,
        // so a change to either one concerns this query.
        return QueryDatum(listOf(tableName, formsTable.tableName), false) {
            formTemplateFormStatusesTable.selectStatusOfFormWithId(formId)
        }

    }

    override fun insert(models: List<FormTemplateFormStatus>) = formTemplateFormStatusesTable.insert(models)

    override val tableName: TableName
        get() = formTemplateFormStatusesTable.tableName

    override fun delete(models: List<FormTemplateFormStatus>) = formTemplateFormStatusesTable.delete(models)

    override fun update(models: List<FormTemplateFormStatus>) = formTemplateFormStatusesTable.update(models)

    override fun insertOrReplace(models: List<FormTemplateFormStatus>) = formTemplateFormStatusesTable.insertOrReplace(models)

    override fun deleteById(ids: List<UUID>) = formTemplateFormStatusesTable.deleteById(ids)

    /**
     * The DAO method and the table method have different names, but both take a project id, which
     * passes through unchanged.
     */
    override fun deleteAllStatusesIn(projectId: UUID) = formTemplateFormStatusesTable.deleteAllFormTemplateFormStatusesIn(projectId)

    override fun deleteAll() = formTemplateFormStatusesTable.deleteAll()

    override fun findById(id: UUID): FormTemplateFormStatus? {
        return formTemplateFormStatusesTable.findById(id)
    }

    /**
     * If formStatusId has no row, findById yields null and the elvis turns that into false, so an
     * unknown id reads the same as a status that is not editable; only a found row whose
     * isEditable is true gives true.
     */
    override fun findEditableStatusForId(formStatusId: UUID): Boolean {
        return formTemplateFormStatusesTable.findById(formStatusId)?.isEditable ?: false
    }

    /**
     * The template id passes through; the table decides which status counts as top and what comes
     * back when the template has none.
     */
    override fun findActiveFormStatusWithFirstOrdinalIn(formTemplateId: UUID) = formTemplateFormStatusesTable.selectTopStatusForFormTemplateWithId(formTemplateId)
}
