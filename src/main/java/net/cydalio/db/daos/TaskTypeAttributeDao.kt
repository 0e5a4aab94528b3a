/*
 * Declares access to TaskTypeAttribute records, returning QueryDatum values that each wrap a whole
 * List rather than single rows, plus deletion by project.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.TaskTypeAttribute

interface TaskTypeAttributeDao : Dao<TaskTypeAttribute, UUID> {

    /**
     * The listKind argument selects which TaskTypeAttribute.Kind's values are gathered into the
     * returned list.
     */
    fun buildQueryForActiveValuesInTaskTypeAttribute(projectId: UUID, listKind: TaskTypeAttribute.Kind): QueryDatum<List<FormDataTypeValue>>
    fun selectActiveTaskTypeAttributeLoader(projectId: UUID): QueryDatum<List<TaskTypeAttribute>>

    fun deleteAllTaskTypeAttributesIn(projectId: UUID)
}
