/*
 * Maps one row that joins a hyperlink with its floorplan into HyperlinkInfo.Floorplan, pairing the
 * floorplan's name with the hyperlink built by the hyperlinks table.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.ReadOnlyColumn
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.HyperlinksTable
import net.cydalio.models.lib.HyperlinkInfo

/**
 * A [Realizer] for [HyperlinkInfo.Floorplan]s
 */
internal class FloorplanHyperlinkInfoRealizer(
        hyperlinkTable: HyperlinksTable, floorplansTable: FloorplansTable
): Realizer<HyperlinkInfo.Floorplan> {

    private val hyperlinkTable: HyperlinksTable
    private val floorplansTable: FloorplansTable
    private val readOnlyFloorplanNameCol: ReadOnlyColumn<String>
    val allColumns: List<Column<*, *>>

    init {
        this.hyperlinkTable = hyperlinkTable
        this.floorplansTable = floorplansTable
        // Passes false here, where the name is read as a non-null String, unlike the nullable
        // joined columns in FatTaskRealizer.
        readOnlyFloorplanNameCol = col(nameColFromFloorplansTable, false)

        val allColumns = LinkedList<Column<*, *>>()
        // All hyperlink columns first, followed by the single plan-name column.
        allColumns.addAll(this.hyperlinkTable.allColumns)
        allColumns.add(nameColFromFloorplansTable)
        this.allColumns = allColumns
    }

    private val nameColFromFloorplansTable get() = floorplansTable.planName

    override fun realize(value: Realizer.Value): HyperlinkInfo.Floorplan {
        // The name comes first in the constructor, then the hyperlink created from the same row.
        return HyperlinkInfo.Floorplan(
                value.of(readOnlyFloorplanNameCol),
                hyperlinkTable.create(RealizerValueBackedTableValue(value))
        )
    }
}
