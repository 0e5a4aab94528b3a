/*
 * Serves multi-hyperlink records by passing plain create, read, update and delete calls straight
 * to MultiHyperlinkTable and building deferred queries. Each query builder wraps a table read in a
 * lambda inside QueryData or QueryDatum, together with the names of the tables that lambda reads.
 * The single-record query adds creator and last-editor details taken from UserTable.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.MultiHyperlinkDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.MultiHyperlinkTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.UserTable
import net.cydalio.models.Model
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.lib.FatMultiHyperlink

/**
 * userTable is read only by the single-record query; every other member uses multiHyperlinkTable
 * alone.
 */
class MultiHyperlinkDaoImpl(
    private val multiHyperlinkTable: MultiHyperlinkTable,
    private val userTable: UserTable
) : MultiHyperlinkDao, Dao<MultiHyperlink, UUID> {
    override fun findById(id: UUID): MultiHyperlink? = multiHyperlinkTable.findById(id)
    override val tableName: TableName get() = multiHyperlinkTable.tableName
    override fun insert(models: List<MultiHyperlink>) = multiHyperlinkTable.insert(models)
    override fun insertOrReplace(models: List<MultiHyperlink>) = multiHyperlinkTable.insertOrReplace(models)
    override fun update(models: List<MultiHyperlink>) = multiHyperlinkTable.update(models)
    override fun delete(models: List<MultiHyperlink>) = multiHyperlinkTable.delete(models)
    override fun deleteById(ids: List<UUID>) = multiHyperlinkTable.deleteById(ids)
    override fun deleteAll() {
        multiHyperlinkTable.deleteAll()
    }
    /**
     * Only active hyperlinks on this sheet. The lambda reads the hyperlink table alone, so one
     * name is listed.
     */
    override fun buildQueryDataForActiveMultiHyperlinksFor(sheetId: UUID): QueryData<MultiHyperlink> =
        QueryData(listOf(tableName), false) {
            // This read happens only when the lambda is invoked, not when the QueryData is built.
            multiHyperlinkTable.selectActiveMultiHyperlinksFor(sheetId)
        }
    /**
     * The names of both tables are listed because the lambda reads users as well as hyperlinks.
     */
    override fun buildQueryDatumForActiveFatMultiHyperlink(multiHyperlinkId: UUID): QueryDatum<FatMultiHyperlink> =
        QueryDatum(listOf(tableName, userTable.tableName), false) {
            // If no active hyperlink has this id, let is skipped and the lambda yields null.
            multiHyperlinkTable.selectActiveMultiHyperlinkById(multiHyperlinkId)?.let { multiHyperlink ->
                val creatorUser = userTable.findById(multiHyperlink.creatorUserId)
                val lastEditorUser = userTable.findById(multiHyperlink.lastEditorUserId)

                // Creator fields come before last-editor fields; this order must match the
                // constructor's parameters.
                FatMultiHyperlink(
                    multiHyperlink,
                    creatorUser?.firstName,
                    creatorUser?.lastName,
                    creatorUser?.email,
                    lastEditorUser?.firstName,
                    lastEditorUser?.lastName,
                    lastEditorUser?.email
                )
            }
        }
    /**
     * This deletes by project, not by sheet as the queries above select.
     */
    override fun deleteAllMultiHyperlinksIn(projectId: UUID) =
        multiHyperlinkTable.deleteAllMultiHyperlinksIn(projectId)
}
