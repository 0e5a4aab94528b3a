/*
 * Declares Hyperlink data access keyed by UUID, split into form, attachment and floorplan kinds.
 * For each kind, a sheet-scoped builder returns QueryData of the matching HyperlinkInfo subtype,
 * and a single-link builder returns QueryDatum of the matching models.lib.Hyperlink subtype. A
 * project-wide delete removes a project's hyperlinks.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.Hyperlink
import net.cydalio.models.lib.HyperlinkInfo

interface HyperlinkDao : Dao<Hyperlink, UUID> {

    fun buildQueryDataForActiveFormHyperlinksFor(sheetId: UUID): QueryData<HyperlinkInfo.Form>

    fun buildQueryDataForActiveAttachmentHyperlinksFor(
        sheetId: UUID
    ): QueryData<HyperlinkInfo.Attachment>

    fun buildQueryDataForActiveFloorplanHyperlinksFor(
        sheetId: UUID
    ): QueryData<HyperlinkInfo.Floorplan>

    /**
     * Fully qualified because the simple name Hyperlink here refers to the imported entity type.
     */
    fun buildQueryDatumForActiveFormHyperlink(hyperlinkId: UUID): QueryDatum<net.cydalio.models.lib.Hyperlink.Form>

    fun buildQueryDatumForActiveAttachmentHyperlink(
        hyperlinkId: UUID
    ): QueryDatum<net.cydalio.models.lib.Hyperlink.Attachment>

    fun buildQueryDatumForActiveFloorplanHyperlink(
        hyperlinkId: UUID
    ): QueryDatum<net.cydalio.models.lib.Hyperlink.Floorplan>

    fun deleteAllHyperlinksIn(projectId: UUID)
}
