/*
 * Represents one row linking a markup symbol to a category, with its anchor_region as a
 * TargetBackendId, as an immutable value. Its equals, hashCode and toString all walk the same
 * seven fields. The nested Adapter supplies the ColumnAdapter converters: the UUID and
 * TargetBackendId columns are stored as String, and the three DateTime columns as Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

class Markup_symbol_category_symbols(
      val id: UUID, 
      val markup_symbol_category_id: UUID, 
      val markup_symbol_id: UUID, 
      val anchor_region: TargetBackendId, 
      val created_at: DateTime?, 
      val updated_at: DateTime?, 
      val deleted_at: DateTime?
) {

/**
 * Both links and anchor_region are compared alongside id, so the same link read again with a
 * changed timestamp counts as a different value.
 */
override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is Markup_symbol_category_symbols) return false

    if (id != other.id) return false
    if (markup_symbol_category_id != other.markup_symbol_category_id) return false
    if (markup_symbol_id != other.markup_symbol_id) return false
    if (anchor_region != other.anchor_region) return false
    if (created_at != other.created_at) return false
    if (updated_at != other.updated_at) return false
    if (deleted_at != other.deleted_at) return false

    return true
}

/**
 * Starts from id and adds each further field as 31 * result + hash, in equals order; the three
 * nullable timestamps contribute 0 when absent.
 */
override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + markup_symbol_category_id.hashCode()
    result = 31 * result + markup_symbol_id.hashCode()
    result = 31 * result + anchor_region.hashCode()
    result = 31 * result + (created_at?.hashCode() ?: 0)
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + (deleted_at?.hashCode() ?: 0)
    return result
}

/**
 * trimMargin strips the leading whitespace and the bar on each line, giving a bracketed block with
 * one field per line.
 */
override fun toString(): String = """
  |Markup_symbol_category_symbols [
  |  id: $id
  |  markup_symbol_category_id: $markup_symbol_category_id
  |  markup_symbol_id: $markup_symbol_id
  |  anchor_region: $anchor_region
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  deleted_at: $deleted_at
  |]
  """.trimMargin()

/**
 * Holds one converter per column, seven in all, each matching the storage type named in its
 * generic parameters.
 */
class Adapter(
      val idAdapter: ColumnAdapter<UUID, String>, 
      val markup_symbol_category_idAdapter: ColumnAdapter<UUID, String>, 
      val markup_symbol_idAdapter: ColumnAdapter<UUID, String>, 
      val anchor_regionAdapter: ColumnAdapter<TargetBackendId, String>, 
      val created_atAdapter: ColumnAdapter<DateTime, Long>, 
      val updated_atAdapter: ColumnAdapter<DateTime, Long>, 
      val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
 }
