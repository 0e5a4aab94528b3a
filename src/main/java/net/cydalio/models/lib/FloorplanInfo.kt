/*
 * Describes a floorplan together with its newest sheet, as a RemoteCreatable keyed by UUID that
 * supplies id and createdAt. The nested SheetInfo carries a sheet's version, its conflict and
 * error flags, and optional file URLs. Both classes define value equality by hand over every
 * constructor property. FloorplanInfo's equals and hashCode reach into latestSheet through
 * SheetInfo's own versions, so two floorplans match only when their newest sheets also match field
 * by field.
 */
package net.cydalio.models.lib

import java.util.UUID
import net.cydalio.models.RemoteCreatable
import org.joda.time.DateTime

class FloorplanInfo constructor(
        override val id: UUID,
        override val createdAt: DateTime,
        val name: String,
        val description: String?,
        val isNameConfirmed: Boolean,
        val projectId: UUID,
        val folderId: UUID?,
        val latestSheet: SheetInfo) : RemoteCreatable<UUID> {


    /**
     * Both URLs are nullable, so a sheet may have neither a thumbnail nor a full file URL.
     */
    class SheetInfo constructor(
            val id: UUID,
            val version: Int,
            val hasConflicts: Boolean,
            val hasErrors: Boolean,
            val thumbUrl: String?,
            val androidFullFileUrl: String?) {

        /**
         * A different version alone makes two sheets unequal, even when they share the same id.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is SheetInfo) return false

            if (id != other.id) return false
            if (version != other.version) return false
            if (hasConflicts != other.hasConflicts) return false
            if (hasErrors != other.hasErrors) return false
            if (thumbUrl != other.thumbUrl) return false
            if (androidFullFileUrl != other.androidFullFileUrl) return false

            return true
        }


        /**
         * Follows the same field order as equals; the Boolean and Int fields are hashed directly,
         * and a null URL contributes 0.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + version.hashCode()
            result = 31 * result + hasConflicts.hashCode()
            result = 31 * result + hasErrors.hashCode()
            result = 31 * result + (thumbUrl?.hashCode() ?: 0)
            result = 31 * result + (androidFullFileUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SheetInfo(id=$id, version=$version, hasConflicts=$hasConflicts, hasErrors=$hasErrors, thumbUrl=$thumbUrl, androidFullFileUrl=$androidFullFileUrl)"
        }
    }

    /**
     * createdAt uses Joda DateTime equality, which also compares chronology and zone, so the same
     * instant held in two zones makes the floorplans unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FloorplanInfo) return false

        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (isNameConfirmed != other.isNameConfirmed) return false
        if (projectId != other.projectId) return false
        if (folderId != other.folderId) return false
        if (latestSheet != other.latestSheet) return false

        return true
    }

    /**
     * Includes latestSheet's own hash, which keeps the result consistent with equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + isNameConfirmed.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + (folderId?.hashCode() ?: 0)
        result = 31 * result + latestSheet.hashCode()
        return result
    }

    override fun toString(): String {
        return "FloorplanInfo(id=$id, createdAt=$createdAt, name=$name, description=$description, isNameConfirmed=$isNameConfirmed, projectId=$projectId, folderId=$folderId, latestSheet=$latestSheet)"
    }
}
