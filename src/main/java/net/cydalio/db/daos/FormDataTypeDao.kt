/*
 * Declares FormDataType data access keyed by UUID, with QueryData builders per form or per record
 * and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.FormDataType

interface FormDataTypeDao : Dao<FormDataType, UUID> {
    fun buildQueryDataForActiveDataTypesInForm(formId: UUID): QueryData<FormDataType>
    fun buildQueryDataForActiveDataTypesInRecord(recordId: UUID): QueryData<FormDataType>
    fun deleteAllFormDataTypesIn(projectId: UUID)

    /**
     * Looks up many ids in one call and returns a map keyed by UUID rather than a List.
     */
    fun findDataTypesWithId(formDataTypeIds: Set<UUID>): Map<UUID, FormDataType>
}
