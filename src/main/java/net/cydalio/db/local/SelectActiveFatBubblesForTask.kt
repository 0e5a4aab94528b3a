/*
 * Holds one flat record that combines a bubble's own columns (content, kind, file URLs,
 * coordinates, owning project, task and user, timestamps) with four user profile fields. It can
 * print them as an indented multi-line listing.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.Bubble

import org.joda.time.DateTime

/**
 * As a data class, equals, hashCode and copy use every constructor property. Only
 * device_created_at and device_updated_at are required timestamps; created_at, updated_at and
 * deleted_at may be null.
 */
data class SelectActiveFatBubblesForTask(
    val id: UUID,
    val content: String?,
    val kind: Bubble.Kind,
    val thumb_url: String?,
    val full_file_url: String?,
    val original_file_url: String?,
    val flattened_file_url: String?,
    val latitude: Double?,
    val longitude: Double?,
    val project_id: UUID,
    val task_id: UUID,
    val user_id: Long,
    val attachment_id: UUID?,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val first_name: String?,
    val last_name: String?,
    val email: String?,
    val photo_url: String?
) {
    /**
     * trimMargin strips each line up to and including its leading bar and drops the blank first
     * and last lines, so the output starts at the header. Null fields print as the text null.
     */
    override fun toString(): String = """
  |SelectActiveFatBubblesForTask [
  |  id: $id
  |  content: $content
  |  kind: $kind
  |  thumb_url: $thumb_url
  |  full_file_url: $full_file_url
  |  original_file_url: $original_file_url
  |  flattened_file_url: $flattened_file_url
  |  latitude: $latitude
  |  longitude: $longitude
  |  project_id: $project_id
  |  task_id: $task_id
  |  user_id: $user_id
  |  attachment_id: $attachment_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  first_name: $first_name
  |  last_name: $last_name
  |  email: $email
  |  photo_url: $photo_url
  |]
  """.trimMargin()
}
