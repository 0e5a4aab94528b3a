/*
 * Holds one notification addressed to a user, tied to a region backend. It carries nullable
 * server-side timestamps, including deletion, alongside device timestamps that are always set, and
 * implements the shared model, creatable, updatable and deletable interfaces. Its optional payload
 * is one of five project-scoped variants, each with its own fields.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Only the device timestamps are required at construction; createdAt, updatedAt and deletedAt may
 * stay null.
 */
data class UserNotification(
    override val id: UUID,
    override val createdAt: DateTime?,
    override val updatedAt: DateTime?,
    override val deletedAt: DateTime?,
    override val deviceCreatedAt: DateTime,
    override val deviceUpdatedAt: DateTime,
    val regionId: TargetBackendId,
    val userId: Long,
    val data: Data?
) : Model<UUID>,
    RemoteAndDeviceCreatable<UUID>,
    RemoteAndDeviceUpdatable<UUID>,
    Deletable<UUID> {
    /**
     * Being sealed, a `when` over Data can be exhaustive without an else branch, covering exactly
     * five subclasses.
     */
    sealed class Data {
        /**
         * Every variant must supply a non-null project id, while the project name may be absent.
         */
        abstract val projectId: UUID
        abstract val projectName: String?
        data class Simple(
            override val projectId: UUID,
            override val projectName: String?,
            val title: String?,
            val body: String?
        ) : Data()
        data class Floorplan(
            override val projectId: UUID,
            override val projectName: String?,
            val message: String?
        ) : Data()
        /**
         * The related task object is required, unlike the nullable actor fields.
         */
        data class Task(
            override val projectId: UUID,
            override val projectName: String?,
            val userId: Long?,
            val userInitials: String?,
            val task: net.cydalio.models.Task,
            val kind: Kind,
            val message: String?
        ) : Data() {
            enum class Kind {
                BUBBLE,
                FIXED,
                STATUS,
                VERIFIED,
                UNKNOWN
            }
        }
        /**
         * Stores both the acting user's initials and the form owner's initials as separate fields.
         */
        data class Form(
            override val projectId: UUID,
            override val projectName: String?,
            val userId: Long?,
            val userInitials: String?,
            val formOwnerInitials: String?,
            val formTemplateName: String?,
            val form: net.cydalio.models.Form,
            val kind: Kind,
            val message: String?
        ) : Data() {
            enum class Kind {
                OWNER,
                STATUS,
                UNKNOWN
            }
        }
        /**
         * Unlike Form, it has no kind field.
         */
        data class FormDueDate(
            override val projectId: UUID,
            override val projectName: String?,
            val message: String?,
            val userId: Long?,
            val userInitials: String?,
            val formOwnerInitials: String?,
            val formTemplateName: String?,
            val form: net.cydalio.models.Form
        ) : Data()
    }
}
