/*
 * Adds BIM queries to the UUID-keyed Dao: a builder for active BIMs with their latest version and
 * folder, a builder for their count, both scoped to one project, and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Bim
import net.cydalio.models.lib.BimWithVersionAndFolder

interface BimDao : Dao<Bim, UUID> {
    fun buildQueryDataForActiveBimsWithLatestVersionAndFolderIn(projectId: UUID): QueryData<BimWithVersionAndFolder>

    fun buildQueryDatumForActiveBimsCountIn(projectId: UUID): QueryDatum<Long>

    fun deleteAllBimsIn(projectId: UUID)
}
