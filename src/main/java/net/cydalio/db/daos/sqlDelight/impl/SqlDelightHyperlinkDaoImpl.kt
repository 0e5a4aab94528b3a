package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.sqlDelight.AttachmentTable
import net.cydalio.db.tables.sqlDelight.FloorplansTable
import net.cydalio.db.tables.sqlDelight.FormTemplatesTable
import net.cydalio.db.tables.sqlDelight.FormsTable
import net.cydalio.db.tables.sqlDelight.HyperlinksTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.models.Hyperlink
import net.cydalio.models.lib.Hyperlink.Attachment
import net.cydalio.models.lib.Hyperlink.Floorplan
import net.cydalio.models.lib.Hyperlink.Form
import net.cydalio.models.lib.HyperlinkInfo

class SqlDelightHyperlinkDaoImpl constructor(
    private val hyperlinksTable: HyperlinksTable,
    private val attachmentsTable: AttachmentTable,
    private val floorplansTable: FloorplansTable,
    private val formsTable: FormsTable,
    private val formTemplatesTable: FormTemplatesTable,
    private val usersTable: UserTable
) : Dao<Hyperlink, UUID> by hyperlinksTable,
    HyperlinkDao {

  override fun deleteAllHyperlinksIn(projectId: UUID) =
      hyperlinksTable.deleteAllHyperlinksIn(projectId)

  /**
   * The name list names the tables whose changes should make this query stale. The query also
   * joins users, so user edits must be listed too. A table left out here would leave stale
   * results.
   */
  override fun buildQueryDatumForActiveAttachmentHyperlink(hyperlinkId: UUID):
      QueryDatum<Attachment> = QueryDatum(
      sourceTables = listOf(
          tableName,
          usersTable.tableName
      ),
      isUserRoleDependent = false,
      query = {
        hyperlinksTable.selectActiveAttachmentHyperlink(hyperlinkId)
      }
  )

  override fun buildQueryDatumForActiveFloorplanHyperlink(hyperlinkId: UUID):
      QueryDatum<Floorplan> = QueryDatum(
      sourceTables = listOf(
          tableName,
          usersTable.tableName
      ),
      isUserRoleDependent = false,
      query = {
        hyperlinksTable.selectActiveFloorplanHyperlink(hyperlinkId)
      }
  )

  /**
   * Form hyperlinks also read the forms and form templates tables, so those names are listed
   * as well as hyperlinks and users.
   */
  override fun buildQueryDatumForActiveFormHyperlink(hyperlinkId: UUID): QueryDatum<Form> =
      QueryDatum(
          sourceTables = listOf(
              tableName,
              usersTable.tableName,
              formsTable.tableName,
              formTemplatesTable.tableName
          ),
          isUserRoleDependent = false,
          query = {
            hyperlinksTable.selectActiveFormHyperlink(hyperlinkId)
          }
      )

  /**
   * Unlike the single-form query, this list does not include the users table. If the select starts
   * reading user fields, add usersTable.tableName here.
   */
  override fun buildQueryDataForActiveFormHyperlinksFor(sheetId: UUID):
      QueryData<HyperlinkInfo.Form> = QueryData(
      sourceTables = listOf(
          tableName,
          formsTable.tableName,
          formTemplatesTable.tableName
      ),
      isUserRoleDependent = false,
      query = {
        hyperlinksTable.selectActiveFormHyperlinks(sheetId)
      }
  )

  /**
   * Only hyperlinks and attachments are listed, so a change to any other table will not refresh
   * this result.
   */
  override fun buildQueryDataForActiveAttachmentHyperlinksFor(sheetId: UUID):
      QueryData<HyperlinkInfo.Attachment> = QueryData(
      sourceTables = listOf(
          tableName,
          attachmentsTable.tableName
      ),
      isUserRoleDependent = false,
      query = {
        hyperlinksTable.selectActiveAttachmentHyperlinks(sheetId)
      }
  )

  override fun buildQueryDataForActiveFloorplanHyperlinksFor(sheetId: UUID):
      QueryData<HyperlinkInfo.Floorplan> = QueryData(
      sourceTables = listOf(
          tableName,
          floorplansTable.tableName
      ),
      isUserRoleDependent = false,
      query = {
        hyperlinksTable.selectActiveFloorplanHyperlinks(sheetId)
      }
  )
}
