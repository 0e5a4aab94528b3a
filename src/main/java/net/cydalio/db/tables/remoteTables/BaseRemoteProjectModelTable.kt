/*
 * Declares the shared base for tables of remote models that belong to a project and are keyed by
 * UUID. It defines the four columns such rows have in common: project id, API user id, API batch
 * number and JSON string. Subclasses add their own columns, read these inherited ones in their
 * `create`, and supply `extractFrom`.
 */
package net.cydalio.db.tables.remoteTables

import com.landerel.falkon.mapper.EnhancedColumn
import com.landerel.falkon.mapper.TableConfiguration
import java.util.UUID
import net.cydalio.db.SqlBuilders
import net.cydalio.db.tables.BaseTable
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.jsonStringCol
import net.cydalio.db.tables.nonNullApiBatchNumberCol
import net.cydalio.db.tables.nonNullApiUserIdCol
import net.cydalio.db.tables.nonNullProjectIdCol
import net.cydalio.models.ProjectModel
import net.cydalio.models.remoteModels.RemoteModel

/**
 * T must be both a RemoteModel and a ProjectModel, so the inherited column helpers can bind to the
 * project and API fields on either side of the model.
 */
abstract class BaseRemoteProjectModelTable<T : RemoteModel<out UUID>>(
        name: String,
        tableName: TableName,
        configuration: TableConfiguration,
        sqlBuilders: SqlBuilders)
    : BaseTable<T, UUID>(name, tableName, configuration, sqlBuilders) where T : ProjectModel<out UUID> {

    /**
     * These base-class properties are initialized before any subclass property, so a subclass can
     * read them during its own construction.
     */
    val projectId: EnhancedColumn<T, UUID> = nonNullProjectIdCol()
    val apiUserId: EnhancedColumn<T, Long> = nonNullApiUserIdCol()
    val apiBatchNumber: EnhancedColumn<T, Long> = nonNullApiBatchNumberCol()
    val jsonString: EnhancedColumn<T, String> = jsonStringCol()
}
