/*
 * Exposes attachment–multi-hyperlink rows through a DAO that forwards the generic Dao operations
 * to AttachmentMultiHyperlinkTable by Kotlin class delegation and adds finders of its own. Query
 * builders return QueryData with the names of the tables their select reads and a lambda that runs
 * the select on the link table. Direct finders and the project-wide delete call the link table at
 * once. The other four injected tables are used only for their names in those lists.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.AttachmentMultiHyperlinkDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.AttachmentMultiHyperlinkTable
import net.cydalio.db.tables.AttachmentTable
import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.MultiHyperlinkTable
import net.cydalio.db.tables.SheetsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.AttachmentMultiHyperlink
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.PhotoLink

class AttachmentMultiHyperlinkDaoImpl(
    private val attachmentTable: AttachmentTable,
    private val attachmentMultiHyperlinkTable: AttachmentMultiHyperlinkTable,
    private val multiHyperlinkTable: MultiHyperlinkTable,
    private val sheetsTable: SheetsTable,
    private val floorplansTable: FloorplansTable,
) : AttachmentMultiHyperlinkDao, Dao<AttachmentMultiHyperlink, UUID> by attachmentMultiHyperlinkTable {
    /**
     * Read from the link table on each access, so this DAO reports the same name as the table it
     * delegates to. That name heads each list below.
     */
    override val tableName: TableName
        get() = attachmentMultiHyperlinkTable.tableName

    /**
     * Nothing runs here. The id is captured in the block, and the select runs only when the
     * returned QueryData invokes it.
     */
    override fun findActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId: UUID): QueryData<DetailedAttachmentMultiHyperlink> {
        // The list names both tables this select reads. Add a name here whenever the select
        // starts reading another table.
        return QueryData(listOf(tableName, attachmentTable.tableName), false,
                selectStatementBlock = { attachmentMultiHyperlinkTable.findActiveItemsWithDetailsForMultiHyperlinkId(multiHyperlinkId) }
        )
    }

    /**
     * Plan photo links are drawn from four tables. The name list must keep covering every
     * table the select reads.
     */
    override fun buildQueryDataForPlanPhotoLinksByAttachmentId(attachmentId: UUID): QueryData<PhotoLink.PlanLink> {
        // As above, only the block touches the database. The three extra tables add names and
        // nothing else.
        return QueryData(listOf(
            tableName, // AttachmentMultiHyperlinkTable
            multiHyperlinkTable.tableName,
            sheetsTable.tableName,
            floorplansTable.tableName,
        ), false, selectStatementBlock = {
            attachmentMultiHyperlinkTable.selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachmentId)

        })
    }

    override fun findActiveItemByAttachmentIdAndMultiHyperlinkId(attachmentId: UUID, multiHyperlinkId: UUID): AttachmentMultiHyperlink? {
        return attachmentMultiHyperlinkTable.findActiveItemByAttachmentIdAndMultiHyperlinkId(multiHyperlinkId, attachmentId)
    }

    /**
     * Returns the table's list as it is. No filtering or sorting is added here.
     */
    override fun findActiveItemsByMultiHyperlinkId(multiHyperlinkId: UUID): List<AttachmentMultiHyperlink> {
        return attachmentMultiHyperlinkTable.findActiveItemsByMultiHyperlinkId(multiHyperlinkId)
    }

    /**
     * Deletes right away, unlike the builders above, which return deferred QueryData.
     */
    override fun deleteAllAttachmentMultiHyperlinksIn(projectId: UUID){
        attachmentMultiHyperlinkTable.deleteAllAttachmentsMultiHyperlinksIn(projectId)
    }
}
