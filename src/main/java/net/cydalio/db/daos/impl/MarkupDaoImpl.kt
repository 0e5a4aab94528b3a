/*
 * Stores markups and builds live queries over them. Plain CRUD goes straight to MarkupsTable. The
 * single-markup query also asks the injected Callback for the creator and last editor, then
 * combines the markup with their names and emails into a FatMarkup. Each query's dependants list
 * names the tables whose changes should rerun it.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.MarkupDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.MarkupsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.Markup
import net.cydalio.models.User
import net.cydalio.models.lib.FatMarkup

/**
 * The callback is the only path to user data here, so user lookups in the fat query depend on
 * whatever it returns.
 */
class MarkupDaoImpl(
    private val markupsTable: MarkupsTable,
    private val callback: MarkupDaoImpl.Callback
) : MarkupDao {

    override fun buildQueryDataForActiveMarkupsFor(
        sheetId: UUID,
        userId: Long
    ): QueryData<Markup> {
        // The dependants list holds only the markups table, so the query reruns on markup changes
        // but not on user changes.
        return QueryData(
            dependants = listOf(tableName),
            isOneShotQuery = false,
            queryStatement = { markupsTable.selectActiveMarkupsFor(sheetId, userId) }
        )
    }

    /**
     * Listed under both the markups and the users name, so a change to either table reruns the
     * query and refreshes creator and editor names.
     */
    override fun buildQueryDatumForActiveFatMarkup(
        markupId: UUID,
        userId: Long
    ): QueryDatum<FatMarkup?> {
        return QueryDatum(
            dependants = listOf(tableName, TableName.USERS),
            isOneShotQuery = false,
            queryStatement = {
                markupsTable.selectActiveMarkup(markupId, userId)?.let {
                    // The two lookups run separately even when the ids are equal. For example, a
                    // markup created and last edited by user 7 calls findUserById(7) twice.
                    val creator = callback.findUserById(it.creatorUserId)
                    val lastEditor = callback.findUserById(it.lastEditorUserId)

                    // The order is the creator's first name, last name and email, then the same
                    // three for the last editor. A user the callback cannot find leaves its three
                    // fields null, but the markup is still returned.
                    FatMarkup(
                        it,
                        creator?.firstName,
                        creator?.lastName,
                        creator?.email,
                        lastEditor?.firstName,
                        lastEditor?.lastName,
                        lastEditor?.email
                    )
                }
            }
        )
    }

    /**
     * This forwards to the table's project-wide delete and touches no users.
     */
    override fun deleteAllMarkupsIn(projectId: UUID) {
        markupsTable.deleteAllMarkupsIn(projectId)
    }

    override val tableName: TableName
        get() = markupsTable.tableName

    override fun insert(models: List<Markup>) {
        markupsTable.insert(models)
    }

    override fun insertOrReplace(models: List<Markup>) {
        markupsTable.insertOrReplace(models)
    }

    override fun update(models: List<Markup>) {
        markupsTable.update(models)
    }

    override fun delete(models: List<Markup>) {
        markupsTable.delete(models)
    }

    override fun deleteAll() {
        markupsTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        markupsTable.deleteById(ids)
    }

    override fun findById(id: UUID): Markup? =
        markupsTable.findById(id)

    override fun delete(model: Markup) {
        markupsTable.delete(model)
    }

    override fun deleteById(id: UUID) {
        markupsTable.deleteById(id)
    }

    override fun insert(model: Markup) {
        markupsTable.insert(model)
    }

    override fun insertOrReplace(model: Markup) {
        markupsTable.insertOrReplace(model)
    }

    override fun update(model: Markup) {
        markupsTable.update(model)
    }

    /**
     * Lets this DAO read users without holding a users table. A null return is allowed and is
     * handled field by field in the fat query.
     */
    interface Callback {
        fun findUserById(id: Long): User?
    }
}
