/*
 * Reads a row that joins sheets with attachment multi-hyperlinks into a Triple of floorplan id,
 * sheet id and multi-hyperlink id, in that order. Each id goes through a col wrapper flagged as
 * allowed to be null. The getters cast the tables' id columns to UUID columns.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import java.util.LinkedList
import java.util.UUID
import net.cydalio.db.tables.AttachmentsMultiHyperlinksTable
import net.cydalio.db.tables.SheetsTable

class MediaLinkRealizer(
        private val sheetsTable: SheetsTable,
        private val amhTable: AttachmentsMultiHyperlinksTable
): Realizer<Triple<UUID, UUID, UUID>> {

    private val readOnlyFloorplanIdCol = col(getFloorplanIdColFromSheetsTable(), valueCanBeNull = true)
    private val readOnlySheetIdCol = col(getSheetIdColFromSheetsTable(), valueCanBeNull = true)
    private val readOnlyMHIdCol = col(getMhIdColFromAMHTable(), valueCanBeNull = true)

    private val allColumns: List<Column<*, *>> = LinkedList<Column<*, *>>().apply {
        add(getFloorplanIdColFromSheetsTable())
        add(getSheetIdColFromSheetsTable())
        add(getMhIdColFromAMHTable())
    }

    @Suppress("UNCHECKED_CAST")
    private fun getFloorplanIdColFromSheetsTable() = sheetsTable.floorplanId
            as Column<*, UUID>

    @Suppress("UNCHECKED_CAST")
    private fun getSheetIdColFromSheetsTable() = sheetsTable.id
            as Column<*, UUID>

    @Suppress("UNCHECKED_CAST")
    private fun getMhIdColFromAMHTable() = amhTable.multiHyperlinkId
            as Column<*, UUID>

    /**
     * Callers unpack the Triple by position. All three values are UUIDs, so swapping any two
     * arguments here would silently swap the ids without a compile error.
     */
    override fun realize(value: Realizer.Value): Triple<UUID, UUID, UUID> = Triple(
            value.of(readOnlyFloorplanIdCol),
            value.of(readOnlySheetIdCol),
            value.of(readOnlyMHIdCol))
}
