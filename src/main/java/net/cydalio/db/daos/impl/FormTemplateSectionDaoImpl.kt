/*
 * Gives access to form template sections by forwarding each call to the sections table it wraps.
 * Besides the shared write, delete and id-lookup operations, it lists a template's active sections
 * and deletes all sections in a project. The two scope keys differ: the read takes a template id
 * and the delete takes a project id.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateSectionDao
import net.cydalio.db.tables.FormTemplateSectionsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormTemplateSection

class FormTemplateSectionDaoImpl(private val formTemplateSectionsTable: FormTemplateSectionsTable) : FormTemplateSectionDao, Dao<FormTemplateSection, UUID> by formTemplateSectionsTable {

    override val tableName: TableName
        get() = formTemplateSectionsTable.tableName

    override fun delete(models: List<FormTemplateSection>) = formTemplateSectionsTable.delete(models)

    override fun update(models: List<FormTemplateSection>) = formTemplateSectionsTable.update(models)

    override fun insertOrReplace(models: List<FormTemplateSection>) = formTemplateSectionsTable.insertOrReplace(models)

    override fun deleteById(ids: List<UUID>) = formTemplateSectionsTable.deleteById(ids)

    /**
     * Takes a project id, not a template id; the table decides which sections fall in that
     * project.
     */
    override fun deleteAllFormTemplateSectionsIn(projectId: UUID) = formTemplateSectionsTable.deleteAllFormTemplateSectionsIn(projectId)

    override fun findById(id: UUID): FormTemplateSection? = formTemplateSectionsTable.findById(id)

    /**
     * The table's list is returned as is; no sorting or filtering is added here.
     */
    override fun findActiveFormTemplateSectionsIn(formTemplateId: UUID): List<FormTemplateSection> = formTemplateSectionsTable.findActiveFormTemplateSectionsIn(formTemplateId)

    override fun insert(models: List<FormTemplateSection>) = formTemplateSectionsTable.insert(models)

    override fun deleteAll() = formTemplateSectionsTable.deleteAll()

}
