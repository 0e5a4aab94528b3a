/*
 * Builds a HyperlinkInfo.Attachment from a joined row. The attachment name comes from the
 * attachments table column, and the hyperlinks table builds the rest from the same row wrapped in
 * RealizerValueBackedTableValue. allColumns is the matching select list: all hyperlink columns,
 * then the attachment name.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer

import java.util.LinkedList

import net.cydalio.db.tables.AttachmentsTable
import net.cydalio.db.tables.HyperlinksTable
import net.cydalio.models.lib.HyperlinkInfo

internal class AttachmentHyperlinkInfoRealizer(
        private val hyperlinkTable: HyperlinksTable,
        private val attachmentsTable: AttachmentsTable)

    : Realizer<HyperlinkInfo.Attachment> {

    private val nameColFromAttachmentsTable get() = attachmentsTable.attachmentName
    /**
     * Built once at construction with false as the second argument; realize reads through this,
     * while allColumns lists the raw column.
     */
    private val readOnlyAttachmentNameCol = col(nameColFromAttachmentsTable, false)

    override fun realize(value: Realizer.Value): HyperlinkInfo.Attachment {
        return HyperlinkInfo.Attachment(
                value.of(readOnlyAttachmentNameCol),
                hyperlinkTable.create(RealizerValueBackedTableValue(value)))
    }

    val allColumns: List<Column<*, *>>

    init {
        allColumns = LinkedList<Column<*, *>>().apply {
            addAll(hyperlinkTable.allColumns)
            add(nameColFromAttachmentsTable)
        }
    }
}
