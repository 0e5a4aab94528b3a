/*
 * Provides data access for fillable PDF form template attachments by forwarding most calls to
 * FillablePdfFormTemplateAttachmentsTable. The form section, record and input tables are used only
 * for their table names. Beyond the usual CRUD, it finds stale attachment URLs, checks whether an
 * active attachment still uses a URL, and clears the attachments of a project. It also builds a
 * QueryDatum for a form's attachment, pairing the deferred query with the names of the attachment
 * table and the three form tables.
 */
package net.cydalio.db.daos.impl

import java.util.UUID
import kotlin.collections.listOf
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FillablePdfFormTemplateAttachmentDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.FillablePdfFormTemplateAttachmentsTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FormSectionRecordInputsTable
import net.cydalio.db.tables.sqlDelight.FormSectionRecordsTable
import net.cydalio.db.tables.sqlDelight.FormSectionsTable
import net.cydalio.models.FillablePdfFormTemplateAttachment

class FillablePdfFormTemplateAttachmentDaoImpl(
  private val fillableFormTemplateAttachmentsTable: FillablePdfFormTemplateAttachmentsTable,
  private val sectionsTable: FormSectionsTable,
  private val recordsTable: FormSectionRecordsTable,
  private val inputsTable: FormSectionRecordInputsTable
) : FillablePdfFormTemplateAttachmentDao,
  Dao<FillablePdfFormTemplateAttachment, UUID> by fillableFormTemplateAttachmentsTable {
  override val tableName: TableName
    get() = fillableFormTemplateAttachmentsTable.tableName

  override fun findById(id: UUID): FillablePdfFormTemplateAttachment? =
    fillableFormTemplateAttachmentsTable.findById(id)

  override fun insert(models: List<FillablePdfFormTemplateAttachment>) {
    fillableFormTemplateAttachmentsTable.insert(models)
  }

  /**
   * Returns URLs as plain strings. Which attachments count as stale is decided entirely by the
   * table query.
   */
  override fun findStaleFormTemplateAttachmentUrls(): List<String> =
    fillableFormTemplateAttachmentsTable.selectStaleFormTemplateAttachmentUrls()

  /**
   * Returns true only if the table query finds an active attachment for this URL.
   */
  override fun findIsActiveFormTemplateAttachmentPresentForUrl(fullFileUrl: String): Boolean =
    fillableFormTemplateAttachmentsTable.selectIsActiveFormTemplateAttachmentPresentBy(fullFileUrl)

  override fun insertOrReplace(models: List<FillablePdfFormTemplateAttachment>) {
    fillableFormTemplateAttachmentsTable.insertOrReplace(models)
  }

  override fun update(models: List<FillablePdfFormTemplateAttachment>) {
    fillableFormTemplateAttachmentsTable.update(models)
  }

  override fun delete(models: List<FillablePdfFormTemplateAttachment>) {
   fillableFormTemplateAttachmentsTable.delete(models)
  }

  override fun deleteById(ids: List<UUID>) {
    fillableFormTemplateAttachmentsTable.deleteById(ids)
  }

  override fun deleteAll() {
    fillableFormTemplateAttachmentsTable.deleteAll()
  }

  override fun deleteAllFormTemplateAttachmentsIn(projectId: UUID) {
    fillableFormTemplateAttachmentsTable.deleteAllFormTemplateAttachmentsIn(projectId)
  }

  /**
   * The table list names this DAO's table first, then the inputs, records and sections tables. The
   * query is wrapped in a lambda that captures formId rather than running here.
   */
  override fun buildQueryDatumForFormTemplateAttachmentForForm(formId: UUID): QueryDatum<FillablePdfFormTemplateAttachment> =
    QueryDatum(
      listOf(
        tableName,
        inputsTable.tableName,
        recordsTable.tableName,
        sectionsTable.tableName
      ),
      false
    ) { fillableFormTemplateAttachmentsTable.selectFormTemplateAttachmentForForm(formId) }
}
