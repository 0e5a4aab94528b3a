/*
 * Routes automatic-hyperlink storage through one AutomaticHyperlinkTable. Each write, delete and
 * lookup is handed to the table with the same arguments, and nothing is cached or checked here.
 * The single query builder returns a QueryData that lists this DAO's table name as its only source
 * and keeps the select inside a lambda for the caller to run.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.AutomaticHyperlinkDao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.AutomaticHyperlinkTable
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Model

class SqlDelightAutomaticHyperlinkDaoImpl(
    private val automaticHyperlinkTable: AutomaticHyperlinkTable
) : AutomaticHyperlinkDao {
    /**
     * Read from the table on each access, so the name listed in query dependencies always
     * matches the table these writes go to.
     */
    override val tableName: TableName
        get() = automaticHyperlinkTable.tableName

    /**
     * Delegates to the table's project-wide delete. Because this is an expression body, the table
     * call's result becomes this method's result, with its type inferred.
     */
    override fun deleteAllAutomaticHyperlinksIn(projectId: UUID) =
        automaticHyperlinkTable.deleteAllAutomaticHyperlinksIn(
            projectId
        )

    /**
     * The select takes only sheetId and no user, so the result is flagged as not role-dependent.
     * Only this DAO's own table is listed as a source, so changes to any other table are not
     * declared as making this query stale.
     */
    override fun buildQueryDataForActiveAutomaticHyperlinksFor(
        sheetId: UUID
    ): QueryData<AutomaticHyperlink> =
        QueryData(
            sourceTables = listOf(tableName),
            isUserRoleDependent = false,
            query = {
                automaticHyperlinkTable.selectActiveAutomaticHyperlinksFor(
                    sheetId
                )
            }
        )

    override fun insert(models: List<AutomaticHyperlink>) {
        automaticHyperlinkTable.insert(models)
    }

    override fun insert(model: AutomaticHyperlink) {
        automaticHyperlinkTable.insert(model)
    }

    override fun insertOrReplace(models: List<AutomaticHyperlink>) {
        automaticHyperlinkTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: AutomaticHyperlink) {
        automaticHyperlinkTable.insertOrReplace(model)
    }

    override fun update(models: List<AutomaticHyperlink>) {
        automaticHyperlinkTable.update(models)
    }

    override fun update(model: AutomaticHyperlink) {
        automaticHyperlinkTable.update(model)
    }

    override fun delete(models: List<AutomaticHyperlink>) {
        automaticHyperlinkTable.delete(models)
    }

    override fun delete(model: AutomaticHyperlink) {
        automaticHyperlinkTable.delete(model)
    }

    override fun deleteAll() {
        automaticHyperlinkTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        automaticHyperlinkTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        automaticHyperlinkTable.deleteById(id)
    }

    /**
     * The nullable result comes straight from the table, and this method adds no fallback.
     */
    override fun findById(id: UUID): AutomaticHyperlink? =
        automaticHyperlinkTable.findById(id)

}
