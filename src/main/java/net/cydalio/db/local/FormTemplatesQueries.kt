/*
 * Declares typed access to stored form templates within a project. Each row holds a name, a
 * FormKind, an optional checksum, an optional published_at time, optional ViewEditPermissions and
 * a required FormType. Templates are selected per project or by id, and writers and deletes can be
 * grouped in one transaction through the inherited Transacter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime

interface FormTemplatesQueries : Transacter {
  /**
   * This is the only select here keyed by project_id. It returns a lazy Query, so the rows are
   * read only when the caller executes it.
   */
  fun selectActiveFormTemplatesIn(project_id: UUID): Query<Form_templates>

  fun selectById(id: UUID): Query<Form_templates>

  fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType
  )

  fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    name: String,
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType
  )

  /**
   * update carries every column of insert except that id moves to the end, after type. checksum,
   * published_at and view_edit_permissions may be passed as null.
   */
  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    name: String,
    kind: FormKind,
    checksum: String?,
    published_at: DateTime?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
