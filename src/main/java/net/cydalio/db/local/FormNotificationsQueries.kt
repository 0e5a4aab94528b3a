/*
 * Declares the statements for form_notifications rows, each tying a notification text and a tag
 * UUID to a project and a form. Besides reading and writing rows, it lists tag UUIDs as plain
 * Query<UUID> results, for the whole table, one project or one form, and deletes rows by the same
 * scopes.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

interface FormNotificationsQueries : Transacter {
  fun selectOrderedNotificationsByTag(notification_tag: UUID):
      Query<Form_notifications>

  fun selectById(id: UUID): Query<Form_notifications>

  /**
   * created_at is non-null here, so every notification row must carry a creation time.
   */
  fun insert(
    id: UUID,
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime
  )

  fun update(
    project_id: UUID,
    form_id: UUID,
    notification_tag: UUID,
    notification_text: String,
    created_at: DateTime,
    id: UUID
  )

  fun deleteByIds(id: Collection<UUID>)

  /**
   * Yields bare UUIDs rather than rows, letting callers collect tags without loading notification
   * text.
   */
  fun selectAllTagsByProjectId(project_id: UUID): Query<UUID>

  fun selectAllTagsByFormId(form_id: UUID): Query<UUID>

  fun deleteByProjectId(project_id: UUID)

  fun deleteByFormId(form_id: UUID)

  fun deleteAll()

  fun selectAllTags(): Query<UUID>
}
