/*
 * Declares operations on task types, rows of id, project, name and an is_default flag, with
 * lookups, deletes and writes that can be batched through Transacter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface TaskTypesQueries : Transacter {
  fun selectById(id: UUID): Query<Task_types>

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun insert(
    id: UUID,
    project_id: UUID,
    name: kotlin.String,
    is_default: Boolean
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    name: kotlin.String,
    is_default: Boolean
  )

  /**
   * id comes last here, after is_default, where insert takes it first.
   */
  fun update(
    project_id: UUID,
    name: kotlin.String,
    is_default: Boolean,
    id: UUID
  )
}
