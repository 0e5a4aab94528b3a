/*
 * Default row factory for the active task-user query: it takes the eleven decoded column values in
 * the mapper's order and builds a Task_users record from them unchanged.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Task_users

import org.joda.time.DateTime

internal object SelectActiveTaskUserRowFactory : (
  UUID,
  Long,
  Long,
  DateTime?,
  DateTime?,
  DateTime,
  DateTime,
  DateTime?,
  UUID,
  UUID,
  Long
)-> Task_users {
  override fun invoke(
    project_id: UUID,
    user_id: Long,
    owner_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    task_id_: UUID,
    version: Long
  ): Task_users  {
      // Arguments go positionally, so their order must match the Task_users constructor.
      return Task_users(
      project_id,
      user_id,
      owner_id,
      created_at,
      updated_at,
      device_created_at,
      device_updated_at,
      deleted_at,
      id,
      task_id_,
      version
    )
  }
}
