/*
 * Gives access to form template section records by forwarding each call to the records table it
 * wraps. Reads of a template's active records and deletes of all records in a project go to the
 * table's matching methods, scoped by template id and project id respectively. Everything else is
 * the shared insert, update, replace, delete and id lookup, passed through unchanged.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateSectionRecordDao
import net.cydalio.db.tables.FormTemplateSectionRecordsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormTemplateSectionRecord

class FormTemplateSectionRecordDaoImpl(private val formTemplateSectionRecordsTable: FormTemplateSectionRecordsTable) : FormTemplateSectionRecordDao, Dao<FormTemplateSectionRecord, UUID> by formTemplateSectionRecordsTable {

    override fun insert(models: List<FormTemplateSectionRecord>) = formTemplateSectionRecordsTable.insert(models)

    override val tableName: TableName
        get() = formTemplateSectionRecordsTable.tableName

    override fun delete(models: List<FormTemplateSectionRecord>) = formTemplateSectionRecordsTable.delete(models)

    override fun update(models: List<FormTemplateSectionRecord>) = formTemplateSectionRecordsTable.update(models)

    override fun insertOrReplace(models: List<FormTemplateSectionRecord>) = formTemplateSectionRecordsTable.insertOrReplace(models)

    override fun deleteById(ids: List<UUID>) = formTemplateSectionRecordsTable.deleteById(ids)

    override fun findById(id: UUID): FormTemplateSectionRecord? = formTemplateSectionRecordsTable.findById(id)

    /**
     * The DAO's find maps onto the table's select method; the list comes back unchanged, with no
     * order imposed here.
     */
    override fun findActiveFormTemplateSectionRecordsIn(formTemplateId: UUID): List<FormTemplateSectionRecord> = formTemplateSectionRecordsTable.selectActiveFormTemplateSectionRecordsIn(formTemplateId)

    /**
     * Takes a project id, not a template id; the table decides which records fall in that project.
     */
    override fun deleteAllFormTemplateSectionRecordsIn(projectId: UUID) = formTemplateSectionRecordsTable.deleteAllFormTemplateSectionRecordsIn(projectId)

    override fun deleteAll() = formTemplateSectionRecordsTable.deleteAll()
}
