/*
 * Builds a RecordInputValue.Attachment from a row that joins form section record input values with
 * attachments. Four fields come straight from input value columns, and the attachments table
 * builds the attachment from the same row wrapped in RealizerValueBackedTableValue. allColumns is
 * the matching select list: the same four input value columns, then every attachments column.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.AttachmentsTable
import net.cydalio.db.tables.FormSectionRecordInputValuesTable
import net.cydalio.models.lib.RecordInputValue

internal class AttachmentRecordInputValueRealizer(
        private val inputValuesTable: FormSectionRecordInputValuesTable,
        private val attachmentsTable: AttachmentsTable)

    : Realizer<RecordInputValue.Attachment> {

    /**
     * These getters fetch the table's column on every access, so realize and allColumns both refer
     * to the table's current columns.
     */
    private val recordInputIdCol get() = inputValuesTable.formSectionRecordInputId
    private val recordValueIdCol get() = inputValuesTable.formSectionRecordValueId
    private val recordInputValueIdCol get() = inputValuesTable.id
    private val recordInputValueDeviceCreatedAtCol get() = inputValuesTable.deviceCreatedAt

    override fun realize(value: Realizer.Value): RecordInputValue.Attachment {
        // Values are looked up by column, so this argument order need not match the order in
        // allColumns.
        return RecordInputValue.Attachment(
                value.of(recordInputIdCol),
                value.of(recordValueIdCol),
                value.of(recordInputValueIdCol),
                attachmentsTable.create(RealizerValueBackedTableValue(value)),
                value.of(recordInputValueDeviceCreatedAtCol))
    }

    val allColumns: List<Column<*, *>>

    init {
        allColumns = LinkedList<Column<*, *>>().apply {
            add(recordInputIdCol)
            add(recordValueIdCol)
            add(recordInputValueIdCol)
            add(recordInputValueDeviceCreatedAtCol)
            addAll(attachmentsTable.allColumns)
        }
    }
}
