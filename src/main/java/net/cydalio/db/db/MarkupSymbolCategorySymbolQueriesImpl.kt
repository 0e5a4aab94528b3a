package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.MarkupSymbolCategorySymbolQueries
import net.cydalio.db.local.Markup_symbol_category_symbols
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

internal class MarkupSymbolCategorySymbolQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MarkupSymbolCategorySymbolQueries {
  /**
   * Copy-on-write lists let listeners be added or removed while notifyQueries is iterating over
   * them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // Each statement has its own integer identifier, which the driver uses to cache the prepared
    // statement. Reusing an identifier for different SQL would pick up the wrong statement.
    driver.execute(-21096333, """DELETE FROM markup_symbol_category_symbols""", 0)
    // Every statement that writes this table notifies the same four query lists. A new query that
    // reads markup_symbol_category_symbols must be added to each list, or it will not re-run after
    // writes.
    notifyQueries(-21096333) { database.markupSymbolCategorySymbolQueries.selectAll +
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
        database.markupSymbolCategorySymbolQueries.selectById +
        database.markupSymbolQueries.selectByRegionId }
  }

  override fun insert(
    id: UUID,
    markup_symbol_category_id: UUID,
    markup_symbol_id: UUID,
    anchor_region: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) {
    // Unlike insertOrReplace, a row that conflicts on a unique key makes this statement fail
    // instead of overwriting.
    driver.execute(530832220, """
        |INSERT INTO markup_symbol_category_symbols (
        |    id,
        |    markup_symbol_category_id,
        |    markup_symbol_id,
        |    anchor_region,
        |    created_at,
        |    updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.markup_symbol_category_symbolsAdapter.idAdapter.encode(id))
          bindString(2, database.markup_symbol_category_symbolsAdapter.markup_symbol_category_idAdapter.encode(markup_symbol_category_id))
          bindString(3, database.markup_symbol_category_symbolsAdapter.markup_symbol_idAdapter.encode(markup_symbol_id))
          bindString(4, database.markup_symbol_category_symbolsAdapter.anchor_regionAdapter.encode(anchor_region))
          // A null timestamp is bound as SQL NULL. Only non-null values go through the adapter.
          bindLong(5, created_at?.let { database.markup_symbol_category_symbolsAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.markup_symbol_category_symbolsAdapter.updated_atAdapter.encode(it) })
          bindLong(7, deleted_at?.let { database.markup_symbol_category_symbolsAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(530832220) { database.markupSymbolCategorySymbolQueries.selectAll +
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
        database.markupSymbolCategorySymbolQueries.selectById +
        database.markupSymbolQueries.selectByRegionId }
  }

  override fun insertOrReplace(
    id: UUID,
    markup_symbol_category_id: UUID,
    markup_symbol_id: UUID,
    anchor_region: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) {
    // OR REPLACE deletes any row that conflicts on a unique key and then inserts a new one. Every
    // column is rewritten, so a null timestamp passed here clears the stored value.
    driver.execute(230732629, """
        |INSERT OR REPLACE INTO markup_symbol_category_symbols (
        |    id,
        |    markup_symbol_category_id,
        |    markup_symbol_id,
        |    anchor_region,
        |    created_at,
        |    updated_at,
        |    deleted_at
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, database.markup_symbol_category_symbolsAdapter.idAdapter.encode(id))
          bindString(2, database.markup_symbol_category_symbolsAdapter.markup_symbol_category_idAdapter.encode(markup_symbol_category_id))
          bindString(3, database.markup_symbol_category_symbolsAdapter.markup_symbol_idAdapter.encode(markup_symbol_id))
          bindString(4, database.markup_symbol_category_symbolsAdapter.anchor_regionAdapter.encode(anchor_region))
          bindLong(5, created_at?.let { database.markup_symbol_category_symbolsAdapter.created_atAdapter.encode(it) })
          bindLong(6, updated_at?.let { database.markup_symbol_category_symbolsAdapter.updated_atAdapter.encode(it) })
          bindLong(7, deleted_at?.let { database.markup_symbol_category_symbolsAdapter.deleted_atAdapter.encode(it) })
        }
    notifyQueries(230732629) { database.markupSymbolCategorySymbolQueries.selectAll +
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
        database.markupSymbolCategorySymbolQueries.selectById +
        database.markupSymbolQueries.selectByRegionId }
  }

  /**
   * Columns are read by position, so the order of SELECT * must match the table's column order.
   * The !! on columns 0 to 3 throws if any of them holds NULL.
   */
  fun <T : Any> selectAll(mapper: (
    id: UUID,
    markup_symbol_category_id: UUID,
    markup_symbol_id: UUID,
    anchor_region: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) -> T): Query<T> = Query(-1378362494, selectAll, driver, "IxveVanCategorySymbol.sq",
      "selectAll", """
  |SELECT *
  |FROM markup_symbol_category_symbols
  |WHERE deleted_at IS NULL""".trimMargin()) { cursor ->
    mapper(
      database.markup_symbol_category_symbolsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.markup_symbol_category_symbolsAdapter.markup_symbol_category_idAdapter.decode(cursor.getString(1)!!),
      database.markup_symbol_category_symbolsAdapter.markup_symbol_idAdapter.decode(cursor.getString(2)!!),
      database.markup_symbol_category_symbolsAdapter.anchor_regionAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)?.let { database.markup_symbol_category_symbolsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(5)?.let { database.markup_symbol_category_symbolsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.markup_symbol_category_symbolsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    markup_symbol_category_id: UUID,
    markup_symbol_id: UUID,
    anchor_region: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.markup_symbol_category_symbolsAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.markup_symbol_category_symbolsAdapter.markup_symbol_category_idAdapter.decode(cursor.getString(1)!!),
      database.markup_symbol_category_symbolsAdapter.markup_symbol_idAdapter.decode(cursor.getString(2)!!),
      database.markup_symbol_category_symbolsAdapter.anchor_regionAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)?.let { database.markup_symbol_category_symbolsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(5)?.let { database.markup_symbol_category_symbolsAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(6)?.let { database.markup_symbol_category_symbolsAdapter.deleted_atAdapter.decode(it) }
    )
  }

  public override fun selectAll(): Query<Markup_symbol_category_symbols> = selectAll { id,
      markup_symbol_category_id, markup_symbol_id, anchor_region, created_at, updated_at,
      deleted_at ->
    Markup_symbol_category_symbols(
      id,
      markup_symbol_category_id,
      markup_symbol_id,
      anchor_region,
      created_at,
      updated_at,
      deleted_at
    )
  }

  public override fun selectById(id: UUID): Query<Markup_symbol_category_symbols> =
      selectById(id) {
      // Named id_ because id is the method parameter.
      id_, markup_symbol_category_id, markup_symbol_id, anchor_region, created_at, updated_at,
          deleted_at ->
    Markup_symbol_category_symbols(
      id_,
      markup_symbol_category_id,
      markup_symbol_id,
      anchor_region,
      created_at,
      updated_at,
      deleted_at
    )
  }

  /**
   * Built with the selectById listener list, so notifyQueries on any write re-runs every live
   * by-id query. execute binds the stored id again on each run.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(220476945, """
    |SELECT *
    |FROM markup_symbol_category_symbols
    |WHERE id = ?""".trimMargin(), 1) {
      bindString(1, database.markup_symbol_category_symbolsAdapter.idAdapter.encode(id))
    }

    public override fun toString(): String = "IxveVanCategorySymbol.sq:selectById"
  }
}
