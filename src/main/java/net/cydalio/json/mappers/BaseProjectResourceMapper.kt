/*
 * An abstract base that holds the project, user and timestamp fields shared by ProjectResource
 * models. Subclasses add only their own fields and read these in create.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.models.ProjectResource

/**
 * Because T is declared out, a mapper for a subtype such as Bim also counts as a
 * BaseProjectResourceMapper of ProjectResource<*>.
 */
abstract class BaseProjectResourceMapper<out T: ProjectResource<*>> : Mapper<T>() {

    /**
     * These fields are protected so that subclass create methods can pass them to value.of.
     */
    protected val projectId = projectIdField()

    protected val creatorUserId = creatorUserIdField()

    protected val lastEditorUserId = lastEditorUserIdField()

    protected val createdAt = createdAtField()

    protected val updatedAt = updatedAtField()

    protected val deviceCreatedAt = deviceCreatedAtField()

    protected val deviceUpdatedAt = deviceUpdatedAtField()

    protected val deletedAt = deletedAtField()
}
