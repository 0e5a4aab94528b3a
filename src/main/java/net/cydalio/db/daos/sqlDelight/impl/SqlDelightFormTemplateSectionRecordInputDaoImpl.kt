/*
 * Gives section record inputs a DAO with the same shape as the section record DAO: the SqlDelight
 * table serves the generic Dao operations by delegation, and the two extra methods forward to it.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateSectionRecordInputDao
import net.cydalio.db.tables.sqlDelight.FormTemplateSectionRecordInputsTable
import net.cydalio.models.FormTemplateSectionRecordInput

class SqlDelightFormTemplateSectionRecordInputDaoImpl(
    private val formTemplateSectionRecordInputsTable: FormTemplateSectionRecordInputsTable
) : Dao<FormTemplateSectionRecordInput, UUID> by formTemplateSectionRecordInputsTable,
    FormTemplateSectionRecordInputDao {

  /**
   * The delete takes a project id, while the find below takes a form template id.
   */
  override fun deleteAllFormTemplateSectionRecordInputsIn(projectId: UUID) =
      formTemplateSectionRecordInputsTable.deleteAllFormTemplateSectionRecordInputsIn(projectId)

  /**
   * Whatever the table's select returns is passed back unchanged.
   */
  override fun findActiveFormTemplateSectionRecordInputsIn(formTemplateId: UUID): List<FormTemplateSectionRecordInput> =
      formTemplateSectionRecordInputsTable.selectActiveFormTemplateSectionRecordInputsIn(formTemplateId)
}
