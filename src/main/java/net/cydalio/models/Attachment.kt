/*
 * Models a project attachment as an immutable, serializable value holding its name, file URLs,
 * kind, optional origin, optional coordinates, folder and user ids, and timestamps. It meets the
 * ProjectResource and Listable contracts by overriding their id, project, user and timestamp
 * members.
 */
package net.cydalio.models

import org.joda.time.DateTime
import java.io.Serializable
import java.util.UUID

/**
 * Of the URLs, only fullFileUrl is required; the device timestamps are always set, while
 * createdAt, updatedAt and deletedAt may be null.
 */
data class Attachment(override val id : UUID,
              val name : String,
              val thumbUrl : String?,
              val originalFileUrl : String?,
              val fullFileUrl : String,
              val kind : Kind,
              val origin : Origin?,
              val latitude : Double?,
              val longitude : Double?,
              override val projectId : UUID,
              override val creatorUserId : Long,
              override val lastEditorUserId : Long,
              val folderId : UUID?,
              val visibilityPermission : Boolean?,
              override val createdAt : DateTime?,
              override val updatedAt : DateTime?,
              override val deviceCreatedAt : DateTime,
              override val deviceUpdatedAt : DateTime,
              override val deletedAt : DateTime?,
              val flattenedFileUrl : String?) : ProjectResource<UUID>, Listable<UUID>, Serializable {

    enum class Kind {
        FILE,
        PHOTO,
        PHOTO_SPHERE,
        VIDEO,
        SIGN,
        UNKNOWN
    }

    enum class Origin {
        PHOTO_GALLERY,
        FORM_ATTACHMENT,
        PLAN_ATTACHMENT,
        BUBBLE_ATTACHMENT
    }

    /**
     * Listable's display name is just the name field.
     */
    override val listDisplayName : String
        get() = name
}
