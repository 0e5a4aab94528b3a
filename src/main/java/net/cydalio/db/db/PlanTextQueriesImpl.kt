package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.PlanTextQueries
import net.cydalio.db.local.Plan_text

/**
 * Queries of the plan_text table of the main database, a full-text (FTS4) table like the one of
 * the plan text database: selectForQuery takes a MATCH expression.
 */
internal class PlanTextQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PlanTextQueries {
  internal val countEntries: MutableList<Query<*>> = copyOnWriteList()

  internal val selectForQuery: MutableList<Query<*>> = copyOnWriteList()

  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  private fun allQueries(): List<Query<*>> = countEntries + selectForQuery + selectById

  override fun countEntries(): Query<Long> = Query(-1669360880, countEntries, driver,
      "PlanText.sq", "countEntries", "SELECT COUNT(*) FROM plan_text") { cursor ->
    cursor.getLong(0)!!
  }

  override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-1290120150, """DELETE FROM plan_text WHERE project_id = ?""", 1) {
      bindString(1, database.plan_textAdapter.project_idAdapter.encode(project_id))
    }
    notifyQueries(-1290120150, ::allQueries)
  }

  override fun deleteBySheetIds(sheet_id: Collection<UUID>) {
    val sheetIdIndexes = createArguments(count = sheet_id.size)
    driver.execute(null, """DELETE FROM plan_text WHERE sheet_id IN $sheetIdIndexes""",
        sheet_id.size) {
      sheet_id.forEachIndexed { index, sheet_id_ ->
        bindString(index + 1, database.plan_textAdapter.sheet_idAdapter.encode(sheet_id_))
      }
    }
    notifyQueries(-1536300233, ::allQueries)
  }

  // The row operations PlanTextTable uses; the FTS table has no key, so rows are found by id.
  override fun selectById(id: UUID): Query<Plan_text> = Query(-1669360881, selectById, driver,
      "PlanText.sq", "selectById",
      "SELECT id, project_id, sheet_id, text, range_coordinates FROM plan_text WHERE id = ?") { cursor ->
    Plan_text(
      database.plan_textAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.plan_textAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.plan_textAdapter.sheet_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  override fun insert(id: UUID, project_id: UUID, sheet_id: UUID, text: String, range_coordinates: String) {
    driver.execute(-1669360882, """INSERT INTO plan_text (id, project_id, sheet_id, text, range_coordinates) VALUES (?, ?, ?, ?, ?)""", 5) {
      bindString(1, database.plan_textAdapter.idAdapter.encode(id))
      bindString(2, database.plan_textAdapter.project_idAdapter.encode(project_id))
      bindString(3, database.plan_textAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(4, text)
      bindString(5, range_coordinates)
    }
    notifyQueries(-1669360882, ::allQueries)
  }

  // PlanTextTable deletes the ids first, so a plain insert replaces the rows.
  override fun insertOrReplace(id: UUID, project_id: UUID, sheet_id: UUID, text: String, range_coordinates: String) =
      insert(id, project_id, sheet_id, text, range_coordinates)

  override fun update(project_id: UUID, sheet_id: UUID, text: String, range_coordinates: String, id: UUID) {
    driver.execute(-1669360883, """UPDATE plan_text SET project_id = ?, sheet_id = ?, text = ?, range_coordinates = ? WHERE id = ?""", 5) {
      bindString(1, database.plan_textAdapter.project_idAdapter.encode(project_id))
      bindString(2, database.plan_textAdapter.sheet_idAdapter.encode(sheet_id))
      bindString(3, text)
      bindString(4, range_coordinates)
      bindString(5, database.plan_textAdapter.idAdapter.encode(id))
    }
    notifyQueries(-1669360883, ::allQueries)
  }

  override fun deleteByIds(id: Collection<UUID>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """DELETE FROM plan_text WHERE id IN $idIndexes""", id.size) {
      id.forEachIndexed { index, id_ -> bindString(index + 1, database.plan_textAdapter.idAdapter.encode(id_)) }
    }
    notifyQueries(-1669360884, ::allQueries)
  }

  override fun deleteAll() {
    driver.execute(-1669360885, """DELETE FROM plan_text""", 0)
    notifyQueries(-1669360885, ::allQueries)
  }

  override fun selectForQuery(query: String, sheet_id: UUID?): Query<Plan_text> =
      SelectForQueryQuery(query, sheet_id)

  internal inner class SelectForQueryQuery(
    val query: String,
    val sheet_id: UUID?
  ) : Query<Plan_text>(selectForQuery, { cursor ->
    Plan_text(
      database.plan_textAdapter.idAdapter.decode(cursor.getString(0)!!),
      database.plan_textAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      database.plan_textAdapter.sheet_idAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }) {
    override fun execute(): SqlCursor = driver.executeQuery(2018395417, """
    |SELECT id, project_id, sheet_id, text, range_coordinates
    |FROM plan_text
    |WHERE text MATCH ?1 AND (?2 IS NULL OR sheet_id = ?2)
    """.trimMargin(), 2) {
      bindString(1, query)
      bindString(2, sheet_id?.let { database.plan_textAdapter.sheet_idAdapter.encode(it) })
    }

    override fun toString(): String = "PlanText.sq:selectForQuery"
  }
}
