/*
 * Maps one result row into a RecordInputValue.DataType by combining three UUID columns of the form
 * section record input values table with a value that the form data type values table builds from
 * the same row. The allColumns list is built once at construction and names the columns a query
 * has to supply. realize reads those same columns back from each row, so the two have to stay in
 * step.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.EnhancedColumn
import com.landerel.falkon.mapper.Realizer
import net.cydalio.db.tables.FormDataTypeValuesTable
import net.cydalio.db.tables.FormSectionRecordInputValuesTable
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.lib.RecordInputValue
import java.util.LinkedList
import java.util.UUID

class DataTypeRecordInputValueRealizer(
        private val inputValuesTable: FormSectionRecordInputValuesTable,
        private val formDataTypeValuesTable: FormDataTypeValuesTable)
    : Realizer<RecordInputValue.DataType> {

    /**
     * Holds the three UUID columns of the input values table first, then every column of the data
     * type values table; realize reads from exactly these.
     */
    val allColumns: List<Column<*, *>>

    init {
        val allCols = LinkedList<Column<*, *>>()
        allCols.add(getRecordInputIdCol())
        allCols.add(getRecordValueIdCol())
        allCols.add(getRecordInputValueIdCol())
        allCols.addAll(formDataTypeValuesTable.allColumns)
        allColumns = allCols
    }

    override fun realize(value: Realizer.Value): RecordInputValue.DataType {
        return RecordInputValue.DataType(
                value.of(getRecordInputIdCol()),
                value.of(getRecordValueIdCol()),
                value.of(getRecordInputValueIdCol()),
                formDataTypeValuesTable.create(RealizerValueBackedTableValue(value))
        )
    }

    private fun getRecordInputIdCol(): EnhancedColumn<FormSectionRecordInputValue, UUID> {
        return inputValuesTable.formSectionRecordInputId
    }

    private fun getRecordValueIdCol(): EnhancedColumn<FormSectionRecordInputValue, UUID> {
        return inputValuesTable.formSectionRecordValueId
    }

    private fun getRecordInputValueIdCol(): EnhancedColumn<FormSectionRecordInputValue, UUID> {
        return inputValuesTable.id
    }
}
