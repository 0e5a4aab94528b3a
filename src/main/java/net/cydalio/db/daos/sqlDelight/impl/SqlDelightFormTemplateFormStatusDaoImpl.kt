/*
 * Reads and deletes form template statuses through the statuses table, which also serves the
 * generic Dao calls by delegation. Some lookups return at once, while others are wrapped in
 * QueryDatum or QueryData lambdas that query the table later. The forms table supplies only its
 * name.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import kotlin.collections.listOf

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.sqlDelight.FormTemplateFormStatusesTable
import net.cydalio.db.tables.sqlDelight.FormsTable
import net.cydalio.models.FormTemplateFormStatus

class SqlDelightFormTemplateFormStatusDaoImpl(
    private val formsTable: FormsTable,
    private val formTemplateFormStatusesTable: FormTemplateFormStatusesTable
) : FormTemplateFormStatusDao,
    Dao<FormTemplateFormStatus, UUID> by formTemplateFormStatusesTable {

    override fun findActiveFormStatusWithFirstOrdinalIn(formTemplateId: UUID): FormTemplateFormStatus? =
        formTemplateFormStatusesTable.selectTopStatusForFormTemplateWithId(formTemplateId)

    /**
     * This lookup is keyed by a form id rather than a template id, so the forms table's name is
     * listed beside the statuses table's name.
     */
    override fun buildQueryDatumForStatusOf(formId: UUID): QueryDatum<FormTemplateFormStatus> =
        QueryDatum(
            listOf(
                tableName,
                formsTable.tableName
            ),
            false,
            query = { formTemplateFormStatusesTable.selectStatusOfFormWithId(formId) })


    override fun buildQueryDataForActiveStatusesIn(formTemplateId: UUID): QueryData<FormTemplateFormStatus> =
        QueryData(listOf(tableName), false,
            query = { formTemplateFormStatusesTable.selectActiveStatusesForFormTemplateWithId(formTemplateId) })


    /**
     * An id with no matching status yields false instead of null, so callers treat an unknown
     * status as not editable.
     */
    override fun findEditableStatusForId(formStatusId: UUID): Boolean =
        formTemplateFormStatusesTable.findById(formStatusId)?.isEditable ?: false

    override fun deleteAllStatusesIn(projectId: UUID) =
        formTemplateFormStatusesTable.deleteAllFormTemplateFormStatusesIn(projectId)
}
