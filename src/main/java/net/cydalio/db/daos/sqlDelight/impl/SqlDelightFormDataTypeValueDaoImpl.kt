/*
 * Exposes form data type values from formDataTypeValuesTable, delegating generic Dao calls and
 * project-wide deletion to it. Its one QueryData builder wraps the active, non-hidden value lookup
 * for a data type in a deferred lambda, with the values table as the only source.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDataTypeValueDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.sqlDelight.FormDataTypeValuesTable
import net.cydalio.models.FormDataTypeValue

internal class SqlDelightFormDataTypeValueDaoImpl(
    private val formDataTypeValuesTable: FormDataTypeValuesTable,
) : Dao<FormDataTypeValue, UUID> by formDataTypeValuesTable,
    FormDataTypeValueDao {
    override fun deleteAllFormDataTypeValuesIn(projectId: UUID) {
        formDataTypeValuesTable.deleteAllFormDataTypeValuesIn(projectId)
    }

    /**
     * this.tableName resolves through the delegated Dao, so it is the values table's name
     * and changes there rerun the query.
     */
    override fun buildQueryDataForActiveNonHiddenValuesIn(dataTypeId: UUID): QueryData<FormDataTypeValue> {
        // The lambda captures dataTypeId, so each invocation repeats the lookup for that same id.
        return QueryData(
            sourceTables = listOf(this.tableName),
            isUserRoleDependent = false,
            query = {
                formDataTypeValuesTable.selectActiveNonHiddenValuesIn(dataTypeId)
            },
        )
    }
}
