/*
 * Declares FormSectionRecordInputValueMarkup data access keyed by UUID: one input value's markups
 * as QueryData of MarkupEntity, an existence check, and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.lib.MarkupEntity

interface FormSectionRecordInputValueMarkupDao : Dao<FormSectionRecordInputValueMarkup, UUID> {
    fun buildQueryDataForFormSectionRecordInputValueMarkupsFor(formSectionRecordInputValueId: UUID): QueryData<MarkupEntity>
    fun checkIfMarkupsExistFor(formSectionRecordInputValueId: UUID): Boolean

    fun deleteAllFormSectionRecordInputValueDaoMarkupsIn(projectId: UUID)
}
