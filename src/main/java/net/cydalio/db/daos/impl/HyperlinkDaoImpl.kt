package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.HyperlinkDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.AttachmentTable
import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.FormTemplatesTable
import net.cydalio.db.tables.FormsTable
import net.cydalio.db.tables.HyperlinksTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.UserTable
import net.cydalio.models.lib.Hyperlink
import net.cydalio.models.lib.HyperlinkInfo

/**
 * The extra tables are held only for their names, which are listed next to each hyperlink
 * query. All reads still go through hyperlinksTable.
 */
class HyperlinkDaoImpl (
    private val hyperlinksTable: HyperlinksTable,
    private val attachmentsTable: AttachmentTable,
    private val floorplansTable: FloorplansTable,
    private val formsTable: FormsTable,
    private val formTemplatesTable: FormTemplatesTable,
    private val usersTable: UserTable
): Dao<net.cydalio.models.Hyperlink, UUID>, HyperlinkDao {

    /**
     * Lists the hyperlink and attachment names with the deferred attachment-hyperlink select
     * for the sheet. Keep this list in step with any tables the select comes to read.
     */
    override fun buildQueryDataForActiveAttachmentHyperlinksFor(sheetId: UUID): QueryData<HyperlinkInfo.Attachment> {
        return QueryData(listOf(tableName, attachmentsTable.tableName), false) {
            hyperlinksTable.selectActiveAttachmentHyperlinks(sheetId)
        }
    }

    override fun buildQueryDataForActiveFloorplanHyperlinksFor(sheetId: UUID): QueryData<HyperlinkInfo.Floorplan> {
        return QueryData(listOf(tableName, floorplansTable.tableName), false) {
            hyperlinksTable.selectActiveFloorplanHyperlinks(sheetId)
        }
    }

    /**
     * Form hyperlinks list three names: hyperlinks, forms and form templates.
     */
    override fun buildQueryDataForActiveFormHyperlinksFor(sheetId: UUID): QueryData<HyperlinkInfo.Form> {
        return QueryData(
            listOf(tableName, formsTable.tableName, formTemplatesTable.tableName),
            false
        ) { hyperlinksTable.selectActiveFormHyperlinks(sheetId) }
    }

    /**
     * The single-hyperlink data lists the users name where the per-sheet lists list the target
     * table's. Keep each list matched to the select it wraps.
     */
    override fun buildQueryDatumForActiveAttachmentHyperlink(
        hyperlinkId: UUID
    ): QueryDatum<Hyperlink.Attachment> =
            QueryDatum(listOf(tableName, usersTable.tableName), false) {
                hyperlinksTable.selectActiveAttachmentHyperlink(hyperlinkId)
            }

    override fun buildQueryDatumForActiveFloorplanHyperlink(
        hyperlinkId: UUID
    ): QueryDatum<Hyperlink.Floorplan> =
            QueryDatum(listOf(tableName, usersTable.tableName), false) {
                hyperlinksTable.selectActiveFloorplanHyperlink(hyperlinkId)
            }

    /**
     * This is the widest list, with four names: hyperlinks, users, forms and form templates.
     */
    override fun buildQueryDatumForActiveFormHyperlink(
        hyperlinkId: UUID
    ): QueryDatum<Hyperlink.Form> =
            QueryDatum(
                listOf(
                    tableName,
                    usersTable.tableName,
                    formsTable.tableName,
                    formTemplatesTable.tableName
                ),
                false
            ) { hyperlinksTable.selectActiveFormHyperlink(hyperlinkId) }

    override val tableName: TableName get() = hyperlinksTable.tableName

    /**
     * The fully qualified model type is needed because the imported Hyperlink is
     * net.cydalio.models.lib.Hyperlink, a different type.
     */
    override fun findById(id: UUID): net.cydalio.models.Hyperlink = hyperlinksTable.findById(id)

    override fun update(models: List<net.cydalio.models.Hyperlink>) = hyperlinksTable.update(models)

    override fun update(model: net.cydalio.models.Hyperlink) = hyperlinksTable.update(model)

    override fun deleteById(ids: List<UUID>) = hyperlinksTable.deleteById(ids)

    override fun deleteById(id: UUID) = hyperlinksTable.deleteById(id)

    override fun delete(models: List<net.cydalio.models.Hyperlink>) = hyperlinksTable.delete(models)

    override fun delete(model: net.cydalio.models.Hyperlink) = hyperlinksTable.delete(model)

    override fun insert(models: List<net.cydalio.models.Hyperlink>) = hyperlinksTable.insert(models)

    override fun insert(model: net.cydalio.models.Hyperlink) = hyperlinksTable.insert(model)

    override fun insertOrReplace(models: List<net.cydalio.models.Hyperlink>) = hyperlinksTable.insertOrReplace(models)

    override fun insertOrReplace(model: net.cydalio.models.Hyperlink) = hyperlinksTable.insertOrReplace(model)

    /**
     * Removes only rows in the given project. deleteAll below clears the whole table.
     */
    override fun deleteAllHyperlinksIn(projectId: UUID) {
        hyperlinksTable.deleteAllHyperlinksIn(projectId)
    }

    override fun deleteAll() {
        hyperlinksTable.deleteAll()
    }
}
