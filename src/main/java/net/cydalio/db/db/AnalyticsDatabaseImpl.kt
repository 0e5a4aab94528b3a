package net.cydalio.db.db

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass
import net.cydalio.db.AnalyticsDatabase
import net.cydalio.db.Project_attachment_sync_info
import net.cydalio.db.Project_entity_sync_info

/**
 * The analytics database: the sync timing of each project's attachments and entities, in its own
 * file next to the main database.
 */
internal class AnalyticsDatabaseImpl(
  driver: SqlDriver,
  internal val project_attachment_sync_infoAdapter: Project_attachment_sync_info.Adapter,
  internal val project_entity_sync_infoAdapter: Project_entity_sync_info.Adapter
) : TransacterImpl(driver), AnalyticsDatabase {
  override val projectAttachmentSyncInfoQueries: ProjectAttachmentSyncInfoQueriesImpl =
      ProjectAttachmentSyncInfoQueriesImpl(this, driver)

  override val projectEntitySyncInfoQueries: ProjectEntitySyncInfoQueriesImpl =
      ProjectEntitySyncInfoQueriesImpl(this, driver)

  object Schema : SqlDriver.Schema {
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE project_attachment_sync_info (
          |    project_id TEXT NOT NULL PRIMARY KEY,
          |    sync_start_time INTEGER NOT NULL,
          |    sync_state TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE project_entity_sync_info (
          |    project_id TEXT NOT NULL PRIMARY KEY,
          |    sync_start_time INTEGER NOT NULL,
          |    sync_state TEXT NOT NULL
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

/** Builds the analytics database; called as AnalyticsDatabase(driver, adapters). */
internal fun newInstance(
  klass: KClass<AnalyticsDatabase>,
  driver: SqlDriver,
  project_attachment_sync_infoAdapter: Project_attachment_sync_info.Adapter,
  project_entity_sync_infoAdapter: Project_entity_sync_info.Adapter
): AnalyticsDatabase = AnalyticsDatabaseImpl(driver, project_attachment_sync_infoAdapter,
    project_entity_sync_infoAdapter)

/** The schema of the analytics database. */
internal fun getSchema(klass: KClass<AnalyticsDatabase>): SqlDriver.Schema = AnalyticsDatabaseImpl.Schema
