/*
 * Holds one stored notification attached to a form in a project, identified by its own UUID and
 * carrying a separate notification tag UUID. The nested Adapter converts each UUID column to and
 * from String, and created_at to and from Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import org.joda.time.DateTime
import java.util.UUID

public data class Form_notifications(
  public val id: UUID,
  public val project_id: UUID,
  public val form_id: UUID,
  public val notification_tag: UUID,
  public val notification_text: String,
  public val created_at: DateTime
) {
  override fun toString(): String = """
  |Form_notifications [
  |  id: $id
  |  project_id: $project_id
  |  form_id: $form_id
  |  notification_tag: $notification_tag
  |  notification_text: $notification_text
  |  created_at: $created_at
  |]
  """.trimMargin()

  /**
   * Five adapters cover every column except notification_text, which is a plain String stored as
   * it is.
   */
  public class Adapter(
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val form_idAdapter: ColumnAdapter<UUID, String>,
    public val notification_tagAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
