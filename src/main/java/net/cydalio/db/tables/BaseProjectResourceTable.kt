/*
 * Abstract base for tables whose model is a ProjectResource. It declares the project, creator,
 * last-editor and timestamp columns once, as public properties, so subclasses add only their own
 * columns and can read these in create.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.TableConfiguration
import net.cydalio.db.SqlBuilders
import net.cydalio.models.ProjectResource

abstract class BaseProjectResourceTable<T : ProjectResource<out ID>, ID>(
        name: String,
        tableName: TableName,
        configuration: TableConfiguration,
        sqlBuilders: SqlBuilders)
    
    : BaseTable<T, ID>(name, tableName, configuration, sqlBuilders) {

    val projectId = nonNullProjectIdCol()
    val creatorUserId = nonNullCreatorUserIdCol()
    val lastEditorUserId = nonNullLastEditorUserIdCol()
    val createdAt = createdAtCol()
    val updatedAt = updatedAtCol()
    val deviceCreatedAt = nonNullDeviceCreatedAtCol()
    val deviceUpdatedAt = nonNullDeviceUpdatedAtCol()
    val deletedAt = deletedAtCol()
}
