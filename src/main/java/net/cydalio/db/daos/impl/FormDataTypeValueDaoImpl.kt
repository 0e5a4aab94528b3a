/*
 * Serves form data type values by delegating the generic Dao operations to the values table, and
 * it also forwards the value lookup and findById to that table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDataTypeValueDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.FormDataTypeValuesTable
import net.cydalio.models.FormDataTypeValue

class FormDataTypeValueDaoImpl(
        private val formDataTypeValuesTable: FormDataTypeValuesTable)
    : Dao<FormDataTypeValue, UUID> by formDataTypeValuesTable, FormDataTypeValueDao {

    override fun buildQueryDataForActiveNonHiddenValuesIn(dataTypeId: UUID ): QueryData<FormDataTypeValue> {
        // tableName comes through delegation from formDataTypeValuesTable, so only changes to
        // that table mark this result stale.
        val tables = listOf( tableName )
        // The block captures dataTypeId and queries only when QueryData calls it, so building the
        // QueryData does no table work.
        return QueryData(tables, false) {
            formDataTypeValuesTable.selectActiveNonHiddenValuesIn(dataTypeId)
        }
    }

    override fun findById(id: UUID): FormDataTypeValue? =
            formDataTypeValuesTable.findById(id)
}
