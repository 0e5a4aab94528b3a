/*
 * Builds a FloorplanInfo with a nested SheetInfo from a row that joins the floorplans and sheets
 * tables. Unlike the other realizers here, it selects only the thirteen columns it reads instead
 * of a whole table's column list. realize reads those raw columns directly, without read-only
 * wrappers. The getters below resolve each column on the stored tables at access time, so the
 * tables must be assigned before allColumns is built.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.SheetsTable
import net.cydalio.models.lib.FloorplanInfo

/**
 * A [Realizer] for [FloorplanInfo]
 */
internal class FloorplanInfoRealizer(
        floorplansTable: FloorplansTable, sheetsTable: SheetsTable
): Realizer<FloorplanInfo> {

    /**
     * Stored so that the column getters can look up their columns from them on every access.
     */
    private val floorplansTable: FloorplansTable
    private val sheetsTable: SheetsTable
    val allColumns: List<Column<*, *>>

    init {
        this.floorplansTable = floorplansTable
        this.sheetsTable = sheetsTable
        // Seven floorplan columns, then six sheet columns, in the same order that realize passes
        // them to the constructors.
        val allColumns = LinkedList<Column<*, *>>()
        allColumns.add(idColFromFloorplansTable)
        allColumns.add(createdAtColFromFloorplansTable)
        allColumns.add(nameColFromFloorplansTable)
        allColumns.add(descriptionColFromFloorplansTable)
        allColumns.add(isNameConfirmedColFromFloorplansTable)
        allColumns.add(projectIdColFromFloorplansTable)
        allColumns.add(folderIdColFromFloorplansTable)
        allColumns.add(idColFromSheetsTable)
        allColumns.add(versionColFromSheetsTable)
        allColumns.add(hasConflictsColFromSheetsTable)
        allColumns.add(hasErrorsColFromSheetsTable)
        allColumns.add(thumbUrlColFromSheetsTable)
        allColumns.add(fullFileUrlColFromSheetsTable)
        this.allColumns = allColumns
    }

    private val idColFromFloorplansTable get() = floorplansTable.id
    private val nameColFromFloorplansTable get() = floorplansTable.planName
    private val projectIdColFromFloorplansTable get() = floorplansTable.projectId
    private val folderIdColFromFloorplansTable get() = floorplansTable.folderId
    private val createdAtColFromFloorplansTable get() = floorplansTable.createdAt
    private val descriptionColFromFloorplansTable get() = floorplansTable.description
    private val isNameConfirmedColFromFloorplansTable get() = floorplansTable.isNameConfirmed
    private val idColFromSheetsTable get() = sheetsTable.id
    private val versionColFromSheetsTable get() = sheetsTable.version
    private val hasConflictsColFromSheetsTable get() = sheetsTable.hasConflicts
    private val hasErrorsColFromSheetsTable get() = sheetsTable.hasErrors
    private val thumbUrlColFromSheetsTable get() = sheetsTable.thumbUrl
    /**
     * The sheet's full-file URL is taken from the androidFullFileUrl column.
     */
    private val fullFileUrlColFromSheetsTable get() = sheetsTable.androidFullFileUrl

    override fun realize(value: Realizer.Value): FloorplanInfo {
        // Each argument is passed by position, so the order of the value.of calls must follow the
        // FloorplanInfo and SheetInfo constructors.
        return FloorplanInfo(
                value.of(idColFromFloorplansTable),
                value.of(createdAtColFromFloorplansTable),
                value.of(nameColFromFloorplansTable),
                value.of(descriptionColFromFloorplansTable),
                value.of(isNameConfirmedColFromFloorplansTable),
                value.of(projectIdColFromFloorplansTable),
                value.of(folderIdColFromFloorplansTable),
                FloorplanInfo.SheetInfo(
                        value.of(idColFromSheetsTable),
                        value.of(versionColFromSheetsTable),
                        value.of(hasConflictsColFromSheetsTable),
                        value.of(hasErrorsColFromSheetsTable),
                        value.of(thumbUrlColFromSheetsTable),
                        value.of(fullFileUrlColFromSheetsTable)
                )
        )
    }
}
