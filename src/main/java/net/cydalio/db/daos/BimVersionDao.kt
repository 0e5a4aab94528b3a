/*
 * Generic UUID-keyed Dao for BIM versions plus a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.BimVersion

interface BimVersionDao : Dao<BimVersion, UUID> {
    fun deleteAllBimVersionsIn(projectId: UUID)
}
