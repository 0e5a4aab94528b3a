/*
 * Serves form data type rows from formDataTypesTable through the delegated Dao and through lookups
 * by project, form, record and id set. The form and record lookups are also wrapped in QueryData
 * objects, each pairing a deferred query lambda with the table names it lists and marked as not
 * user-role dependent. The form variant reaches the table through findActiveDataTypesInForm, while
 * the record variant calls the table directly.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.FormDataTypesTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordInputsTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordsTable
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.models.FormDataType

/**
 * Generic Dao operations are delegated to formDataTypesTable; the other tables are held only so
 * their names can be listed for query invalidation.
 */
internal class SqlDelightFormDataTypeDaoImpl(
    private val formDataTypesTable: FormDataTypesTable,
    private val formSectionsTable: FormSectionsTable,
    private val formSectionRecordsTable: FormSectionRecordsTable,
    private val formSectionRecordInputsTable: FormSectionRecordInputsTable,
) : Dao<FormDataType, UUID> by formDataTypesTable,
    FormDataTypeDao {
    override fun deleteAllFormDataTypesIn(projectId: UUID) {
        formDataTypesTable.deleteAllFormDataTypesIn(projectId)
    }

    fun findActiveDataTypesInForm(formId: UUID): List<FormDataType> {
        return formDataTypesTable.selectActiveDataTypesInForm(formId)
    }

    /**
     * Loads every row through selectAll and filters in memory, so cost grows with the whole table,
     * not the size of the id set; ids with no matching row are simply absent from the map, and an
     * empty set yields an empty map.
     */
    override fun findDataTypesWithId(formDataTypeIds: Set<UUID>): Map<UUID, FormDataType> {
        return HashMap<UUID, FormDataType>().apply {
            formDataTypesTable.selectAll().forEach { dataType ->
                if (formDataTypeIds.contains(dataType.id)) {
                    put(dataType.id, dataType)
                }
            }
        }
    }

    /**
     * Nothing is queried here: the lambda captures formId and calls findActiveDataTypesInForm only
     * when invoked, and it lists four table names where the record variant lists two.
     */
    override fun buildQueryDataForActiveDataTypesInForm(formId: UUID): QueryData<FormDataType> {
        return QueryData(
            sourceTables =
                listOf(
                    formDataTypesTable.tableName,
                    formSectionRecordInputsTable.tableName,
                    formSectionRecordsTable.tableName,
                    formSectionsTable.tableName,
                ),
            isUserRoleDependent = false,
            query = {
                findActiveDataTypesInForm(formId)
            },
        )
    }

    /**
     * Only the data types and record inputs tables are listed, so the section and record tables
     * are not among this query's sources.
     */
    override fun buildQueryDataForActiveDataTypesInRecord(recordId: UUID): QueryData<FormDataType> {
        return QueryData(
            sourceTables =
                listOf(
                    formDataTypesTable.tableName,
                    formSectionRecordInputsTable.tableName,
                ),
            isUserRoleDependent = false,
            query = {
                formDataTypesTable.selectActiveDataTypesInRecord(recordId)
            },
        )
    }
}
