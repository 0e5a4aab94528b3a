/*
 * Gives access to form section records by passing the base operations, the bulk delete and the
 * per-form lookup to the records table. It also builds QueryDatum and QueryData objects, each
 * holding a lookup block and a list of table names: the single-record one names only the records
 * table, and the per-form one adds the sections table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.sqlDelight.FormSectionRecordsTable
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.models.FormSectionRecord

/**
 * Implements the base Dao operations by delegating them to the records table, so findById and
 * tableName come from that table.
 */
internal class SqlDelightFormSectionRecordDaoImpl(
    private val formSectionRecordsTable: FormSectionRecordsTable,
    private val formSectionsTable: FormSectionsTable
) : FormSectionRecordDao, Dao<FormSectionRecord, UUID> by formSectionRecordsTable {

    override fun deleteAllFormSectionRecordsIn(projectId: UUID) {
        formSectionRecordsTable.deleteAllFormSectionRecordsIn(projectId)
    }

    override fun findActiveRecordsIn(formId: UUID) =
        formSectionRecordsTable.selectActiveRecordsByFormId(formId)

    override fun buildQueryDatumForActiveRecord(recordId: UUID) = QueryDatum(
        listOf(tableName),
        false
    ) {
        // Runs the lookup each time the block is called, not when the datum is built.
        findById(recordId)
    }

    override fun buildQueryDataForActiveRecordsIn(formId: UUID) = QueryData(
        listOf(
            tableName,
            formSectionsTable.tableName
        ),
        false
    ) {
        findActiveRecordsIn(formId)
    }
}
