/*
 * Declares MultiHyperlink data access keyed by UUID: a sheet-scoped QueryData builder, a single
 * FatMultiHyperlink QueryDatum and a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.User
import net.cydalio.models.lib.FatMultiHyperlink

interface MultiHyperlinkDao : Dao<MultiHyperlink, UUID> {

    /**
     * Lets a caller supply a nullable User for a given id.
     */
    interface Callback {
        fun findUserById(id: Long): User?
    }

    fun buildQueryDataForActiveMultiHyperlinksFor(sheetId: UUID): QueryData<MultiHyperlink>
    fun buildQueryDatumForActiveFatMultiHyperlink(multiHyperlinkId: UUID):
        QueryDatum<FatMultiHyperlink>

    fun deleteAllMultiHyperlinksIn(projectId: UUID)
}
