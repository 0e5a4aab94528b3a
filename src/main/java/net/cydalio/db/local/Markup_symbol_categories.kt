/*
 * Holds one markup symbol category row as an immutable value with field-by-field equality. The
 * nested Adapter carries the ColumnAdapter converters that map UUID and TargetBackendId to String
 * and DateTime to Long for storage; name has no converter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

class Markup_symbol_categories(
      val id: UUID, 
      val region_id: TargetBackendId, 
      val created_at: DateTime?, 
      val updated_at: DateTime?, 
      val deleted_at: DateTime?, 
      val name: String
) {

/**
 * All six fields take part, so two rows with the same id but a different updated_at or deleted_at
 * are not equal.
 */
override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is Markup_symbol_categories) return false

    if (id != other.id) return false
    if (region_id != other.region_id) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (deleted_at != other.deleted_at) return false
    if (name != other.name) return false

    return true
}

/**
 * Folds the fields in the same order as equals with the factor 31, so equal objects get equal
 * hashes; a null timestamp adds 0, leaving 31 * result at that step.
 */
override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + region_id.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    result = 31 * result + name.hashCode()
    return result
}

override fun toString(): String = """
  |Markup_symbol_categories [
  |  id: $id
  |  region_id: $region_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  deleted_at: $deleted_at
  |  name: $name
  |]
  """.trimMargin()

class Adapter(
      val idAdapter: ColumnAdapter<UUID, String>, 
      val region_idAdapter: ColumnAdapter<TargetBackendId, String>, 
      val created_atAdapter: ColumnAdapter<DateTime, Long>, 
      val updated_atAdapter: ColumnAdapter<DateTime, Long>, 
      val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
 }
