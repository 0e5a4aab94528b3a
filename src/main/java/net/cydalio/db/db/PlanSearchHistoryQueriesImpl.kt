/*
 * Runs the SQL statements for the plan_search_history table: inserts, timestamp updates,
 * deletions, a trim to the five newest queries of a project, and two reads. Each write sends one
 * statement to the driver and then calls notifyQueries. That call covers all three listener lists,
 * so every observed Query of this table is told its data changed. Reads return Query objects built
 * from the inner classes. These keep their bound arguments, rerun their SELECT on each execute,
 * and decode columns back into UUID, String and DateTime through the table adapter. Writes can be
 * grouped with the transaction support inherited from TransacterImpl.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.UUID
import net.cydalio.db.local.PlanSearchHistoryQueries
import net.cydalio.db.local.Plan_search_history
import org.joda.time.DateTime

/**
 * Adapters and listener lists are reached through database rather than this, so notifications go
 * to the planSearchHistoryQueries instance that database holds.
 */
internal class PlanSearchHistoryQueriesImpl(
    internal val database: SqlDelightDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver), PlanSearchHistoryQueries {
    /**
     * Keeps the five most recently searched queries of a project and deletes the rest. In SQLite,
     * LIMIT -1 means no limit, so the subquery skips the newest five rows and returns every older
     * one. For example, with 7 rows the two oldest queries are removed, and with 5 or fewer rows
     * nothing is deleted. The outer WHERE also matches on project_id, so rows of other projects
     * holding the same query strings are kept.
     */
    override fun trimPlanSearchHistoryFor(project_id: UUID) {
    driver.execute(-1435692966, """
          |DELETE
          |FROM
          |    plan_search_history
          |WHERE
          |    project_id = ? AND
          |    search_query IN
          |    (
          |        SELECT
          |            plan_search_history.search_query
          |        FROM
          |            plan_search_history
          |        WHERE
          |            plan_search_history.project_id = ?
          |        ORDER BY
          |            plan_search_history.last_searched_at DESC LIMIT -1 OFFSET 5
          |    )
        """.trimMargin(), 2) {
          // The project id is bound twice because the outer DELETE and the subquery each have
          // their own placeholder, and the subquery must rank only this project's rows.
          bindString(1, database.plan_search_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, database.plan_search_historyAdapter.project_idAdapter.encode(project_id))
        }
    // All three lists are notified even though only one project changed, so open queries for other
    // projects rerun as well.
    notifyQueries(-1435692966, {database.planSearchHistoryQueries.selectAll + database.planSearchHistoryQueries.selectById + database.planSearchHistoryQueries.selectDataForOrderedPlanSearchHistoryIn})
  }

    override fun deleteAll() {
        // There is no WHERE clause, so every project's history is removed and no argument is
        // bound.
        driver.execute(-2467388, """DELETE FROM plan_search_history""", 0)
        notifyQueries(-2467388, {database.planSearchHistoryQueries.selectAll + database.planSearchHistoryQueries.selectById + database.planSearchHistoryQueries.selectDataForOrderedPlanSearchHistoryIn})
    }

    /**
     * OR REPLACE makes a row that breaks a unique or primary key constraint overwrite the existing
     * one instead of failing; the table schema decides which columns form that key.
     */
    override fun insertOrReplace(
    project_id: UUID,
    search_query: String,
    last_searched_at: DateTime
    ) {
    driver.execute(-71240730, """
          |INSERT OR REPLACE INTO plan_search_history (
          |    project_id,
          |    search_query,
          |    last_searched_at
          |)
          |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(1, database.plan_search_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, search_query)
          // Both the trim and the ordered select sort on this stored long, so their newest-first
          // order holds only if the adapter's encoding rises with time.
          bindLong(3, database.plan_search_historyAdapter.last_searched_atAdapter.encode(last_searched_at))
        }
    notifyQueries(-71240730, {database.planSearchHistoryQueries.selectAll + database.planSearchHistoryQueries.selectById + database.planSearchHistoryQueries.selectDataForOrderedPlanSearchHistoryIn})
  }

    override fun update(
    last_searched_at: DateTime,
    project_id: UUID,
    search_query: String
    ) {
    // Changes only last_searched_at. When no row matches the project and query, nothing is updated
    // and no error is raised, but listeners are still notified.
    driver.execute(1440348603, """
          |UPDATE plan_search_history
          |SET
          |    last_searched_at = ?
          |WHERE project_id = ? AND search_query = ?
        """.trimMargin(), 3) {
          bindLong(1, database.plan_search_historyAdapter.last_searched_atAdapter.encode(last_searched_at))
          bindString(2, database.plan_search_historyAdapter.project_idAdapter.encode(project_id))
          bindString(3, search_query)
        }
    notifyQueries(1440348603, {database.planSearchHistoryQueries.selectAll + database.planSearchHistoryQueries.selectById + database.planSearchHistoryQueries.selectDataForOrderedPlanSearchHistoryIn})
  }

    /**
     * Observed queries join these lists, and writes walk them to report changes; copy-on-write
     * lets a query register or leave while a notification iterates. No query in this class joins
     * selectAll.
     */
    internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

    internal val selectById: MutableList<Query<*>> = copyOnWriteList()

    internal val selectDataForOrderedPlanSearchHistoryIn: MutableList<Query<*>> =
            copyOnWriteList()

    override fun deleteByIds(project_id: UUID, search_query: String) {
    // If no row has both this project and this query, nothing is deleted.
    driver.execute(1925087812, """
          |DELETE
          |FROM plan_search_history
          |WHERE project_id = ? AND search_query = ?
        """.trimMargin(), 2) {
          bindString(1, database.plan_search_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, search_query)
        }
    notifyQueries(1925087812, {database.planSearchHistoryQueries.selectAll + database.planSearchHistoryQueries.selectById + database.planSearchHistoryQueries.selectDataForOrderedPlanSearchHistoryIn})
  }

    override fun deleteByProjectId(project_id: UUID) {
    driver.execute(-2035088224, """
          |DELETE
          |FROM plan_search_history
          |WHERE project_id = ?
        """.trimMargin(), 1) {
          bindString(1, database.plan_search_historyAdapter.project_idAdapter.encode(project_id))
        }
    notifyQueries(-2035088224, {database.planSearchHistoryQueries.selectAll + database.planSearchHistoryQueries.selectById + database.planSearchHistoryQueries.selectDataForOrderedPlanSearchHistoryIn})
  }

    override fun insert(
    project_id: UUID,
    search_query: String,
    last_searched_at: DateTime
    ) {
    // This is a plain INSERT, so a constraint conflict makes SQLite raise an error here, whereas
    // insertOrReplace would overwrite the row.
    driver.execute(1095402411, """
          |INSERT INTO plan_search_history (
          |    project_id,
          |    search_query,
          |    last_searched_at
          |)
          |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(1, database.plan_search_historyAdapter.project_idAdapter.encode(project_id))
          bindString(2, search_query)
          bindLong(3, database.plan_search_historyAdapter.last_searched_atAdapter.encode(last_searched_at))
        }
    notifyQueries(1095402411, {database.planSearchHistoryQueries.selectAll + database.planSearchHistoryQueries.selectById + database.planSearchHistoryQueries.selectDataForOrderedPlanSearchHistoryIn})
  }

    override fun selectById(project_id: UUID, search_query: String): Query<Plan_search_history> = selectById(project_id, search_query) { __project_id, __search_query, __last_searched_at ->
      Plan_search_history(
    __project_id,
    __search_query,
    __last_searched_at
      )
    }

    override fun selectDataForOrderedPlanSearchHistoryIn(project_id: UUID): Query<Plan_search_history>
      = selectDataForOrderedPlanSearchHistoryIn(project_id) { __project_id, __search_query, __last_searched_at ->
      Plan_search_history(
    __project_id,
    __search_query,
    __last_searched_at
      )
    }

    /**
     * The cursor is read by position, so columns 0, 1 and 2 must be project_id, search_query and
     * last_searched_at, in the SELECT * order. The !! operators throw if any of them is NULL.
     */
    public fun <T : Any> selectById(
        project_id: UUID,
        search_query: String,
        mapper: (
            project_id: UUID,
            search_query: String,
            last_searched_at: DateTime
        ) -> T
    ): Query<T> = SelectByIdQuery(project_id, search_query) { cursor ->
      mapper(
    database.plan_search_historyAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1)!!,
    database.plan_search_historyAdapter.last_searched_atAdapter.decode(cursor.getLong(2)!!)
      )
    }

    public fun <T : Any> selectDataForOrderedPlanSearchHistoryIn(
        project_id: UUID,
        mapper: (
            project_id: UUID,
            search_query: String,
            last_searched_at: DateTime
        ) -> T
    ): Query<T> = SelectDataForOrderedPlanSearchHistoryInQuery(project_id) { cursor ->
      mapper(
    database.plan_search_historyAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1)!!,
    database.plan_search_historyAdapter.last_searched_atAdapter.decode(cursor.getLong(2)!!)
      )
    }

    /**
     * The query keeps the arguments it was built with and joins the selectById list, so any write
     * here makes it rerun with those same arguments.
     */
    internal inner class SelectByIdQuery<out T : Any>(
      public val project_id: UUID,
  public val search_query: String,
  mapper: (SqlCursor) -> T
    ) : Query<T>(selectById, mapper) {
      /**
       * The statement runs again on each execute, so the results reflect the table at that moment,
       * not at creation.
       */
      override fun execute(): SqlCursor = driver.executeQuery(797974240, """
      |SELECT *
      |FROM plan_search_history
      |WHERE project_id = ? AND search_query = ?
      """.trimMargin(), 2) {
    bindString(1, this@SelectByIdQuery.project_id.let { database.plan_search_historyAdapter.project_idAdapter.encode(it) })
    bindString(2, this@SelectByIdQuery.search_query)
  }

      override fun toString(): kotlin.String = "PlanSearchHistory.sq:selectById"
    }

    /**
     * The ORDER BY matches the trim's, so after a project with 7 rows is trimmed, this query
     * returns the 5 kept rows, newest first.
     */
    internal inner class SelectDataForOrderedPlanSearchHistoryInQuery<out T : Any>(
      public val project_id: UUID,
  mapper: (SqlCursor) -> T
    ) : Query<T>(selectDataForOrderedPlanSearchHistoryIn, mapper) {
      override fun execute(): SqlCursor = driver.executeQuery(1864221644, """
      |SELECT *
      |FROM plan_search_history
      |WHERE project_id = ?
      |ORDER BY last_searched_at DESC
      """.trimMargin(), 1) {
    bindString(1, this@SelectDataForOrderedPlanSearchHistoryInQuery.project_id.let { database.plan_search_historyAdapter.project_idAdapter.encode(it) })
  }

      override fun toString(): kotlin.String = "PlanSearchHistory.sq:selectDataForOrderedPlanSearchHistoryIn"
    }
}
