package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime
import java.util.UUID

/**
 * Symbol categories are keyed by UUID and grouped by region_id.
 */
interface MarkupSymbolCategoryQueries : Transacter {
  fun selectByRegionId(region_id: TargetBackendId): Query<Markup_symbol_categories>

  fun selectById(id: UUID): Query<Markup_symbol_categories>

  fun insert(
    id: UUID,
    region_id: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    name: String
  )

  /**
   * Overwrites an existing category with the same key; insert would fail on it instead.
   */
  fun insertOrReplace(
    id: UUID,
    region_id: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    name: String
  )

  fun deleteAll()
}
