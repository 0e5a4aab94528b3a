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

  private fun allQueries(): List<Query<*>> = countEntries + selectForQuery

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

  override fun selectForQuery(query: String, sheet_id: UUID): Query<Plan_text> =
      SelectForQueryQuery(query, sheet_id)

  internal inner class SelectForQueryQuery(
    val query: String,
    val sheet_id: UUID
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
    |WHERE text MATCH ? AND sheet_id = ?
    """.trimMargin(), 2) {
      bindString(1, query)
      bindString(2, database.plan_textAdapter.sheet_idAdapter.encode(sheet_id))
    }

    override fun toString(): String = "PlanText.sq:selectForQuery"
  }
}
