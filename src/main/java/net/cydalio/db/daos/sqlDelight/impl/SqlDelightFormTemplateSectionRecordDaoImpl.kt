/*
 * Gives form template section records a DAO backed by the SqlDelight table, which serves the
 * generic Dao operations through Kotlin class delegation.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateSectionRecordDao
import net.cydalio.db.tables.sqlDelight.FormTemplateSectionRecordsTable
import net.cydalio.models.FormTemplateSectionRecord

class SqlDelightFormTemplateSectionRecordDaoImpl(
    private val formTemplateSectionRecordsTable: FormTemplateSectionRecordsTable
) : Dao<FormTemplateSectionRecord, UUID> by formTemplateSectionRecordsTable,
    FormTemplateSectionRecordDao {

  /**
   * Deletion is scoped by project id, while the lookup below is scoped by form template id.
   */
  override fun deleteAllFormTemplateSectionRecordsIn(projectId: UUID) =
      formTemplateSectionRecordsTable.deleteAllFormTemplateSectionRecordsIn(projectId)

  /**
   * Returns the table's select result as is, with no filtering in this class.
   */
  override fun findActiveFormTemplateSectionRecordsIn(formTemplateId: UUID): List<FormTemplateSectionRecord> =
      formTemplateSectionRecordsTable.selectActiveFormTemplateSectionRecordsIn(formTemplateId)

}
