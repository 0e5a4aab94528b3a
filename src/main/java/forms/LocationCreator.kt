/*
 * Resolves a location name in a project to either the id of an existing active location or a new,
 * unsaved Location wrapped in a create operation. The steps run in a fixed order. The role check
 * comes first, so a denied caller never reaches validation or the database. The name length is
 * checked next. A lookup follows, and a record is built only if that lookup finds nothing. Nothing
 * is written here: when the result is NewLocation, the caller must post the operation it carries.
 */
package forms

import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.db.daos.LocationDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Location
import net.cydalio.models.lib.ProjectUserRole
import events.ProjectResourceOp
import org.joda.time.DateTime
import app.markup2.PermissionGuard
import app.util.TextHelper
import java.util.UUID

object LocationCreator {
    /**
     * Closed result type, so callers can handle both outcomes in an exhaustive when.
     * ExistingLocation carries only the found id, while NewLocation carries the full pending
     * create operation.
     */
    sealed class LocationResult {
        class ExistingLocation(val locationId: UUID) : LocationResult()
        class NewLocation(val newDataForPost: ProjectResourceOp.CreateWithFile<Location>) : LocationResult()
    }

    fun findOrCreateLocation(
        name: String,
        userId: Long,
        projectId: UUID,
        projectUserDao: ProjectUserDao,
        locationDao: LocationDao
    ): LocationResult {
        // The user's project role is looked up first and mapped through getUserRole, which in
        // practice requires admin rights.
        val permissionCheck = getUserRole(projectUserDao.findUserRole(projectId, userId))
        // Throws when the user's role does not allow this
        if (permissionCheck is PermissionGuard.PermissionCheck.Denied) {
            PermissionGuard.throwDenied(permissionCheck)
        }
        // Names are accepted only from 1 to 255 characters. An empty name fails here, before any
        // lookup happens.
        if (TextHelper.isLengthOutOfRange(name, 1, 255)) {
            throw InvalidFieldException(name)
        }

        // If an active location with this exact name already exists in the project, it is reused,
        // so repeated calls with the same name do not create duplicates.
        val existingLocation = locationDao.findActiveLocationByNameIn(projectId, name)
        if (existingLocation != null) {
            return LocationResult.ExistingLocation(existingLocation.id)
        }

        // A single instant is captured and reused. It is passed twice to Location, and its
        // milliseconds become apiBatchNumber, so both values match.
        val time = DateTime.now()
        // The id is a fresh random UUID. userId fills two constructor slots, and the remaining
        // optional slots are left null.
        val location = Location(
            UUID.randomUUID(),
            name,
            projectId,
            null,
            userId,
            userId,
            null,
            null,
            time,
            time,
            null
        )
        return LocationResult.NewLocation(
            ProjectResourceOp.CreateWithFile(
                apiUserId = userId,
                apiBatchNumber = time.millis,
                resource = location,
                resourceClass = Location::class
            )
        )
    }

    /**
     * This is the only permission rule used by findOrCreateLocation: requireAdmin decides whether
     * the role is Allowed or Denied.
     */
    fun getUserRole(role: ProjectUserRole): PermissionGuard.PermissionCheck {
        return PermissionGuard.requireAdmin(role)
    }
}
