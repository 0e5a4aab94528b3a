/*
 * Declares UUID-keyed spec section access: a project's active sections, a presence check by
 * nullable file URL, and project-wide deletion.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.SpecSection

interface SpecSectionDao : Dao<SpecSection, UUID> {
    fun buildQueryDataForActiveSpecSectionsIn(projectId: UUID): QueryData<SpecSection>
    fun findIsActiveSpecSectionPresentForUrl(fileUrl: String?): Boolean
    fun deleteAllSpecSectionsIn(projectId: UUID)
}
