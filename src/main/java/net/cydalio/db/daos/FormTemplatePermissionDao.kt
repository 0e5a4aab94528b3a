/*
 * Declares FormTemplatePermission data access keyed by UUID, adding only a project-wide delete.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.FormTemplatePermission

interface FormTemplatePermissionDao : Dao<FormTemplatePermission, UUID> {
    fun deleteAllFormTemplatePermissionsIn(projectId: UUID)
}
