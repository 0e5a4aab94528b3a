/*
 * Holds one row of a QR-code link table as an immutable value. Each row ties an external code
 * string to an entity of a given type inside a project, and also carries creator and editor ids
 * plus server, device and deletion timestamps. The nested Adapter groups the SQLDelight
 * ColumnAdapters that store UUIDs and the entity type as strings and DateTimes as longs. The
 * explicit equals, hashCode and toString replace the data-class versions, and each walks the
 * fields in declaration order.
 */
package net.cydalio.db.local

data class Hilti_qr_codes (
  val id: java.util.UUID,
  val external_qr_code_id: kotlin.String,
  val entity_type: net.cydalio.models.BelmeTia.EntityType,
  val entity_id: java.util.UUID,
  val project_id: java.util.UUID,
  val creator_user_id: kotlin.Long,
  val last_editor_user_id: kotlin.Long,
  val created_at: org.joda.time.DateTime?,
  val updated_at: org.joda.time.DateTime?,
  val device_created_at: org.joda.time.DateTime,
  val device_updated_at: org.joda.time.DateTime,
  val deleted_at: org.joda.time.DateTime?
) {
  /**
   * Only columns whose Kotlin type is not a plain String or Long get an adapter, so
   * external_qr_code_id and both user ids have none. Each adapter's types are non-null even for
   * nullable columns such as deleted_at, so null must be handled before an adapter is called.
   */
  class Adapter(
    val idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val entity_typeAdapter: com.squareup.sqldelight.ColumnAdapter<net.cydalio.models.BelmeTia.EntityType, kotlin.String>,
    val entity_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val project_idAdapter: com.squareup.sqldelight.ColumnAdapter<java.util.UUID, kotlin.String>,
    val created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val device_created_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val device_updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>,
    val deleted_atAdapter: com.squareup.sqldelight.ColumnAdapter<org.joda.time.DateTime, kotlin.Long>
  )

  override fun equals(other: kotlin.Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is Hilti_qr_codes) return false

    /**
     * Every field takes part, so two rows that differ only in updated_at or deleted_at are
     * unequal.
     */
    if (id != other.id) return false
    if (external_qr_code_id != other.external_qr_code_id) return false
    if (entity_type != other.entity_type) return false
    if (entity_id != other.entity_id) return false
    if (project_id != other.project_id) return false
    if (creator_user_id != other.creator_user_id) return false
    if (last_editor_user_id != other.last_editor_user_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (device_created_at != other.device_created_at) return false
    if (device_updated_at != other.device_updated_at) return false
    if (deleted_at != other.deleted_at) return false

    return true
  }

  override fun hashCode(): kotlin.Int {
    // This uses the usual 31-multiplier fold: if id hashed to 2 and external_qr_code_id to 3, the
    // result after the next step is 31*2+3 = 65. Int overflow wraps silently.
    var result = id.hashCode()
    result = 31 * result + external_qr_code_id.hashCode()
    result = 31 * result + entity_type.hashCode()
    result = 31 * result + entity_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + creator_user_id.hashCode()
    result = 31 * result + last_editor_user_id.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + device_created_at.hashCode()
    result = 31 * result + device_updated_at.hashCode()
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin strips each line up to and including its leading pipe, which leaves one "name:
   * value" line per field between the bracket lines.
   */
  override fun toString(): kotlin.String = """
  |Hilti_qr_codes [
  |  id: $id
  |  external_qr_code_id: $external_qr_code_id
  |  entity_type: $entity_type
  |  entity_id: $entity_id
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()
}
