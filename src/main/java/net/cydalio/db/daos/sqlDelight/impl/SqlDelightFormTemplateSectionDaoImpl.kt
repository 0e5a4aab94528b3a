/*
 * Lists and deletes form template sections by forwarding to the sections table, which also serves
 * all generic Dao operations through Kotlin delegation. Nothing here is wrapped in QueryData, so
 * the list lookup queries the table at once.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplateSectionDao
import net.cydalio.db.tables.sqlDelight.FormTemplateSectionsTable
import net.cydalio.models.FormTemplateSection

class SqlDelightFormTemplateSectionDaoImpl(
    private val formTemplateSectionsTable: FormTemplateSectionsTable
) : FormTemplateSectionDao,
    Dao<FormTemplateSection, UUID> by formTemplateSectionsTable {

    override fun findActiveFormTemplateSectionsIn(formTemplateId: UUID): List<FormTemplateSection> =
        formTemplateSectionsTable.findActiveFormTemplateSectionsIn(formTemplateId)

    override fun deleteAllFormTemplateSectionsIn(projectId: UUID) =
        formTemplateSectionsTable.deleteAllFormTemplateSectionsIn(projectId)
}
