/*
 * Holds a team within a project: the server timestamps may be null, while the device timestamps
 * are required. Equality, hashing and the text form are written by hand and cover all nine
 * constructor properties.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

class Team(
        override val id: UUID,
        val name: String,
        val handle: String,
        override val projectId: UUID,
        override val createdAt: DateTime?,
        override val updatedAt: DateTime?,
        override val deviceCreatedAt: DateTime,
        override val deviceUpdatedAt: DateTime,
        override val deletedAt: DateTime?) :
        Model<UUID>,
        RemoteAndDeviceCreatable<UUID>,
        RemoteAndDeviceUpdatable<UUID>,
        Deletable<UUID>,
        Listable<UUID>,
        ProjectModel<UUID> {

        /**
         * Two teams are equal only when every constructor property matches; a nullable timestamp
         * matches only another null or an equal value, so a team with createdAt null differs from
         * an otherwise identical one whose createdAt is set.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Team) return false

                // The && chain stops at the first differing property, so later properties are not
                // compared once one fails.
                return id == other.id &&
                        name == other.name &&
                        handle == other.handle &&
                        projectId == other.projectId &&
                        createdAt == other.createdAt &&
                        updatedAt == other.updatedAt &&
                        deviceCreatedAt == other.deviceCreatedAt &&
                        deviceUpdatedAt == other.deviceUpdatedAt &&
                        deletedAt == other.deletedAt
        }

        /**
         * Folds the same nine properties as equals, in the same order, with multiplier 31, so
         * equal teams give equal hashes.
         */
        override fun hashCode(): Int {
                var result = id.hashCode()
                result = 31 * result + name.hashCode()
                result = 31 * result + handle.hashCode()
                result = 31 * result + projectId.hashCode()
                // A null timestamp contributes 0, so createdAt null gives result = 31 * result + 0
                // at this step.
                result = 31 * result + (createdAt?.hashCode() ?: 0)
                result = 31 * result + (updatedAt?.hashCode() ?: 0)
                result = 31 * result + deviceCreatedAt.hashCode()
                result = 31 * result + deviceUpdatedAt.hashCode()
                result = 31 * result + (deletedAt?.hashCode() ?: 0)
                return result
        }

        /**
         * Lists properties in constructor order; a null timestamp prints as "null".
         */
        override fun toString(): String {
                return "Team(" +
                        "id=$id, " +
                        "name=$name, " +
                        "handle=$handle, " +
                        "projectId=$projectId, " +
                        "createdAt=$createdAt, " +
                        "updatedAt=$updatedAt, " +
                        "deviceCreatedAt=$deviceCreatedAt, " +
                        "deviceUpdatedAt=$deviceUpdatedAt, " +
                        "deletedAt=$deletedAt)"
        }

        /**
         * Lists show the team by name; handle is not used here.
         */
        override val listDisplayName: String
                get() = name
}
