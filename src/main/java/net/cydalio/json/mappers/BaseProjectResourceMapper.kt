package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.models.ProjectResource

/**
 * Base for project resource mappers: it registers the project, user and timestamp fields once, so
 * subclasses declare only their own fields and read these protected ones in create.
 */
abstract class BaseProjectResourceMapper<out T: ProjectResource<*>> : Mapper<T>() {

    protected val projectId = projectIdField(this)

    protected val creatorUserId = creatorUserIdField(this)

    protected val lastEditorUserId = lastEditorUserIdField(this)

    protected val createdAt = createdAtField(this)

    protected val updatedAt = updatedAtField(this)

    protected val deviceCreatedAt = deviceCreatedAtField(this)

    protected val deviceUpdatedAt = deviceUpdatedAtField(this)

    protected val deletedAt = deletedAtField(this)
}
