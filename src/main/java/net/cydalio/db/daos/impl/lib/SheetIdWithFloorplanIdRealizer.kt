/*
 * Builds a SheetIdWithFloorplanId from one result row by reading the sheets table's id and
 * floorplan id columns. allColumns names the same two columns, so a query can select exactly what
 * realize reads.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.SheetsTable
import net.cydalio.models.lib.SheetIdWithFloorplanId

class SheetIdWithFloorplanIdRealizer(private val sheetsTable: SheetsTable)
    : Realizer<SheetIdWithFloorplanId> {

    /**
     * These getters read the column from sheetsTable on each access instead of storing it.
     */
    private val idCol get() = sheetsTable.id
    private val floorplanIdCol get() = sheetsTable.floorplanId

    val allColumns: List<Column<*, *>> = LinkedList<Column<*, *>>().apply {
        add(idCol)
        add(floorplanIdCol)
    }

    override fun realize(value: Realizer.Value) = SheetIdWithFloorplanId(
            id = value.of(idCol),
            floorplanId = value.of(floorplanIdCol)
    )
}
