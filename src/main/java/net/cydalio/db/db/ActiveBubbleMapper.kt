/*
 * Builds a Bubbles row object from the eighteen decoded column values, passing each one unchanged
 * and in the same order as the cursor mappers' lambda parameters.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Bubbles
import net.cydalio.models.Bubble

import org.joda.time.DateTime

/**
 * Being a private top-level object, it is visible only inside its own file, and its function type
 * must stay aligned with the Bubbles constructor's parameter order.
 */
private object ActiveBubbleMapper : (
  UUID,
  String?,
  Bubble.Kind,
  String?,
  String?,
  String?,
  String?,
  Double?,
  Double?,
  UUID,
  UUID,
  Long,
  UUID?,
  DateTime?,
  DateTime?,
  DateTime,
  DateTime,
  DateTime?
) -> Bubbles {
  override fun invoke(
    id_: UUID,
    text: String?,
    kind: Bubble.Kind,
    user_refs: String?,
    html: String?,
    filename: String?,
    full_file_url: String?,
    custom_coordinates_x: Double?,
    custom_coordinates_y: Double?,
    project_id: UUID,
    task_id: UUID,
    version: Long,
    attachment_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) = Bubbles(
    id_,
    text,
    kind,
    user_refs,
    html,
    filename,
    full_file_url,
    custom_coordinates_x,
    custom_coordinates_y,
    project_id,
    task_id,
    version,
    attachment_id,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at
  )
}
