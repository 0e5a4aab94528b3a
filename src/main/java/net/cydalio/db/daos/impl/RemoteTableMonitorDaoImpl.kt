/*
 * Implements the remote table monitor DAO on top of the monitor table that the provider supplies.
 * Deletion filters rows by project id, and the availability check runs a COUNT(*) query that
 * SimpleCountRealizer reads back.
 */
package net.cydalio.db.daos.impl

import com.landerel.falkon.mapper.lib.extractFirstModelAndClose

import java.util.UUID

import net.cydalio.db.daos.impl.lib.SimpleCountRealizer
import net.cydalio.db.daos.remoteDaos.RemoteTableMonitorDao
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.remoteTables.RemoteTablesMonitorTable
import net.cydalio.models.remoteModels.RemoteTableMonitor

internal class RemoteTableMonitorDaoImpl(
        private val falkonTablesProvider: FalkonTablesProvider)
    : BaseDaoImpl<RemoteTableMonitor, UUID>(),
        RemoteTableMonitorDao {

    override fun getFalkonDao() = table.dao

    override fun getTableName() = table.tableName

    /**
     * Removes every monitor row whose project id equals projectId and leaves the rows of other
     * projects untouched.
     */
    override fun deleteMonitoringInfoAboutCallsIn(projectId: UUID) {
        falkonDao.deleteBuilder().where().eq(table.projectId, projectId).delete()
    }

    override fun areRemoteCallsAvailable(): Boolean {
        val realizer = SimpleCountRealizer
        // COUNT(*) is aliased to the realizer's column name so the realizer can find it, and
        // extractFirstModelAndClose closes the statement after reading the first row.
        val count = falkonDao.queryBuilder()
                .select("COUNT(*)", realizer.column.name)
                .compile().extractFirstModelAndClose(realizer) { it.name }

        // A missing count is treated as available
        return count == null || count != 0L
    }

    /**
     * Read from the provider on every access instead of being stored in the DAO.
     */
    private val table: RemoteTablesMonitorTable
        get() = falkonTablesProvider.remoteTablesMonitorTable
}
