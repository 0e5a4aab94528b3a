/*
 * Declares project-level edits and helpers. The setters each take the full Project, the acting
 * userId, a UiChangeAgent and a ProjectUserDao, and report through a Single<Boolean>; the DAO
 * parameter allows each call to look up the user's role. createProject, canModifyProject,
 * projectExists and getProjectRole are synchronous. getProjectRole turns a ProjectUserRole into a
 * PermissionCheck that callers can branch on.
 */
package forms

import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.models.Project
import net.cydalio.models.lib.ProjectUserRole
import app.markup2.PermissionGuard
import rx.Single
import java.util.UUID

interface ProjectOperations {
    fun setName(
        toName: String,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    fun setCode(
        toCode: String,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    /**
     * The unit is restricted to the Project.ManPowerUnit type rather than free text.
     */
    fun setManPowerUnit(
        toManPowerUnit: Project.ManPowerUnit,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>

    fun setEnabled(
        isEnabled: Boolean,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    /**
     * The currency is passed as a plain String.
     */
    fun setCurrency(
        toCurrency: String,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Boolean>

    fun setShouldPrompt(
        shouldPrompt: Boolean,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    fun setAddress(
        toAddress: String,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    /**
     * Like setManPowerUnit, this uses a Project enum-style type for the new value.
     */
    fun setMeasurementUnit(
        toMeasurementUnit: Project.MeasurementUnit,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    /**
     * The time zone is given by name as a String.
     */
    fun setTimeZoneName(
        toTimeZoneName: String,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    /**
     * toCount is nullable, so a caller can pass null as well as a number.
     */
    fun setCount(
        toCount: Int?, project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    /**
     * Takes a whole number of days as an Int.
     */
    fun setMinVerifiedAtDays(
        toMinVerifiedAtDays: Int,
        project: Project,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao

    ): Single<Boolean>

    /**
     * Returns a Project directly from a name and code. It takes no curator, DAO or user.
     */
    fun createProject(
        name: String,
        code: String
    ): Project
    /**
     * Answers from the Project alone, without a user or role.
     */
    fun canModifyProject(project: Project): Boolean

    /**
     * The only member that takes a ProjectDao, which it uses to check existence by id.
     */
    fun projectExists(projectId: UUID, projectDao: ProjectDao): Boolean

    /**
     * Maps a role to a PermissionCheck, which callers can test for Denied.
     */
    fun getProjectRole(role: ProjectUserRole): PermissionGuard.PermissionCheck
}
