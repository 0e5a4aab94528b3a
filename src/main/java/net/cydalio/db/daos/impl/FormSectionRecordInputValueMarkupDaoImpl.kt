/*
 * Gives access to markup rows attached to a form section record input value. It offers a deferred
 * query for active markups, an existence check and a project-wide delete. All of these forward to
 * the single markups table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormSectionRecordInputValueMarkupDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.FormSectionRecordInputValueMarkupsTable
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.lib.MarkupEntity

/**
 * Calls not overridden here, including tableName, are delegated to table.
 */
class FormSectionRecordInputValueMarkupDaoImpl(
        private val table: FormSectionRecordInputValueMarkupsTable
) : FormSectionRecordInputValueMarkupDao, Dao<FormSectionRecordInputValueMarkup, UUID> by table {

    /**
     * The QueryData is typed to MarkupEntity, not FormSectionRecordInputValueMarkup, and lists
     * only this table. The select runs only when the lambda is invoked.
     */
    override fun buildQueryDataForFormSectionRecordInputValueMarkupsFor(formSectionRecordInputValueId: UUID): QueryData<MarkupEntity> {
        return QueryData(
                listOf(
                        tableName
                ),
                false
        ) {
            table.selectActiveFSRIVMsByFormSectionRecordInputValueId(formSectionRecordInputValueId)
        }
    }

    override fun checkIfMarkupsExistFor(formSectionRecordInputValueId: UUID): Boolean {
        return table.checkIfMarkupsExistFor(formSectionRecordInputValueId)
    }

    override fun deleteAllFormSectionRecordInputValueDaoMarkupsIn(projectId: UUID) {
        table.deleteAllFSRIVMsIn(projectId)
    }

    /**
     * The return type is nullable here, so callers must handle an id that yields no markup.
     */
    override fun findById(id: UUID): FormSectionRecordInputValueMarkup? {
        return table.findById(id)
    }

}
