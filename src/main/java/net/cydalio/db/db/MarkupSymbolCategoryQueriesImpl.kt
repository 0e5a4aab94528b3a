package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.MarkupSymbolCategoryQueries
import net.cydalio.db.local.Markup_symbol_categories
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

internal class MarkupSymbolCategoryQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MarkupSymbolCategoryQueries {
  /**
   * Listener lists for live queries; notifyQueries walks them after writes, and copy-on-write lets
   * listeners register or leave while a notification is running.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByRegionId: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    // The first argument is a fixed statement identifier the driver can use to cache the prepared
    // statement; each SQL text keeps its own number, also passed to notifyQueries.
    driver.execute(760808811, """DELETE FROM markup_symbol_categories""", 0)
    // Every write notifies the same five listener lists, including queries of markupSymbolQueries
    // and markupSymbolRecentlyUsedQueries, so their results refresh when categories change; a new
    // query reading this table must be added to all three lists.
    notifyQueries(760808811, {
      database.markupSymbolCategoryQueries.selectByRegionId +
          database.markupSymbolCategoryQueries.selectById +
          database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
          database.markupSymbolCategoryQueries.selectAll +
          database.markupSymbolQueries.selectByRegionId
    })
  }

  override fun insert(
    id: UUID,
    region_id: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    name: String
  ) {
    // Plain INSERT fails if a row with a conflicting key already exists; use insertOrReplace for
    // upserts.
    driver.execute(2002833764, """
    |INSERT INTO markup_symbol_categories (
    |    id,
    |    region_id,
    |    created_at,
    |    updated_at,
    |    deleted_at,
    |    name
    |)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, database.markup_symbol_categoriesAdapter.idAdapter.encode(id))
      bindString(2, database.markup_symbol_categoriesAdapter.region_idAdapter.encode(region_id))
      // A null timestamp binds SQL NULL; only non-null values pass through the adapter, and the
      // select mappers reverse this with getLong(...)?.let.
      bindLong(3, created_at?.let {
          database.markup_symbol_categoriesAdapter.created_atAdapter.encode(it) })
      bindLong(4, updated_at?.let {
          database.markup_symbol_categoriesAdapter.updated_atAdapter.encode(it) })
      bindLong(5, deleted_at?.let {
          database.markup_symbol_categoriesAdapter.deleted_atAdapter.encode(it) })
      bindString(6, name)
    }
    notifyQueries(2002833764, {
      database.markupSymbolCategoryQueries.selectByRegionId +
          database.markupSymbolCategoryQueries.selectById +
          database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
          database.markupSymbolCategoryQueries.selectAll +
          database.markupSymbolQueries.selectByRegionId
    })
  }

  override fun insertOrReplace(
    id: UUID,
    region_id: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    name: String
  ) {
    // INSERT OR REPLACE deletes any row clashing on a unique key and inserts the new one, so
    // omitted or null timestamps overwrite the old values rather than keeping them.
    driver.execute(-561772979, """
    |INSERT OR REPLACE INTO markup_symbol_categories (
    |    id,
    |    region_id,
    |    created_at,
    |    updated_at,
    |    deleted_at,
    |    name
    |)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, database.markup_symbol_categoriesAdapter.idAdapter.encode(id))
      bindString(2, database.markup_symbol_categoriesAdapter.region_idAdapter.encode(region_id))
      bindLong(3, created_at?.let {
          database.markup_symbol_categoriesAdapter.created_atAdapter.encode(it) })
      bindLong(4, updated_at?.let {
          database.markup_symbol_categoriesAdapter.updated_atAdapter.encode(it) })
      bindLong(5, deleted_at?.let {
          database.markup_symbol_categoriesAdapter.deleted_atAdapter.encode(it) })
      bindString(6, name)
    }
    notifyQueries(-561772979, {
      database.markupSymbolCategoryQueries.selectByRegionId +
          database.markupSymbolCategoryQueries.selectById +
          database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion +
          database.markupSymbolCategoryQueries.selectAll +
          database.markupSymbolQueries.selectByRegionId
    })
  }

  /**
   * Generic form lets callers map rows into their own type; the override below builds
   * Markup_symbol_categories.
   */
  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    region_id: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    name: String
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.markup_symbol_categoriesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.markup_symbol_categoriesAdapter.region_idAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)?.let { _created_at ->
        database.markup_symbol_categoriesAdapter.created_atAdapter.decode(_created_at)
      },
      cursor.getLong(3)?.let { _updated_at ->
        database.markup_symbol_categoriesAdapter.updated_atAdapter.decode(_updated_at)
      },
      cursor.getLong(4)?.let { _deleted_at ->
        database.markup_symbol_categoriesAdapter.deleted_atAdapter.decode(_deleted_at)
      },
      cursor.getString(5)!!
    )
  }

  override fun selectById(id: UUID): Query<Markup_symbol_categories> = selectById(id) { id_, region_id, created_at, updated_at, deleted_at, name ->
    Markup_symbol_categories(
      id_,
      region_id,
      created_at,
      updated_at,
      deleted_at,
      name
    )
  }

  fun <T : Any> selectByRegionId(region_id: TargetBackendId, mapper: (
    id: UUID,
    region_id: TargetBackendId,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    name: String
  ) -> T): Query<T> = SelectByRegionIdQuery(region_id) { cursor ->
    mapper(
      database.markup_symbol_categoriesAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.markup_symbol_categoriesAdapter.region_idAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)?.let { _created_at ->
        database.markup_symbol_categoriesAdapter.created_atAdapter.decode(_created_at)
      },
      cursor.getLong(3)?.let { _updated_at ->
        database.markup_symbol_categoriesAdapter.updated_atAdapter.decode(_updated_at)
      },
      cursor.getLong(4)?.let { _deleted_at ->
        database.markup_symbol_categoriesAdapter.deleted_atAdapter.decode(_deleted_at)
      },
      cursor.getString(5)!!
    )
  }

  override fun selectByRegionId(region_id: TargetBackendId): Query<Markup_symbol_categories> = selectByRegionId(region_id) { id, region_id_, created_at, updated_at, deleted_at, name ->
    Markup_symbol_categories(
      id,
      region_id_,
      created_at,
      updated_at,
      deleted_at,
      name
    )
  }

  /**
   * Holds its id so the query can re-run with the same argument whenever the selectById listeners
   * are notified.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * SELECT * is read by position in the mappers: column 0 is id, 5 is name, so the table's
     * column order must match the INSERT column list or decoding shifts fields.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1310267367, """
    |SELECT *
    |FROM markup_symbol_categories
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, database.markup_symbol_categoriesAdapter.idAdapter.encode(id))
    }

    override fun toString(): String = "IxveVanCategory.sq:selectById"
  }

  internal inner class SelectByRegionIdQuery<out T : Any>(
    public val region_id: TargetBackendId,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByRegionId, mapper) {
    /**
     * Soft-deleted rows (deleted_at set) are hidden here, while selectById still returns them;
     * callers looking up by id must check deleted_at themselves.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1893439571, """
    |SELECT *
    |FROM markup_symbol_categories
    |WHERE region_id = ? AND deleted_at IS NULL
    """.trimMargin(), 1) {
      bindString(1, database.markup_symbol_categoriesAdapter.region_idAdapter.encode(region_id))
    }

    override fun toString(): String = "IxveVanCategory.sq:selectByRegionId"
  }
}
