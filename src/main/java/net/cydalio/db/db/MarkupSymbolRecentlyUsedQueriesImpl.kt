package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import net.cydalio.db.local.MarkupSymbolRecentlyUsedQueries
import net.cydalio.db.local.Markup_symbol_recently_used
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime
import java.util.UUID

internal class MarkupSymbolRecentlyUsedQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), MarkupSymbolRecentlyUsedQueries {
  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE
    |FROM markup_symbol_recently_used
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Placeholders are 1-based, so the id at index 0 binds to parameter 1; three ids give "(?,
      // ?, ?)" bound to 1..3.
      id.forEachIndexed { index, idItem_ ->
          bindString(index + 1, database.markup_symbol_recently_usedAdapter.idAdapter.encode(idItem_))
      }
    }
    // Every listener list of this table is notified, because deleted rows can drop out of any of
    // the four selects.
    notifyQueries(104652996, {database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion + database.markupSymbolRecentlyUsedQueries.selectById + database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUser +
        database.markupSymbolRecentlyUsedQueries.selectAll})
  }

  override fun deleteAll() {
    driver.execute(-1804417226, """DELETE FROM markup_symbol_recently_used""", 0)
    notifyQueries(-1804417226, {database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion + database.markupSymbolRecentlyUsedQueries.selectById +
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUser + database.markupSymbolRecentlyUsedQueries.selectAll})
  }

  override fun insert(
    id: UUID,
    updated_at: DateTime?,
    user_id: Long,
  ) {
    driver.execute(-85256917, """
        |INSERT INTO markup_symbol_recently_used (
        |    id,
        |    updated_at,
        |    user_id
        |)
        |VALUES (?, ?,  ?)
        """.trimMargin(), 3) {
          bindString(1, database.markup_symbol_recently_usedAdapter.idAdapter.encode(id))
          // A null updated_at is bound as SQL NULL and skips the adapter.
          bindLong(2, updated_at?.let { database.markup_symbol_recently_usedAdapter.updated_atAdapter.encode(it) })
          bindLong(3, user_id)
        }
    notifyQueries(-85256917, {database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion + database.markupSymbolRecentlyUsedQueries.selectById +
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUser + database.markupSymbolRecentlyUsedQueries.selectAll})
  }

  override fun insertOrReplace(
    id: UUID,
    updated_at: DateTime?,
    user_id: Long,
  ) {
    // On a conflicting id, SQLite deletes the old row and inserts this one, so every column is
    // replaced, including updated_at with NULL.
    driver.execute(-739503514, """
        |INSERT OR REPLACE INTO markup_symbol_recently_used (
        |    id,
        |    updated_at,
        |    user_id
        |)
        |VALUES (?, ?,  ?)
        """.trimMargin(), 3) {
          bindString(1, database.markup_symbol_recently_usedAdapter.idAdapter.encode(id))
          bindLong(2, updated_at?.let { database.markup_symbol_recently_usedAdapter.updated_atAdapter.encode(it) })
          bindLong(3, user_id)
        }
    notifyQueries(-739503514, {database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUserByRegion + database.markupSymbolRecentlyUsedQueries.selectById +
        database.markupSymbolRecentlyUsedQueries.selectAllOrderedByUpdatedAtForUser + database.markupSymbolRecentlyUsedQueries.selectAll})
  }

  /**
   * Listener lists are copy-on-write so notification can iterate them while queries add or remove
   * themselves.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllOrderedByUpdatedAtForUser: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllOrderedByUpdatedAtForUserByRegion: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by position as id, updated_at, user_id. id and user_id are asserted non-null,
   * while updated_at may be null.
   */
  fun <T : Any> selectAllOrderedByUpdatedAtForUserByRegion(
    user_id: Long,
    region_id: TargetBackendId,
    mapper: (
      id: UUID,
      updated_at: DateTime?,
      user_id: Long,
    ) -> T,
  ): Query<T> = SelectAllOrderedByUpdatedAtForUserByRegionQuery(user_id, region_id) { cursor ->
    mapper(
      database.markup_symbol_recently_usedAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.markup_symbol_recently_usedAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(2)!!
    )
  }

  override fun selectAllOrderedByUpdatedAtForUserByRegion(user_id: Long, region_id: TargetBackendId):
      Query<Markup_symbol_recently_used> = selectAllOrderedByUpdatedAtForUserByRegion(user_id, region_id) {
    id, updated_at, user_id ->
    Markup_symbol_recently_used(
      id, updated_at, user_id
    )
  }

  fun <T : Any> selectById(id: UUID, mapper: (
    id: UUID,
    updated_at: DateTime?,
    user_id: Long,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      database.markup_symbol_recently_usedAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)?.let { database.markup_symbol_recently_usedAdapter.updated_atAdapter.decode(it) },
      cursor.getLong(2)!!
    )
  }

  override fun selectById(id: UUID): Query<Markup_symbol_recently_used> = selectById(id) { id_, updated_at,
      user_id ->
    Markup_symbol_recently_used(
      id_, updated_at, user_id
    )
  }

  /**
   * Rows come only through the inner joins, so a recently used entry without a live symbol,
   * category link and category in the region is left out. An entry linked to several matching
   * categories appears once per link.
   */
  internal inner class SelectAllOrderedByUpdatedAtForUserByRegionQuery<out T : Any>(
    public val user_id: Long,
    public val region_id: TargetBackendId,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectAllOrderedByUpdatedAtForUserByRegion, mapper) {
    /**
     * With DESC, SQLite puts NULL updated_at values after all dated rows, so the newest use comes
     * first.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1013257470, """
    |SELECT markup_symbol_recently_used.*
    |FROM markup_symbol_recently_used
    |    INNER JOIN markup_symbol_category_symbols ON markup_symbol_recently_used.id = markup_symbol_category_symbols.markup_symbol_id
    |    INNER JOIN markup_symbol_categories ON markup_symbol_category_symbols.markup_symbol_category_id = markup_symbol_categories.id
    |    INNER JOIN markup_symbol ON markup_symbol.id = markup_symbol_recently_used.id
    |WHERE markup_symbol_recently_used.user_id = ?
    |    AND markup_symbol_categories.region_id = ?
    |    AND markup_symbol.deleted_at IS NULL
    |    AND markup_symbol_categories.deleted_at IS NULL
    |    AND markup_symbol_category_symbols.deleted_at IS NULL
    |ORDER BY markup_symbol_recently_used.updated_at DESC
    """.trimMargin(), 2) {
          bindLong(1, user_id)
          // region_id is encoded with the categories table adapter because the filter compares
          // against markup_symbol_categories.region_id.
          bindString(2, database.markup_symbol_categoriesAdapter.region_idAdapter.encode(region_id))
        }

    override fun toString(): String = "IxveVanRecentlyUsed.sq:selectAllOrderedByUpdatedAtForUserByRegion"
  }

  internal inner class SelectByIdQuery<out T : Any>(
    public val id: UUID,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectById, mapper) {
    /**
     * id is the table key as used by insertOrReplace, so this yields at most one row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(462155872, """
    |SELECT *
    |FROM markup_symbol_recently_used
    |WHERE id = ?
    """.trimMargin(), 1) {
          bindString(1, database.markup_symbol_recently_usedAdapter.idAdapter.encode(id))
        }

    override fun toString(): String = "IxveVanRecentlyUsed.sq:selectById"
  }
}
