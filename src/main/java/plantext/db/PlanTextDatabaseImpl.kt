/*
 * Implements PlanTextDatabase on a SQLDelight driver, exposing its queries and the schema that
 * creates a full-text-search table for plan text. The queries object gets this instance as its
 * transacter, so its statements run within this database's transactions.
 */
package plantext.db

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import plantext.PlanTextDatabase
import planText.PlanText2.Adapter as PlanTextAdapters
import planText.PlanTextQueries2

internal class PlanTextDatabaseImpl(
    driver: SqlDriver,
    val planTextAdapter: PlanTextAdapters
) : TransacterImpl(driver), PlanTextDatabase {
  override val planTextQueries: PlanTextQueries2 = PlanTextQueries2Impl(this, driver)

  public object PlanTextSchema : SqlDriver.Schema {
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver) {
      // Creates an FTS4 virtual table where only the text column is indexed for search. The ids,
      // sheet id and range coordinates are stored alongside it as UNINDEXED columns.
      driver.execute(null, """
          |CREATE VIRTUAL TABLE plan_text USING FTS4(
          |    id TEXT NOT NULL UNINDEXED,
          |    project_id TEXT NOT NULL UNINDEXED,
          |    sheet_id TEXT NOT NULL UNINDEXED,
          |    text TEXT NOT NULL,
          |    range_coordinates TEXT NOT NULL UNINDEXED,
          |    PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}
