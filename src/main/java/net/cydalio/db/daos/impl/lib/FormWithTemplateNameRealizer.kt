/*
 * Turns one joined row into a FormWithTemplateName. FormsTable rebuilds the form from the row
 * through the RealizerValueBackedTableValue adapter. The template name and the status editable
 * flag are read through col wrappers. allColumns gives the select list that realize depends on:
 * every forms column, then the template name, then the editable flag.
 */
package net.cydalio.db.daos.impl.lib

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Realizer
import java.util.LinkedList
import net.cydalio.db.tables.FormTemplateFormStatusesTable
import net.cydalio.db.tables.FormTemplatesTable
import net.cydalio.db.tables.FormsTable
import net.cydalio.models.lib.FormWithTemplateName

internal class FormWithTemplateNameRealizer(
        private val formsTable: FormsTable,
        private val formTemplatesTable: FormTemplatesTable,
        private val statusesTable: FormTemplateFormStatusesTable
) : Realizer<FormWithTemplateName> {

    /**
     * The bare true passed by position is the valueCanBeNull flag of col, so both extra columns
     * are allowed to be null.
     */
    private val readOnlyTemplateNameCol = col(getNameColFromFormTemplatesTable(), true)
    private val readOnlyStatusEditableCol = col(getEditableColFromStatusesTable(), true)

    val allColumns: List<Column<*, *>> = LinkedList<Column<*, *>>().apply {
        addAll(formsTable.allColumns)
        add(getNameColFromFormTemplatesTable())
        add(getEditableColFromStatusesTable())
    }

    @Suppress("UNCHECKED_CAST")
    private fun getEditableColFromStatusesTable() = statusesTable.let { it.isEditable }
            as Column<*, Boolean>

    @Suppress("UNCHECKED_CAST")
    private fun getNameColFromFormTemplatesTable() = formTemplatesTable.let { it.formTemplateName }
            as Column<*, String>

    override fun realize(value: Realizer.Value) = FormWithTemplateName(
            form = formsTable.let { it.create(RealizerValueBackedTableValue(value)) },
            formTemplateName = value.of(readOnlyTemplateNameCol),
            editable = value.of(readOnlyStatusEditableCol))
}
