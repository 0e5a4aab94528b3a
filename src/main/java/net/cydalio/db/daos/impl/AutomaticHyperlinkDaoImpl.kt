/*
 * Wraps AutomaticHyperlinkTable as a DAO, forwarding the generic Dao members by delegation. It
 * adds a per-sheet QueryData builder whose select runs only when the block is invoked, and a
 * project-wide delete.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.AutomaticHyperlinkDao
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.tables.AutomaticHyperlinkTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.AutomaticHyperlink

class AutomaticHyperlinkDaoImpl(
    private val automaticHyperlinkTable: AutomaticHyperlinkTable,
) : AutomaticHyperlinkDao, Dao<AutomaticHyperlink, UUID> by automaticHyperlinkTable {
    /**
     * Taken from the table, so the single entry in the builder's name list matches the table it
     * reads.
     */
    override val tableName: TableName
        get() = automaticHyperlinkTable.tableName

    /**
     * The select reads only its own table, so one name is enough. Extend the list if a join is
     * added.
     */
    override fun buildQueryDataForActiveAutomaticHyperlinksFor(sheetId: UUID): QueryData<AutomaticHyperlink> {
        return QueryData(listOf(tableName), false,
            selectStatementBlock = { automaticHyperlinkTable.selectActiveAutomaticHyperlinksFor(sheetId) }
        )
    }

    /**
     * Runs immediately against the table. Nothing is deferred here as it is in the builder.
     */
    override fun deleteAllAutomaticHyperlinksIn(projectId: UUID){
        automaticHyperlinkTable.deleteAllAutomaticHyperlinksIn(projectId)
    }
}
