/*
 * Extends the UUID-keyed Dao with a per-sheet query builder for active automatic hyperlinks and a
 * project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.models.AutomaticHyperlink

interface AutomaticHyperlinkDao : Dao<AutomaticHyperlink, UUID> {

    fun buildQueryDataForActiveAutomaticHyperlinksFor(sheetId: UUID): QueryData<AutomaticHyperlink>

    fun deleteAllAutomaticHyperlinksIn(projectId: UUID)
}
