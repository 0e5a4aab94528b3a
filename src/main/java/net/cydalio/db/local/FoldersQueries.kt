/*
 * Declares the statements for the folders table. Reads come back as Folders rows wrapped in a
 * SQLDelight Query, while writes and deletes take their values as separate arguments. Because it
 * extends Transacter, callers can group several writes in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.Folder
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import java.util.UUID

interface FoldersQueries : Transacter {
  /**
   * Takes the roles as a collection, so one call can match several role values within a project
   * and kind.
   */
  fun selectActiveFoldersOfTypeIn(
    project_id: UUID,
    kind: Folder.Kind,
    required_role: Collection<ProjectUserRole?>
  ): Query<Folders>

  fun selectById(id: UUID): Query<Folders>

  fun insert(
    id: UUID,
    name: String,
    kind: Folder.Kind,
    folder_id: UUID?,
    required_role: ProjectUserRole?,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  )

  /**
   * Takes exactly the same columns, in the same order, as insert, so call sites can switch between
   * the two without reordering arguments.
   */
  fun insertOrReplace(
    id: UUID,
    name: String,
    kind: Folder.Kind,
    folder_id: UUID?,
    required_role: ProjectUserRole?,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime
  )

  /**
   * project_id comes first and id comes last, unlike insert and the Folders constructor. Named
   * arguments keep these two UUIDs from being swapped.
   */
  fun update(
    project_id: UUID,
    name: String,
    kind: Folder.Kind,
    folder_id: UUID?,
    required_role: ProjectUserRole?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    id: UUID
  )

  /**
   * Removes many rows in one call. deleteAll and deleteByProjectId widen the scope to the whole
   * table or to one project.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)
}
