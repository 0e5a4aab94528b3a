/*
 * Gives remote models that belong to a project a default check for whether any persisted calls
 * exist for that project. Implementers only supply the table. Both the query and the column come
 * from it.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.impl.lib.SimpleCountRealizer
import net.cydalio.db.daos.impl.lib.extractCountAndClose
import net.cydalio.db.daos.remoteDaos.FormExportRelatedRemoteModelDao
import net.cydalio.db.tables.remoteTables.BaseRemoteProjectModelTable
import net.cydalio.models.ProjectModel
import net.cydalio.models.remoteModels.RemoteModel

interface FalkonFormExportRelatedRemoteModelDao<R> : FormExportRelatedRemoteModelDao<R>
        where R : RemoteModel<UUID>, R : ProjectModel<UUID> {

    val table: BaseRemoteProjectModelTable<R>

    /**
     * Counts rows whose projectId column matches. COUNT(*) is aliased to the realizer's column so
     * extractCountAndClose can read it, and true means the count is above zero.
     */
    override fun arePersistedCallsAvailableForProject(projectId: UUID): Boolean {
        val realizer = SimpleCountRealizer
        return table
                .dao
                .queryBuilder()
                .select("COUNT(*)", realizer.column.name)
                .where().eq(table.projectId, projectId)
                .compile()
                .extractCountAndClose(realizer) > 0L
    }
}
