/*
 * Declares UUID-keyed access to RFI relations, querying one RFI's active relations as
 * FatRfiRelation and deleting a project's relations.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.RfiRelation
import net.cydalio.models.lib.FatRfiRelation

interface RfiRelationDao : Dao<RfiRelation, UUID> {
    fun buildQueryDataForActiveFatRfiRelationsForRfiId(rfiId: UUID): QueryData<FatRfiRelation>
    fun deleteAllRfiRelationsIn(projectId: UUID)
}
