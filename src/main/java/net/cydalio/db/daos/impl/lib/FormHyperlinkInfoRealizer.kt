/*
 * Maps one result row into a HyperlinkInfo.Form. The form's sequence number and its template's
 * name are read straight from the row. The rest comes from HyperlinksTable, which builds its own
 * record from that same row. allColumns lists every column a query must select for realize to find
 * its values: all hyperlink columns, then the forms sequence number, then the template name. The
 * row must therefore bring these three tables together.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import java.util.LinkedList
import net.cydalio.db.tables.FormTemplatesTable
import net.cydalio.db.tables.FormsTable
import net.cydalio.db.tables.HyperlinksTable
import net.cydalio.models.lib.HyperlinkInfo

internal class FormHyperlinkInfoRealizer(
        private val hyperlinkTable: HyperlinksTable,
        private val formsTable: FormsTable,
        private val formTemplatesTable: FormTemplatesTable
): Realizer<HyperlinkInfo.Form> {
    /**
     * The sequence number is flagged as allowed to be null and the template name is not. Both
     * wrappers are built once, at construction.
     */
    private val readOnlySeqNumberCol = col(getSeqNumberColFromFormsTable(), valueCanBeNull = true)
    private val readOnlyTemplateNameCol = col(getNameColFromFormTemplatesTable(), valueCanBeNull = false)

    val allColumns: List<Column<*, *>> = LinkedList<Column<*, *>>().apply {
        addAll(hyperlinkTable.allColumns)
        add(getSeqNumberColFromFormsTable())
        add(getNameColFromFormTemplatesTable())
    }

    @Suppress("UNCHECKED_CAST")
    private fun getSeqNumberColFromFormsTable() = formsTable.sequenceNumber
            as Column<*, Long>

    @Suppress("UNCHECKED_CAST")
    private fun getNameColFromFormTemplatesTable() = formTemplatesTable.formTemplateName
            as Column<*, String>

    override fun realize(value: Realizer.Value): HyperlinkInfo.Form = HyperlinkInfo.Form(
            seqNumber = value.of(readOnlySeqNumberCol),
            name = value.of(readOnlyTemplateNameCol),
            hyperlinkInfo = hyperlinkTable.create(RealizerValueBackedTableValue(value)))
}
