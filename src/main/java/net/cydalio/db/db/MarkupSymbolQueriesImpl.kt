package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.MarkupSymbolQueries
import net.cydalio.db.local.Markup_symbol
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

internal class MarkupSymbolQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MarkupSymbolQueries {
  /**
   * Listener lists are copy-on-write so that notifying can iterate while queries add or remove
   * listeners.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByRegionId: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    driver.execute(1395930825, """DELETE FROM markup_symbol""", 0)
    // Every write refreshes the same listener lists, including the recently-used query, which
    // reads markup_symbol. A new query that reads this table must be added to all three of these
    // blocks, or its observers will not see changes.
    notifyQueries(1395930825, {
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
        database.markupSymbolQueries.selectAll + database.markupSymbolQueries.selectById +
        database.markupSymbolQueries.selectByRegionId
    })
  }

  override fun insert(
    id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    geo_data: GeoData,
    name: String
  ) {
    // Plain INSERT fails on a duplicate id instead of overwriting. Use insertOrReplace for
    // upserts.
    driver.execute(-407089978, """
        |INSERT INTO markup_symbol (
        |    id,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    geo_data,
        |    name
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          // Every bind goes through the database's column adapters, so values written here decode
          // with the same adapters in the select mappers.
          bindString(1, database.markup_symbolAdapter.idAdapter.encode(id))
          // A null DateTime binds SQL NULL rather than an encoded value, which is what lets the
          // "deleted_at IS NULL" filters match live rows.
          bindLong(2, created_at?.let { database.markup_symbolAdapter.created_atAdapter.encode(it) })
          bindLong(3, updated_at?.let { database.markup_symbolAdapter.updated_atAdapter.encode(it) })
          bindLong(4, deleted_at?.let { database.markup_symbolAdapter.deleted_atAdapter.encode(it) })
          bindString(5, database.markup_symbolAdapter.geo_dataAdapter.encode(geo_data))
          bindString(6, name)
        }
    notifyQueries(-407089978, {
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
        database.markupSymbolQueries.selectAll + database.markupSymbolQueries.selectById +
        database.markupSymbolQueries.selectByRegionId
    })
  }

  override fun insertOrReplace(
    id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    geo_data: GeoData,
    name: String
  ) {
    // On a duplicate id, SQLite's REPLACE deletes the existing row and inserts a new one, so any
    // column not bound here would be reset rather than kept.
    driver.execute(1912617259, """
        |INSERT OR REPLACE INTO markup_symbol (
        |    id,
        |    created_at,
        |    updated_at,
        |    deleted_at,
        |    geo_data,
        |    name
        |)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(1, database.markup_symbolAdapter.idAdapter.encode(id))
          bindLong(2, created_at?.let { database.markup_symbolAdapter.created_atAdapter.encode(it) })
          bindLong(3, updated_at?.let { database.markup_symbolAdapter.updated_atAdapter.encode(it) })
          bindLong(4, deleted_at?.let { database.markup_symbolAdapter.deleted_atAdapter.encode(it) })
          bindString(5, database.markup_symbolAdapter.geo_dataAdapter.encode(geo_data))
          bindString(6, name)
        }
    notifyQueries(1912617259, {
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
        database.markupSymbolQueries.selectAll + database.markupSymbolQueries.selectById +
        database.markupSymbolQueries.selectByRegionId
    })
  }

  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    geo_data: GeoData,
    name: String
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.markup_symbolAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.markup_symbolAdapter.created_atAdapter.decode(it) },
      cursor.getLong(2)?.let { database.markup_symbolAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(3)?.let { database.markup_symbolAdapter.deleted_atAdapter.decode(it) },
      database.markup_symbolAdapter.geo_dataAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!
    )
  }

  fun <T : Any> selectByRegionId(region_id: TargetBackendId, mapper: (id: UUID,
      created_at: DateTime?, updated_at: DateTime?, deleted_at: DateTime?, geo_data: GeoData,
      name: String) -> T): Query<T> = SelectByRegionIdQuery(region_id) { cursor ->
    mapper(
      database.markup_symbolAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.markup_symbolAdapter.created_atAdapter.decode(it) },
      cursor.getLong(2)?.let { database.markup_symbolAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(3)?.let { database.markup_symbolAdapter.deleted_atAdapter.decode(it) },
      database.markup_symbolAdapter.geo_dataAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!
    )
  }

  override fun selectById(id: UUID): Query<Markup_symbol> = selectById(id) { id_, created_at,
      updated_at, deleted_at, geo_data, name ->
    Markup_symbol(id_, created_at, updated_at, deleted_at, geo_data, name)
  }

  override fun selectByRegionId(region_id: TargetBackendId): Query<Markup_symbol> =
      selectByRegionId(region_id) { id, created_at, updated_at, deleted_at, geo_data, name ->
    Markup_symbol(id, created_at, updated_at, deleted_at, geo_data, name)
  }

  internal inner class SelectByIdQuery<out T : Any>(
    val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Matches on the encoded id only and does not filter on deleted_at, so soft-deleted symbols
     * are still returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1198645883, """
    |SELECT *
    |FROM markup_symbol
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.markup_symbolAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "IxveVan.sq:selectById"
  }

  internal inner class SelectByRegionIdQuery<out T : Any>(
    val region_id: TargetBackendId,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByRegionId, mapper) {
    /**
     * Returns only symbols live in all three tables: a soft-deleted symbol, category or link row
     * drops out. A symbol linked to several live categories of the same region comes back once per
     * link, since there is no DISTINCT.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1798213775, """
    |SELECT markup_symbol.*
    |FROM markup_symbol
    |    INNER JOIN markup_symbol_category_symbols ON markup_symbol.id = markup_symbol_category_symbols.markup_symbol_id
    |    INNER JOIN markup_symbol_categories ON markup_symbol_category_symbols.markup_symbol_category_id = markup_symbol_categories.id
    |WHERE markup_symbol_categories.region_id = ?
    |    AND markup_symbol.deleted_at IS NULL
    |    AND markup_symbol_categories.deleted_at IS NULL
    |    AND markup_symbol_category_symbols.deleted_at IS NULL
    """.trimMargin(), 1) {
      // region_id is encoded with the categories table's adapter because the filter compares
      // against markup_symbol_categories.region_id.
      bindString(1, database.markup_symbol_categoriesAdapter.region_idAdapter.encode(region_id))
    }

    override fun toString(): String = "IxveVan.sq:selectByRegionId"
  }
}
