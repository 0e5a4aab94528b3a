/*
 * Declares Markup data access keyed by UUID; both builders take a user id along with the sheet or
 * markup id, and a project-wide delete removes a project's markups.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Markup
import net.cydalio.models.lib.FatMarkup

interface MarkupDao : Dao<Markup, UUID> {
    fun buildQueryDataForActiveMarkupsFor(sheetId: UUID, userId: Long): QueryData<Markup>
    fun buildQueryDatumForActiveFatMarkup(markupId: UUID, userId: Long): QueryDatum<FatMarkup>
    fun deleteAllMarkupsIn(projectId: UUID)
}
