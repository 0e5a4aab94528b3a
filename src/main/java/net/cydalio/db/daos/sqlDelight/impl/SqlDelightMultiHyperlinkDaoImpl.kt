/*
 * Adapts the multi-hyperlink and user tables to the MultiHyperlinkDao interface. Generic Dao
 * operations go to multiHyperlinkTable through Kotlin class delegation, and project deletion
 * passes straight through. The query builders return query objects that carry the names of the
 * tables they depend on and a block that performs the select. For the single-hyperlink query,
 * creator and last-editor details come from separate user lookups after the hyperlink row is read,
 * not from an SQL join.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.MultiHyperlinkDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.MultiHyperlinkTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.lib.FatMultiHyperlink

class SqlDelightMultiHyperlinkDaoImpl(
    private val multiHyperlinkTable: MultiHyperlinkTable,
    private val userTable: UserTable
) : Dao<MultiHyperlink, UUID> by multiHyperlinkTable, MultiHyperlinkDao {
    /**
     * Taken from the hyperlink table so that both query builders list it as a dependency under the
     * same name.
     */
    override val tableName: TableName
        get() = multiHyperlinkTable.tableName

    override fun deleteAllMultiHyperlinksIn(projectId: UUID) {
        multiHyperlinkTable.deleteAllMultiHyperlinksIn(projectId)
    }

    // Observes both the hyperlink table and the user table, since creator and editor details come from users
    override fun buildQueryDatumForActiveFatMultiHyperlink(multiHyperlinkId: UUID): QueryDatum<FatMultiHyperlink> = QueryDatum(
        listOf(tableName, userTable.tableName), false
    ) {
        // If no active hyperlink matches the id, the let is skipped and the block yields null, so
        // the user table is read only when a row is found.
        multiHyperlinkTable.selectActiveMultiHyperlinkById(multiHyperlinkId)?.let { multiHyperlink ->
            val creator = userTable.findById(multiHyperlink.creatorUserId)
            // A missing user does not drop the result; only that user's fields become null. For
            // example, if the creator row is gone but the editor exists, the three creator fields
            // are null and the editor fields are filled.
            val lastEditor = userTable.findById(multiHyperlink.lastEditorUserId)
            FatMultiHyperlink(
                multiHyperlink = multiHyperlink,
                creatorUserFirstName = creator?.firstName,
                creatorUserLastName = creator?.lastName,
                creatorUserEmail = creator?.email,
                lastEditorUserFirstName = lastEditor?.firstName,
                lastEditorUserLastName = lastEditor?.lastName,
                lastEditorUserEmail = lastEditor?.email
            )
        }
    }

    /**
     * Only the hyperlink table is listed, because this query reads no user data.
     */
    override fun buildQueryDataForActiveMultiHyperlinksFor(sheetId: UUID): QueryData<MultiHyperlink> = QueryData(
        listOf(tableName), false
    ) {
        multiHyperlinkTable.selectActiveMultiHyperlinksFor(sheetId)
    }
}
