/*
 * Declares FormDataTypeValue data access keyed by UUID: a QueryData builder for one data type's
 * active, non-hidden values and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.FormDataTypeValue

interface FormDataTypeValueDao : Dao<FormDataTypeValue, UUID> {
    fun buildQueryDataForActiveNonHiddenValuesIn(dataTypeId: UUID): QueryData<FormDataTypeValue>
    fun deleteAllFormDataTypeValuesIn(projectId: UUID)
}
