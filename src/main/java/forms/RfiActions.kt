/*
 * Declares the actions a caller can take on a Sheet: mapping a project role to a permission check,
 * changing the description or notes, and creating something near the sheet from geo data and a
 * distance in meters. Each edit takes the acting user id, a UiChangeAgent and a ProjectUserDao,
 * and returns an rx Single.
 */
package forms

import app.markup2.PermissionGuard
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.geo.GeoData
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.Sheet
import net.cydalio.models.lib.ProjectUserRole
import rx.Single

interface RfiActions {
    fun mapRole(role: ProjectUserRole): PermissionGuard.PermissionCheck

    fun updateDescription(
        toDescription: String,
        sheet: Sheet,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>

    fun updateNotes(
        toNotes: String,
        sheet: Sheet,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>

    /**
     * The emitted value may be null, because the Single's type argument is nullable.
     */
    fun createNearSheet(
        meters: Float,
        geoData: GeoData,
        sheet: Sheet,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        markupsEngineer: MarkupOperations
    ): Single<RemoteAndDeviceCreatable<UUID>?>
}
