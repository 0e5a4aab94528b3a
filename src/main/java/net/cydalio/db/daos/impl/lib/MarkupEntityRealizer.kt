/*
 * Builds a MarkupEntity from a row that joins bubble markups with bubbles. Every column is reached
 * through a getter that re-reads and casts the table's column on each access. realize reads each
 * column straight from the row, with no col wrapper and no nullability flag. The source is fixed
 * to BUBBLE, and the user id comes from the bubbles table, not the markup table.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import java.util.UUID
import net.cydalio.db.tables.BubbleMarkupsTable
import net.cydalio.db.tables.BubblesTable
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.Source
import org.joda.time.DateTime

@Suppress("UNCHECKED_CAST")
class MarkupEntityRealizer(
        private val bubbleMarkupTable: BubbleMarkupsTable,
        private val bubblesTable: BubblesTable
): Realizer<MarkupEntity> {

    private val idCol
        get() = bubbleMarkupTable.id
                as Column<*, UUID>
    private val userIdColFromBubblesTable
        get() = bubblesTable.userId
                as Column<*, Long>
    private val projectIdCol
        get() = bubbleMarkupTable.projectId
                as Column<*, UUID>
    private val bubbleIdCol
        get() = bubbleMarkupTable.bubbleId
                as Column<*, UUID>
    private val createdAtCol
        get() = bubbleMarkupTable.createdAt
                as Column<*, DateTime>
    private val deviceCreatedAtCol
        get() = bubbleMarkupTable.deviceCreatedAt
                as Column<*, DateTime>
    private val deviceUpdatedAtCol
        get() = bubbleMarkupTable.deviceUpdatedAt
                as Column<*, DateTime>
    private val deletedAtCol
        get() = bubbleMarkupTable.deletedAt
                as Column<*,DateTime>
    private val updatedAtCol
        get() = bubbleMarkupTable.updatedAt
                as Column<*,DateTime>
    private val geoDataCol
        get() = bubbleMarkupTable.geoData
                as Column<*, GeoData>

    /**
     * The arguments are positional, so their order must match MarkupEntity's constructor. The
     * bubbles-table user id is read twice and fills both of the last two slots.
     */
    override fun realize(value: Realizer.Value): MarkupEntity = MarkupEntity(
            value.of(idCol),
            value.of(projectIdCol),
            Source.BUBBLE,
            value.of(bubbleIdCol),
            value.of(geoDataCol), value.of(createdAtCol),
            value.of(updatedAtCol), value.of(deviceCreatedAtCol),
            value.of(deviceUpdatedAtCol), value.of(deletedAtCol),
            value.of(userIdColFromBubblesTable),
            value.of(userIdColFromBubblesTable))
}
