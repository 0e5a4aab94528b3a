/*
 * Stores one recently used markup symbol entry, keyed by id, with its user and last update time,
 * as an immutable value compared on all three fields. Adapter converts only id and updated_at,
 * since user_id is a plain Long.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

class Markup_symbol_recently_used(
      val id: UUID, 
      val updated_at: DateTime?, 
      val user_id: Long
) {

override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is Markup_symbol_recently_used) return false

    if (id != other.id) return false
    if (updated_at != other.updated_at) return false
    if (user_id != other.user_id) return false

    return true
}

/**
 * Long.hashCode folds the high 32 bits into the low ones, so a small user_id such as 42 hashes to
 * 42.
 */
override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + (updated_at?.hashCode() ?: 0)
    result = 31 * result + user_id.hashCode()
    return result
}

override fun toString(): String = """
  |Markup_symbol_recently_used [
  |  id: $id
  |  updated_at: $updated_at
  |  user_id: $user_id
  |]
  """.trimMargin()

class Adapter(
      val idAdapter: ColumnAdapter<UUID, String>, 
      val updated_atAdapter: ColumnAdapter<DateTime, Long>
  )
 }
