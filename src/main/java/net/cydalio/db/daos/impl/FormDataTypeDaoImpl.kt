/*
 * Serves form data types by forwarding lookups to the data types table, which also receives the
 * generic Dao operations through delegation. The two builder methods wrap a deferred lookup in
 * QueryData together with the names of the tables that lookup depends on. A form-wide lookup lists
 * all four injected tables, while a record lookup lists only data types and record inputs.
 * findDataTypesWithId filters in memory rather than in the query.
 */
package net.cydalio.db.daos.impl

import java.util.HashMap
import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.FormDataTypesTable
import net.cydalio.db.tables.FormSectionRecordInputsTable
import net.cydalio.db.tables.FormSectionRecordsTable
import net.cydalio.db.tables.FormSectionsTable
import net.cydalio.models.FormDataType

class FormDataTypeDaoImpl(
        private val formDataTypesTable: FormDataTypesTable,
        private val formSectionsTable: FormSectionsTable,
        private val formSectionRecordsTable: FormSectionRecordsTable,
        private val formSectionRecordInputsTable: FormSectionRecordInputsTable)
    : Dao<FormDataType, UUID> by formDataTypesTable, FormDataTypeDao {

    /**
     * The form lookup passes all four table names, because it involves sections, records and
     * record inputs as well as the data types themselves.
     */
    override fun buildQueryDataForActiveDataTypesInForm(formId: UUID): QueryData<FormDataType> {
        val tables = listOf(
                formDataTypesTable.tableName,
                formSectionRecordInputsTable.tableName,
                formSectionRecordsTable.tableName,
                formSectionsTable.tableName
        )

        // The block captures formId and runs the lookup only when QueryData calls it, not while
        // building.
        return QueryData(tables, false) {
            findActiveDataTypesInForm(formId)
        }
    }

    override fun buildQueryDataForActiveDataTypesInRecord(recordId: UUID): QueryData<FormDataType> {
        val tables = listOf(
                formDataTypesTable.tableName,
                formSectionRecordInputsTable.tableName
        )

        return QueryData(tables, false) {
            formDataTypesTable.selectActiveDataTypesInRecord(recordId)
        }
    }

    override fun findById(id: UUID): FormDataType? =
            formDataTypesTable.findById(id)

    fun findActiveDataTypesInForm(formId: UUID): List<FormDataType> =
            formDataTypesTable.selectActiveDataTypesInForm(formId)

    /**
     * Reads every data type row and keeps those whose id is in the set, so unknown ids are simply
     * missing from the map and an empty set yields an empty map; for ids {a, b} where only a
     * exists, the result holds the single entry for a.
     */
    override fun findDataTypesWithId(formDataTypeIds: Set<UUID>): Map<UUID, FormDataType> {
        val retval = HashMap<UUID, FormDataType>()
        formDataTypesTable.selectAll().map {
            if (formDataTypeIds.contains(it.id)) {
                retval[it.id] = it
            }
        }
        return retval
    }
}
