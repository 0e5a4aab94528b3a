/*
 * Markup_symbol holds a named geometry with a UUID and optional created, updated and deleted
 * timestamps; its Adapter supplies the ColumnAdapter converters for the UUID, DateTime and GeoData
 * properties.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

data class Markup_symbol(
    val id: UUID,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val deleted_at: DateTime?,
    val geo_data: GeoData,
    val name: String
) {
    /**
     * This prints one field per line, using trimMargin to strip everything up to each leading bar.
     */
    override fun toString(): String = """
    |Markup_symbol [
    |  id: $id
    |  created_at: $created_at
    |  updated_at: $updated_at
    |  deleted_at: $deleted_at
    |  geo_data: $geo_data
    |  name: $name
    |]
    """.trimMargin()

    class Adapter(
      val idAdapter: ColumnAdapter<UUID, String>,
      val created_atAdapter: ColumnAdapter<DateTime, Long>,
      val updated_atAdapter: ColumnAdapter<DateTime, Long>,
      val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
      val geo_dataAdapter: ColumnAdapter<GeoData, String>
    )
  }
