/*
 * Answers form section record value queries by forwarding to SqlDelight-backed tables. Kotlin
 * delegation passes the generic Dao operations to the values table, and the form, record and
 * project lookups call named queries on that same table. The records and sections tables are used
 * only for their names in QueryData.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import kotlin.collections.listOf

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.FormSectionRecordValuesTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordsTable
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.models.FormSectionRecordValue

/**
 * Delegates the generic Dao operations to the record values table, so tableName below is that
 * table's name.
 */
class SqlDelightFormSectionRecordValueDaoImpl(
    private val recordValuesTable: FormSectionRecordValuesTable,
    private val recordsTable: FormSectionRecordsTable,
    private val sectionsTable: FormSectionsTable
) : FormSectionRecordValueDao,
    Dao<FormSectionRecordValue, UUID> by recordValuesTable {

    /**
     * The query lambda calls findActiveRecordValuesIn rather than the table directly, so a change
     * to that method also changes what this QueryData returns. Nothing is read when QueryData is
     * built; the lookup runs only when the lambda is invoked.
     */
    override fun buildQueryDataForActiveRecordValuesIn(formId: UUID): QueryData<FormSectionRecordValue> =
        QueryData(
            listOf(
                tableName,
                recordsTable.tableName,
                sectionsTable.tableName
            ),
            false,
            query = { findActiveRecordValuesIn(formId) })

    override fun findActiveRecordValuesIn(formId: UUID): List<FormSectionRecordValue> =
        recordValuesTable.selectActiveRecordValuesInForm(formId)

    override fun deleteAllFormSectionRecordValuesIn(projectId: UUID) =
        recordValuesTable.deleteAllFormSectionRecordValuesIn(projectId)

    override fun findActiveRecordValueWithLastOrdinalIn(recordId: UUID): FormSectionRecordValue? =
        recordValuesTable.selectActiveRecordValuesWithLastOrdinalInRecord(recordId)
}
