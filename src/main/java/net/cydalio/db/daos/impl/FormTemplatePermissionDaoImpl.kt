/*
 * Gives access to form template permissions by forwarding every call to the permissions table it
 * wraps, with no logic of its own. Inserts, updates, replaces, deletes by model, id, project or
 * all rows, and lookup by id each go straight to the table, so what happens on an empty list or an
 * unknown id is whatever the table does.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormTemplatePermissionDao
import net.cydalio.db.tables.FormTemplatePermissionsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.FormTemplatePermission

/**
 * Unlike the other form template DAOs, this one builds no QueryData, so callers get no
 * name-based query wrappers for permissions.
 */
class FormTemplatePermissionDaoImpl(private val formTemplatePermissionsTable: FormTemplatePermissionsTable) : FormTemplatePermissionDao, Dao<FormTemplatePermission, UUID> by formTemplatePermissionsTable {
    override fun insert(models: List<FormTemplatePermission>) = formTemplatePermissionsTable.insert(models)

    override val tableName: TableName
        get() = formTemplatePermissionsTable.tableName

    override fun delete(models: List<FormTemplatePermission>) = formTemplatePermissionsTable.delete(models)

    override fun update(models: List<FormTemplatePermission>) = formTemplatePermissionsTable.update(models)

    override fun insertOrReplace(models: List<FormTemplatePermission>) = formTemplatePermissionsTable.insertOrReplace(models)

    override fun deleteById(ids: List<UUID>) = formTemplatePermissionsTable.deleteById(ids)

    /**
     * Permissions are removed by project id rather than by template id; the table decides which
     * rows match.
     */
    override fun deleteAllFormTemplatePermissionsIn(projectId: UUID) = formTemplatePermissionsTable.deleteAllFormTemplatePermissionsIn(projectId)

    override fun deleteAll() = formTemplatePermissionsTable.deleteAll()

    override fun findById(id: UUID): FormTemplatePermission? {
        return formTemplatePermissionsTable.findById(id)
    }
}
