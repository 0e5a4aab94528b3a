/*
 * Declares typed access to stored form template permissions. Each row pairs a ProjectUserRole with
 * a FormPermissionKind and an enabled flag for a form_template_id. The writers here take id first,
 * and created_at and updated_at are non-null, so callers must supply both timestamps.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.FormPermissionKind
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime

interface FormTemplatePermissionsQueries : Transacter {
  fun selectById(id: UUID): Query<Form_template_permissions>

  /**
   * The column order here differs from the other query interfaces in this package: id, the two
   * user ids and then project_id, rather than project_id first.
   */
  fun insertOrReplace(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    form_template_id: UUID,
    role: ProjectUserRole,
    kind: FormPermissionKind,
    enabled: Boolean
  )

  fun insert(
    id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    form_template_id: UUID,
    role: ProjectUserRole,
    kind: FormPermissionKind,
    enabled: Boolean
  )

  /**
   * update omits the leading id and appends it after enabled. The remaining arguments keep
   * insert's order from creator_user_id onward.
   */
  fun update(
    creator_user_id: Long,
    last_editor_user_id: Long,
    project_id: UUID,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    form_template_id: UUID,
    role: ProjectUserRole,
    kind: FormPermissionKind,
    enabled: Boolean,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
