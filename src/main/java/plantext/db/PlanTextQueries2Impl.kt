package plantext.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import planText.PlanText2
import planText.PlanTextQueries2

/**
 * Written for PlanTextDatabaseImpl, which builds the queries of the plan text database and found
 * no class for them: the statements of PlanTextQueries2 on the FTS4 table plan_text that
 * PlanTextSchema creates, in the form of the main database's PlanTextQueriesImpl.
 */
internal class PlanTextQueries2Impl(
  private val database: PlanTextDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PlanTextQueries2 {
  private val countEntries: MutableList<Query<*>> = copyOnWriteList()

  private val selectForQuery: MutableList<Query<*>> = copyOnWriteList()

  private val selectById: MutableList<Query<*>> = copyOnWriteList()

  private fun allQueries(): List<Query<*>> = countEntries + selectForQuery + selectById

  private val adapter get() = database.planTextAdapter

  private fun row(cursor: SqlCursor) = PlanText2(
    adapter.idAdapter.decode(cursor.getString(0)!!),
    adapter.project_idAdapter.decode(cursor.getString(1)!!),
    adapter.sheet_idAdapter.decode(cursor.getString(2)!!),
    cursor.getString(3)!!,
    cursor.getString(4)!!
  )

  override fun deleteAll() {
    driver.execute(null, "DELETE FROM plan_text", 0)
    notifyQueries(-1, ::allQueries)
  }

  override fun insert(id: UUID?, project_id: UUID?, sheet_id: UUID?, text: String?, range_coordinates: String?) =
    write("INSERT INTO plan_text (id, project_id, sheet_id, text, range_coordinates) VALUES (?, ?, ?, ?, ?)",
      id, project_id, sheet_id, text, range_coordinates)

  override fun insertOrReplace(id: UUID?, project_id: UUID?, sheet_id: UUID?, text: String?, range_coordinates: String?) =
    write("INSERT OR REPLACE INTO plan_text (id, project_id, sheet_id, text, range_coordinates) VALUES (?, ?, ?, ?, ?)",
      id, project_id, sheet_id, text, range_coordinates)

  override fun update(project_id: UUID?, sheet_id: UUID?, text: String?, range_coordinates: String?, id: UUID?) {
    driver.execute(null, "UPDATE plan_text SET project_id = ?, sheet_id = ?, text = ?, range_coordinates = ? WHERE id = ?", 5) {
      bindString(1, project_id?.let { adapter.project_idAdapter.encode(it) })
      bindString(2, sheet_id?.let { adapter.sheet_idAdapter.encode(it) })
      bindString(3, text)
      bindString(4, range_coordinates)
      bindString(5, id?.let { adapter.idAdapter.encode(it) })
    }
    notifyQueries(-1, ::allQueries)
  }

  private fun write(sql: String, id: UUID?, project_id: UUID?, sheet_id: UUID?, text: String?, range_coordinates: String?) {
    driver.execute(null, sql, 5) {
      bindString(1, id?.let { adapter.idAdapter.encode(it) })
      bindString(2, project_id?.let { adapter.project_idAdapter.encode(it) })
      bindString(3, sheet_id?.let { adapter.sheet_idAdapter.encode(it) })
      bindString(4, text)
      bindString(5, range_coordinates)
    }
    notifyQueries(-1, ::allQueries)
  }

  override fun selectForQuery(query: String?, sheet_id: UUID?): Query<PlanText2> =
    object : Query<PlanText2>(selectForQuery, ::row) {
      override fun execute(): SqlCursor = driver.executeQuery(null,
        "SELECT id, project_id, sheet_id, text, range_coordinates FROM plan_text WHERE text MATCH ? AND sheet_id = ?", 2) {
        bindString(1, query)
        bindString(2, sheet_id?.let { adapter.sheet_idAdapter.encode(it) })
      }
    }

  override fun selectById(id: UUID?): Query<PlanText2> =
    object : Query<PlanText2>(selectById, ::row) {
      override fun execute(): SqlCursor = driver.executeQuery(null,
        "SELECT id, project_id, sheet_id, text, range_coordinates FROM plan_text WHERE id = ?", 1) {
        bindString(1, id?.let { adapter.idAdapter.encode(it) })
      }
    }

  override fun deleteByProjectId(project_id: UUID?) {
    driver.execute(null, "DELETE FROM plan_text WHERE project_id = ?", 1) {
      bindString(1, project_id?.let { adapter.project_idAdapter.encode(it) })
    }
    notifyQueries(-1, ::allQueries)
  }

  override fun deleteBySheetIds(sheet_id: Collection<UUID?>) = deleteIn("sheet_id", sheet_id)

  override fun deleteByIds(id: Collection<UUID?>) = deleteIn("id", id)

  private fun deleteIn(column: String, ids: Collection<UUID?>) {
    driver.execute(null, "DELETE FROM plan_text WHERE $column IN ${createArguments(count = ids.size)}", ids.size) {
      ids.forEachIndexed { index, id -> bindString(index + 1, id?.let { adapter.idAdapter.encode(it) }) }
    }
    notifyQueries(-1, ::allQueries)
  }

  override fun countEntries(): Query<Long> =
    object : Query<Long>(countEntries, { it.getLong(0)!! }) {
      override fun execute(): SqlCursor = driver.executeQuery(null, "SELECT COUNT(*) FROM plan_text", 0)
    }
}
