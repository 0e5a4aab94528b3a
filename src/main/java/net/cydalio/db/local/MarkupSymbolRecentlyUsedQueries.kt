package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime
import java.util.UUID

interface MarkupSymbolRecentlyUsedQueries : Transacter {
  fun selectById(id: UUID): Query<Markup_symbol_recently_used>

  /**
   * Filters by user and region and orders by updated_at; insert stores no region column.
   */
  fun selectAllOrderedByUpdatedAtForUserByRegion(user_id: Long, region_id:
      TargetBackendId): Query<Markup_symbol_recently_used>

  /**
   * Overwrites an existing row with the same key, so repeated use refreshes updated_at.
   */
  fun insertOrReplace(
    id: UUID,
    updated_at: DateTime?,
    user_id: Long
  )

  fun insert(
    id: UUID,
    updated_at: DateTime?,
    user_id: Long
  )

  /**
   * An empty collection removes nothing.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
