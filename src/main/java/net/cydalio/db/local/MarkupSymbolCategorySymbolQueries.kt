package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime
import java.util.UUID

interface MarkupSymbolCategorySymbolQueries : Transacter {
  fun selectAll(): Query<Markup_symbol_category_symbols>

  fun selectById(id: UUID): Query<Markup_symbol_category_symbols>

  /**
   * Join row linking a symbol category to a symbol, plus the anchor_region it belongs to.
   */
  fun insert(
    id: UUID,
    markup_symbol_category_id: UUID,
    markup_symbol_id: UUID,
    anchor_region: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  )

  /**
   * Same columns as insert, but replaces an existing link row with the same key.
   */
  fun insertOrReplace(
    id: UUID,
    markup_symbol_category_id: UUID,
    markup_symbol_id: UUID,
    anchor_region: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  )

  fun deleteAll()
}
