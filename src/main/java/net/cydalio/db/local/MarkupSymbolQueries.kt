package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

interface MarkupSymbolQueries : Transacter {
  fun selectById(id: UUID): Query<Markup_symbol>

  /**
   * Takes a region_id, although the symbol insert methods accept no region column.
   */
  fun selectByRegionId(region_id: TargetBackendId): Query<Markup_symbol>

  fun insert(
    id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    geo_data: GeoData,
    name: String
  )

  /**
   * Replaces an existing symbol with the same key instead of failing like insert.
   */
  fun insertOrReplace(
    id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    geo_data: GeoData,
    name: String
  )

  fun deleteAll()
}
