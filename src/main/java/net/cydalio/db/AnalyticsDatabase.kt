/*
 * Declares the analytics database as a Transacter that exposes one query group per sync-info
 * table. Its companion builds instances and the schema from the class itself.
 */
package net.cydalio.db

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import net.cydalio.db.db.getSchema
import net.cydalio.db.db.newInstance

public interface AnalyticsDatabase : Transacter {
    public val projectAttachmentSyncInfoQueries: ProjectAttachmentSyncInfoQueries

    public val projectEntitySyncInfoQueries: ProjectEntitySyncInfoQueries

    public companion object {
        /**
         * Lets callers write AnalyticsDatabase(driver, ...); the two table adapters go to
         * newInstance in this order.
         */
        public operator fun invoke(
            driver: SqlDriver,
            project_attachment_sync_infoAdapter: Project_attachment_sync_info.Adapter,
            project_entity_sync_infoAdapter: Project_entity_sync_info.Adapter,
        ): AnalyticsDatabase = newInstance(AnalyticsDatabase::class, driver,
                project_attachment_sync_infoAdapter, project_entity_sync_infoAdapter)

        /**
         * A getter, so getSchema runs again on every access and nothing is cached.
         */
        public val Schema: SqlDriver.Schema
            get() = getSchema(AnalyticsDatabase::class)
    }
}
