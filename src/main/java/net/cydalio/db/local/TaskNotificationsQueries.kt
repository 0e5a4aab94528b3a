/*
 * Declares operations on task notifications, which are rows of text grouped under a
 * notification_tag UUID and tied to a project and a task. Tags can be listed across all rows, for
 * one project, or for one task, and each tag's notifications are read through
 * selectOrderedNotificationsFor. Deletes work by id, by task, by project, or on everything.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface TaskNotificationsQueries : Transacter {
  fun selectOrderedNotificationsFor(notification_tag: UUID):
      Query<Task_notifications>

  fun selectById(id: UUID): Query<Task_notifications>

  fun selectAllNotificationTagsForProject(project_id: UUID): Query<UUID>

  fun selectAllNotificationTags(): Query<UUID>

  fun selectAllNotificationTagsForEntity(task_id: UUID): Query<UUID>

  fun deleteAll()

  fun deleteAllNotificationsBelongingToEntity(task_id: UUID)

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun insert(
    id: UUID,
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  )

  /**
   * id moves from first place in insert to last place here, after created_at.
   */
  fun update(
    project_id: UUID,
    task_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime,
    id: UUID
  )
}
