/*
 * Declares the operations on the floorplan table: deletes of the whole table, of an id set or of
 * one project, two ten-column writes, an update keyed by id, and queries returning Floorplans rows
 * or SelectActiveFloorplanInfos results. As a Transacter it lets callers group several of these
 * calls into one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

public interface FloorplansQueries : Transacter {
  public fun deleteAll()

  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteByProjectId(project_id: UUID)

  public fun insert(
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  public fun insertOrReplace(
    id: UUID,
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  /**
   * Takes the project id three times as separate parameters, each bound on its own, so a caller
   * must supply every one.
   */
  public fun selectActiveFloorplanInfos(project_id: UUID, project_id_: UUID, project_id__: UUID):
      Query<SelectActiveFloorplanInfos>

  public fun selectById(id: UUID): Query<Floorplans>

  public fun selectByProjectId(project_id: UUID): Query<Floorplans>

  /**
   * id comes last, after the new values, while insert takes it first; passing arguments by
   * position in insert order would shift every value.
   */
  public fun update(
    name: String,
    description: String?,
    project_id: UUID,
    folder_id: UUID?,
    is_name_confirmed: Boolean,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )
}
