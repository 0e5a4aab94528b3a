package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Deletable
import net.cydalio.models.Listable
import net.cydalio.models.NestedListable
import net.cydalio.models.Location

import org.joda.time.DateTime

/**
 * A lib fat struct for managing a location together with its text and path
 */
data class FatLocation(
    val location: Location,
    val text: String,
    /**
     * The full path is the remaining ancestor integer location names joined together prepended with the location name from text
     */
    var fullPath: String,
    /**
     * Fullpathsummary is the remaining ancestor integer location names + location name from fullpath joined together
     */
    var fullPathSummary: String,
    /**
     * The highest level location in the tree structure of the current location.
     */
    var tier1Name: String,
    var visible: Boolean,
    override var tierNum: Int,
    override var hasChildren: Boolean,
    override val listDisplayName: String = text
) : Deletable<UUID>, NestedListable<UUID> {

    /**
     * Identity and deletion state are read from the wrapped location, so two wrappers of the same
     * location report the same id.
     */
    override val id: UUID
        get() = location.id

    override val deletedAt: DateTime?
        get() = location.deletedAt

    /**
     * Only id, display name and deletion time are compared. Text, paths,
     * tier name, visibility, tier number and children are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FatLocation) {
            return false
        }
        return id == other.id &&
                listDisplayName == other.listDisplayName &&
                deletedAt == other.deletedAt
    }

    /**
     * Multiplies the hashes of the fields that equals compares. A null deletedAt hashes as 0,
     * which makes the whole product 0.
     */
    override fun hashCode(): Int {
        return id.hashCode() * listDisplayName.hashCode() * deletedAt.hashCode()
    }
}
