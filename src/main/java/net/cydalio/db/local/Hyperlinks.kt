/*
 * Holds one row of a hyperlink table as an immutable value: a link placed on a sheet within a
 * project. A row has an optional description, an optional x/y position and optional references to
 * a floorplan, attachment or form. It also carries creator and editor ids plus server, device and
 * deletion timestamps. The nested Adapter bundles the SQLDelight ColumnAdapters for the UUID and
 * DateTime columns. The explicit equals, hashCode and toString replace the data-class versions,
 * and each visits fields in declaration order, which starts with project_id and puts id ninth.
 */
package net.cydalio.db.local

data class Hyperlinks (
  val project_id: java.util.UUID,
  val creator_user_id: kotlin.Long,
  val last_editor_user_id: kotlin.Long,
  val created_at: org.joda.time.DateTime?,
  val updated_at: org.joda.time.DateTime?,
  val device_created_at: org.joda.time.DateTime,
  val device_updated_at: org.joda.time.DateTime,
  val deleted_at: org.joda.time.DateTime?,
  val id: java.util.UUID,
  val description: kotlin.String?,
  val position_x: kotlin.Int?,
  val position_y: kotlin.Int?,
  val sheet_id: java.util.UUID,
  val floorplan_id: java.util.UUID?,
  val attachment_id: java.util.UUID?,
  val form_id: java.util.UUID?
) {
  /**
   * Only UUID and DateTime columns have adapters, so description, both positions and the user ids
   * are stored as they are. floorplan_id, attachment_id and form_id are nullable, but their
   * adapters take non-null UUIDs, so a null reference must be handled before the adapter is
   * called.
   */
  class Adapter(
    val project_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val device_created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val device_updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val deleted_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val sheet_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val floorplan_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val attachment_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val form_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>
  )

  /**
   * The identity check is a shortcut. The is-check rejects null and also any object of another
   * class, even one holding the same values.
   */
  override fun equals(other: kotlin.Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is Hyperlinks) return false

    if (project_id != other.project_id) return false
    if (creator_user_id != other.creator_user_id) return false
    if (last_editor_user_id != other.last_editor_user_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (deleted_at != other.deleted_at) return false
    if (id != other.id) return false
    /**
     * Nullable fields compare with Kotlin ==, so two nulls are equal and null never equals a
     * value.
     */
    if (description != other.description) return false
    if (position_x != other.position_x) return false
    if (position_y != other.position_y) return false
    if (sheet_id != other.sheet_id) return false
    if (floorplan_id != other.floorplan_id) return false
    if (attachment_id != other.attachment_id) return false
    if (form_id != other.form_id) return false

    return true
  }

  override fun hashCode(): kotlin.Int {
    // The hash is seeded with project_id, not id, because it follows field declaration order.
    // Reordering these lines changes hash values but not which rows are equal.
    var result = project_id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    result = 31 * result + id.hashCode()
    result = 31 * result + (description?.hashCode() ?: 0)
    // A null position adds 0, and an Int 0 also hashes to 0. So position_x null and position_x 0
    // make the same contribution here, even though equals still tells them apart.
    result = 31 * result + (position_x?.hashCode() ?: 0)
    result = 31 * result + (position_y?.hashCode() ?: 0)
    result = 31 * result + sheet_id.hashCode()
    result = 31 * result + (floorplan_id?.hashCode() ?: 0)
    result = 31 * result + (attachment_id?.hashCode() ?: 0)
    result = 31 * result + (form_id?.hashCode() ?: 0)
    return result
  }

  /**
   * Prints all sixteen fields, one per line, and string templates show nulls as the text "null".
   */
  override fun toString(): kotlin.String = """
  |Hyperlinks [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  description: $description
  |  position_x: $position_x
  |  position_y: $position_y
  |  sheet_id: $sheet_id
  |  floorplan_id: $floorplan_id
  |  attachment_id: $attachment_id
  |  form_id: $form_id
  |]
  """.trimMargin()
}
