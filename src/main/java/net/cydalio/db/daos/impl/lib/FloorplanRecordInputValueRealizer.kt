/*
 * Maps a row joining form-section record input values with floorplans into
 * RecordInputValue.Floorplan. Three id columns come from the input-values table, and the whole
 * floorplan is built by the floorplans table from the same row.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.FloorplansTable
import net.cydalio.db.tables.FormSectionRecordInputValuesTable
import net.cydalio.models.lib.RecordInputValue

/**
 * A [Realizer] for [RecordInputValue.Floorplan]s
 */
internal class FloorplanRecordInputValueRealizer(
        inputValuesTable: FormSectionRecordInputValuesTable, floorplansTable: FloorplansTable
): Realizer<RecordInputValue.Floorplan> {

    private val inputValuesTable: FormSectionRecordInputValuesTable
    private val floorplansTable: FloorplansTable
    val allColumns: List<Column<*, *>>

    init {
        this.inputValuesTable = inputValuesTable
        this.floorplansTable = floorplansTable
        val allColumns = LinkedList<Column<*, *>>()
        // The three input-value id columns come first, then every floorplans-table column, since
        // the floorplan built in realize is created from those.
        allColumns.add(recordInputIdCol)
        allColumns.add(recordValueIdCol)
        allColumns.add(recordInputValueIdCol)
        allColumns.addAll(this.floorplansTable.allColumns)
        this.allColumns = allColumns
    }

    private val recordInputIdCol get() = inputValuesTable.formSectionRecordInputId
    private val recordValueIdCol get() = inputValuesTable.formSectionRecordValueId
    private val recordInputValueIdCol get() = inputValuesTable.id

    override fun realize(value: Realizer.Value): RecordInputValue.Floorplan {
        // The record input id, record value id and input-value row id are passed in that order,
        // before the floorplan.
        return RecordInputValue.Floorplan(
                value.of(recordInputIdCol),
                value.of(recordValueIdCol),
                value.of(recordInputValueIdCol),
                floorplansTable.create(RealizerValueBackedTableValue(value))
        )
    }
}
