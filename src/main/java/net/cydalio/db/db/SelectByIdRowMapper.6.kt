package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Task_users

import org.joda.time.DateTime

/**
 * Default mapper that turns decoded task_users columns into a Task_users row. Its argument order
 * must match SelectByIdCursorMapper.
 */
internal object SelectByIdRowMapper : Function11<UUID, Long, Long, DateTime?, DateTime?, DateTime, DateTime, DateTime?, UUID, UUID, Long, Task_users> {
  override fun invoke(
    project_id: UUID,
    user_id: Long,
    creator_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id_: UUID,
    task_id: UUID,
    last_editor_user_id: Long
  ): Task_users = Task_users(
    project_id,
    user_id,
    creator_user_id,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at,
    id_,
    task_id,
    last_editor_user_id
  )
}
