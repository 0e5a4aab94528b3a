package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.PlanViewHistoryQueries
import net.cydalio.db.local.Plan_view_history
import org.joda.time.DateTime

/**
 * Runs the plan_view_history statements through the driver and converts UUID and DateTime values
 * with the database's column adapters. It also keeps lists of live queries, so that every write
 * can tell their listeners to re-run.
 */
internal class PlanViewHistoryQueriesImpl(
  internal val database: SqlDelightDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PlanViewHistoryQueries {
  /**
   * After every write in this class, the listeners of the queries held here are told to re-run.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectByIdQuery instances pass this list to the Query constructor, so they are attached here
   * and get re-run after writes.
   */
  internal val selectById: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SelectDataForOrderedPlanViewHistoryInQuery instances are attached here in the same way.
   */
  internal val selectDataForOrderedPlanViewHistoryIn: MutableList<Query<*>> = copyOnWriteList()

  override fun deleteAll() {
    driver.execute(1463611457, """DELETE FROM plan_view_history""", 0)
    // All three lists are notified because removing every row can change the result of any select.
    // Inside a transaction, TransacterImpl holds the notification back until the transaction ends.
    notifyQueries(1463611457) {
            database.planViewHistoryQueries.selectById +
            database.planViewHistoryQueries.selectDataForOrderedPlanViewHistoryIn +
            database.planViewHistoryQueries.selectAll}
  }

  override fun deleteByIds(project_id: UUID, floorplan_id: UUID) {
    // Deletes only rows matching both ids. If no rows match, there is no error, yet the listeners
    // below are still notified.
    driver.execute(2077584769, """
        |DELETE
        |FROM plan_view_history
        |WHERE project_id = ? AND floorplan_id = ?
        """.trimMargin(), 2) {
          // Placeholders are numbered from 1. The UUID is stored as whatever String the project_id
          // adapter produces, so any lookup must encode with the same adapter.
          bindString(1, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.plan_view_historyAdapter.floorplan_idAdapter.encode(floorplan_id))
        }
    notifyQueries(2077584769) {
            database.planViewHistoryQueries.selectById +
            database.planViewHistoryQueries.selectDataForOrderedPlanViewHistoryIn +
            database.planViewHistoryQueries.selectAll}
  }

  override fun deleteByProjectId(project_id: UUID) {
    // Removes every history row of one project, whatever its floorplan.
    driver.execute(-628503011, """
        |DELETE
        |FROM plan_view_history
        |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-628503011) {
            database.planViewHistoryQueries.selectById +
            database.planViewHistoryQueries.selectDataForOrderedPlanViewHistoryIn +
            database.planViewHistoryQueries.selectAll}
  }

  override fun insert(
    project_id: UUID,
    floorplan_id: UUID,
    last_viewed_at: DateTime
  ) {
    // This is a plain INSERT, so a row that conflicts with a unique constraint on the table makes
    // the statement fail rather than replace the existing row.
    driver.execute(1597163086, """
        |INSERT INTO plan_view_history (
        |    project_id,
        |    floorplan_id,
        |    last_viewed_at
        |)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(1, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.plan_view_historyAdapter.floorplan_idAdapter.encode(floorplan_id))
          // The timestamp is stored as the Long produced by the last_viewed_at adapter, and that
          // Long is what the ORDER BY clauses on this column compare.
          bindLong(3,
              database.plan_view_historyAdapter.last_viewed_atAdapter.encode(last_viewed_at))
        }
    notifyQueries(1597163086) {
            database.planViewHistoryQueries.selectById +
            database.planViewHistoryQueries.selectDataForOrderedPlanViewHistoryIn +
            database.planViewHistoryQueries.selectAll}
  }

  override fun insertOrReplace(
    project_id: UUID,
    floorplan_id: UUID,
    last_viewed_at: DateTime
  ) {
    // On a constraint conflict, SQLite removes the clashing row and then inserts this one. Callers
    // can therefore refresh last_viewed_at without first checking whether a row exists.
    driver.execute(2093349027, """
        |INSERT OR REPLACE INTO plan_view_history (
        |    project_id,
        |    floorplan_id,
        |    last_viewed_at
        |)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(1, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.plan_view_historyAdapter.floorplan_idAdapter.encode(floorplan_id))
          bindLong(3,
              database.plan_view_historyAdapter.last_viewed_atAdapter.encode(last_viewed_at))
        }
    notifyQueries(2093349027) {
            database.planViewHistoryQueries.selectById +
            database.planViewHistoryQueries.selectDataForOrderedPlanViewHistoryIn +
            database.planViewHistoryQueries.selectAll}
  }

  /**
   * Builds a query that runs only when the caller executes it. Each row is decoded by column
   * position: 0 is project_id, 1 is floorplan_id and 2 is last_viewed_at, in the order SELECT *
   * returns them. A null in any column throws at the !! operator.
   */
  fun <T : Any> selectById(
    project_id: UUID,
    floorplan_id: UUID,
    mapper: (UUID, UUID, DateTime) -> T
  ): Query<T> = SelectByIdQuery(project_id, floorplan_id) { cursor ->
    mapper(
      database.plan_view_historyAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.plan_view_historyAdapter.floorplan_idAdapter.decode(cursor.getString(1)!!),
      database.plan_view_historyAdapter.last_viewed_atAdapter.decode(cursor.getLong(2)!!)
    )
  }

  /**
   * Default mapping that packs the three decoded values into a Plan_view_history row.
   */
  override fun selectById(project_id: UUID, floorplan_id: UUID): Query<Plan_view_history> =
      selectById(project_id, floorplan_id) { project_id_, floorplan_id_, last_viewed_at ->
    Plan_view_history(
      project_id_,
      floorplan_id_,
      last_viewed_at
    )
  }

  /**
   * Decodes rows the same way as selectById, but for one whole project, and the rows come back
   * ordered by last_viewed_at.
   */
  fun <T : Any> selectDataForOrderedPlanViewHistoryIn(
    project_id: UUID,
    mapper: (UUID, UUID, DateTime) -> T
  ): Query<T> = SelectDataForOrderedPlanViewHistoryInQuery(project_id) { cursor ->
    mapper(
      database.plan_view_historyAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      database.plan_view_historyAdapter.floorplan_idAdapter.decode(cursor.getString(1)!!),
      database.plan_view_historyAdapter.last_viewed_atAdapter.decode(cursor.getLong(2)!!)
    )
  }

  override fun selectDataForOrderedPlanViewHistoryIn(project_id: UUID): Query<Plan_view_history> =
      selectDataForOrderedPlanViewHistoryIn(project_id) { project_id_, floorplan_id, last_viewed_at
      ->
    Plan_view_history(
      project_id_,
      floorplan_id,
      last_viewed_at
    )
  }

  /**
   * Keeps only the 50 most recently viewed entries of a project. In SQLite, LIMIT -1 sets no upper
   * bound, so OFFSET 50 returns everything after the 50th row. For example, with 53 rows for the
   * project, the subquery yields the floorplan_ids of the 3 oldest rows, and every row whose
   * floorplan_id is among them is deleted. With 50 rows or fewer, the subquery is empty and
   * nothing is removed.
   */
  override fun trimPlanViewHistoryFor(project_id: UUID) {
    driver.execute(1584022778, """
        |DELETE
        |FROM
        |    plan_view_history
        |WHERE
        |    floorplan_id IN
        |    (
        |        SELECT
        |            plan_view_history.floorplan_id
        |        FROM
        |            plan_view_history
        |        WHERE
        |            plan_view_history.project_id = ?
        |        ORDER BY
        |            plan_view_history.last_viewed_at DESC LIMIT -1 OFFSET 50
        |    )
        """.trimMargin(), 1) {
          bindString(1, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(1584022778) {
            database.planViewHistoryQueries.selectById +
            database.planViewHistoryQueries.selectDataForOrderedPlanViewHistoryIn +
            database.planViewHistoryQueries.selectAll}
  }

  /**
   * Parameters follow the order of the placeholders: the new time first, then the two key columns.
   * If no row matches, nothing changes and no error is raised.
   */
  override fun update(
    last_viewed_at: DateTime,
    project_id: UUID,
    floorplan_id: UUID
  ) {
    driver.execute(1942109278, """
        |UPDATE plan_view_history
        |SET
        |    last_viewed_at = ?
        |WHERE project_id = ? AND floorplan_id = ?
        """.trimMargin(), 3) {
          bindLong(1, database.plan_view_historyAdapter.last_viewed_atAdapter.encode(last_viewed_at))
          bindString(2, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
          bindString(3, database.plan_view_historyAdapter.floorplan_idAdapter.encode(floorplan_id))
        }
    notifyQueries(1942109278) {
            database.planViewHistoryQueries.selectById +
            database.planViewHistoryQueries.selectDataForOrderedPlanViewHistoryIn +
            database.planViewHistoryQueries.selectAll}
  }

  /**
   * Keeps its arguments so that execute can bind them again each time the query runs, including
   * re-runs after a notification.
   */
  internal inner class SelectByIdQuery<out T : Any>(
    public val project_id: UUID,
    public val floorplan_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectById, mapper) {
    /**
     * Prepares and runs a fresh statement on every call. The Query helpers, such as executeAsList,
     * read the returned cursor and close it.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-998221821, """
        |SELECT *
        |FROM plan_view_history
        |WHERE project_id = ? AND floorplan_id = ?
        """.trimMargin(), 2) {
          bindString(1, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.plan_view_historyAdapter.floorplan_idAdapter.encode(floorplan_id))
        }

    override fun toString(): String = "PlanViewHistory.sq:selectById"
  }

  /**
   * Keeps project_id so that execute can bind it again after a write triggers a re-run.
   */
  internal inner class SelectDataForOrderedPlanViewHistoryInQuery<out T : Any>(
    public val project_id: UUID,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectDataForOrderedPlanViewHistoryIn, mapper) {
    /**
     * Sorts by the stored last_viewed_at value in descending order. This is the same ordering
     * trimPlanViewHistoryFor uses to decide which rows survive.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-133949652, """
        |SELECT *
        |FROM plan_view_history
        |WHERE project_id = ?
        |ORDER BY last_viewed_at DESC
        """.trimMargin(), 1) {
          bindString(1, database.plan_view_historyAdapter.project_idAdapter.encode(project_id))
        }

    /**
     * Names the .sq source and the label of this query when the object is printed.
     */
    override fun toString(): String = "PlanViewHistory.sq:selectDataForOrderedPlanViewHistoryIn"
  }
}
