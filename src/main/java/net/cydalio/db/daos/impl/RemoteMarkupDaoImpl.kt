/*
 * Handles queued remote markup rows, each tied to a local markup through markupId, and carrying a
 * sheetId and an apiBatchNumber. The class can delete a whole project's rows, check whether any
 * rows exist for a sheet, and expose a lazily built query that picks one row by apiBatchNumber
 * order.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.dao.query.Query
import com.landerel.falkon.mapper.Column

import java.util.UUID

import net.cydalio.db.daos.impl.lib.SimpleCountRealizer
import net.cydalio.db.daos.impl.lib.extractCountAndClose
import net.cydalio.db.daos.remoteDaos.PlanExportRelatedRemoteModelDao
import net.cydalio.db.tables.BaseTable
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.remoteTables.RemoteMarkupsTable
import net.cydalio.models.remoteModels.RemoteMarkup

internal class RemoteMarkupDaoImpl(
    private val falkonTablesProvider: FalkonTablesProvider
): BaseRemoteModelDaoImpl<RemoteMarkup, UUID>(),
    PlanExportRelatedRemoteModelDao<RemoteMarkup, UUID> {

    override fun deleteAllIn(projectId: UUID) {
        falkonDao.deleteBuilder().where().eq(table.projectId, projectId).delete()
    }

    /**
     * COUNT(*) is aliased to the realizer's column name so extractCountAndClose can read it back.
     * A count of 0 gives false, and any positive count gives true.
     */
    override fun arePersistedCallsAvailableForSheet(sheetId: UUID): Boolean {
        val realizer = SimpleCountRealizer
        val count = falkonDao
            .queryBuilder()
            .select("COUNT(*)", realizer.column.name)
            .where()
            .eq(table.sheetId, sheetId)
            .compile()
            .extractCountAndClose(realizer)

        return count > 0
    }

    /**
     * The lazy delegate builds the query on first access and reuses it afterwards, so the table it
     * refers to is the one the provider returned at that moment.
     */
    override val queryForTopApiCall: Query by lazy {
        falkonDao.queryBuilder().orderBy(table.apiBatchNumber, true).limit(1).build()
    }

    private val table: RemoteMarkupsTable
        get() = falkonTablesProvider.remoteMarkupsTable
    override val remoteTable: BaseTable<RemoteMarkup, UUID>
        get() = table
    override val localModelIdCol: Column<RemoteMarkup, UUID>
        get() = table.markupId
}
