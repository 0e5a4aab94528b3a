/*
 * Forwards each data-access call for FormTemplateSectionRecordInput rows to the one
 * FormTemplateSectionRecordInputsTable it is given, passing arguments through unchanged and
 * returning the table's result. It holds no state of its own, so nothing here depends on call
 * order. The single, list, id, template and project forms all read and write that same table.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateSectionRecordInputDao
import net.cydalio.db.tables.FormTemplateSectionRecordInputsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormTemplateSectionRecordInput

class FormTemplateSectionRecordInputDaoImpl (
    private val formTemplateSectionRecordInputsTable: FormTemplateSectionRecordInputsTable
): Dao<FormTemplateSectionRecordInput, UUID>, FormTemplateSectionRecordInputDao {
    /**
     * The return type is non-null, so what happens for an unknown id is decided by the table's
     * findById.
     */
    override fun findById(id: UUID): FormTemplateSectionRecordInput = formTemplateSectionRecordInputsTable.findById(id)

    /**
     * Maps onto the table's select method, so which rows count as active is decided there, not
     * here.
     */
    override fun findActiveFormTemplateSectionRecordInputsIn(formTemplateId: UUID): List<FormTemplateSectionRecordInput>
        = formTemplateSectionRecordInputsTable.selectActiveFormTemplateSectionRecordInputsIn(formTemplateId)

    override fun insertOrReplace(models: List<FormTemplateSectionRecordInput>)
        = formTemplateSectionRecordInputsTable.insertOrReplace(models)

    override fun insertOrReplace(model: FormTemplateSectionRecordInput)
        = formTemplateSectionRecordInputsTable.insertOrReplace(model)

    /**
     * A getter rather than a stored value, so this always reports the table's current name.
     */
    override val tableName: TableName get() = formTemplateSectionRecordInputsTable.tableName

    /**
     * The whole id list goes to the table in one call, and the table decides what an empty list
     * does.
     */
    override fun deleteById(ids: List<UUID>) = formTemplateSectionRecordInputsTable.deleteById(ids)

    override fun deleteById(id: UUID) = formTemplateSectionRecordInputsTable.deleteById(id)

    override fun update(models: List<FormTemplateSectionRecordInput>) = formTemplateSectionRecordInputsTable.update(models)

    override fun update(model: FormTemplateSectionRecordInput) = formTemplateSectionRecordInputsTable.update(model)

    override fun insert(models: List<FormTemplateSectionRecordInput>) = formTemplateSectionRecordInputsTable.insert(models)

    override fun insert(model: FormTemplateSectionRecordInput) = formTemplateSectionRecordInputsTable.insert(model)

    override fun delete(models: List<FormTemplateSectionRecordInput>) = formTemplateSectionRecordInputsTable.delete(models)

    override fun delete(model: FormTemplateSectionRecordInput) = formTemplateSectionRecordInputsTable.delete(model)

    /**
     * The project id is passed straight through, and the table method of the same name decides
     * which rows go.
     */
    override fun deleteAllFormTemplateSectionRecordInputsIn(projectId: UUID)
        = formTemplateSectionRecordInputsTable.deleteAllFormTemplateSectionRecordInputsIn(projectId)

    override fun deleteAll() {
        formTemplateSectionRecordInputsTable.deleteAll()
    }
}
