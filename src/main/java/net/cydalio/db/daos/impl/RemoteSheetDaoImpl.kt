/*
 * Handles queued remote sheet rows in the same way as the markup variant: it can delete a whole
 * project's rows and exposes a lazily built query that orders by apiBatchNumber with the flag true
 * and limits the result to one row. localModelIdCol points at sheetId, which links each queued row
 * to its local sheet.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.dao.query.Query
import com.landerel.falkon.mapper.Column

import java.util.UUID

import net.cydalio.db.tables.BaseTable
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.remoteTables.RemoteSheetsTable
import net.cydalio.models.remoteModels.RemoteSheet

internal class RemoteSheetDaoImpl(
    private val falkonTablesProvider: FalkonTablesProvider
): BaseRemoteModelDaoImpl<RemoteSheet, UUID>() {

    override fun deleteAllIn(projectId: UUID) {
        falkonDao.deleteBuilder().where().eq(table.projectId, projectId).delete()
    }

    /**
     * The query is built once on first access and reused on every later access.
     */
    override val queryForTopApiCall: Query by lazy {
        falkonDao.queryBuilder().orderBy(table.apiBatchNumber, true).limit(1).build()
    }

    private val table: RemoteSheetsTable
        get() = falkonTablesProvider.remoteSheetsTable
    override val remoteTable: BaseTable<RemoteSheet, UUID>
        get() = table
    override val localModelIdCol: Column<RemoteSheet, UUID>
        get() = table.sheetId
}
