/*
 * Builds new projects with fixed defaults and applies single-field edits to existing ones. Each
 * setter returns a lazy Single whose body runs only on subscription. It looks up the caller's
 * role, maps it through getProjectRole, and stops on Denied. When the value differs, it validates
 * it, copies the immutable Project with the new field and a fresh deviceUpdatedAt, and hands a
 * ProjectOp.Update to the curator. It then emits whether a change was made. The editor holds no
 * state of its own, and the two query methods read plan name and minApiVersion.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import app.util.TextHelper
import events.ProjectOp
import forms.ProjectOperations
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.app.lib.TimeZones
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import net.cydalio.models.lib.ProjectUserRole
import org.joda.time.DateTime
import rx.Single
import java.util.UUID

/**
 * Stateless implementation of ProjectOperations, so one instance can serve any number of projects
 * and users; everything a call needs arrives as parameters.
 */
class ProjectEditor : ProjectOperations {

    /**
     * Only the id, name and code vary between calls: the id is a fresh random UUID and every other
     * argument is a fixed default, including BASIC as the plan, which projectExists does not
     * count.
     */
    override fun createProject(name: String, code: String): Project {
        // One instant fills both timestamp arguments, so a newly created project starts with equal
        // creation and update times.
        val now = DateTime.now()
        return Project(
            UUID.randomUUID(),
            name,
            null,
            TargetBackendId.UNKNOWN,
            "USD",
            "America/Los_Angeles",
            Project.PlanName.BASIC,
            Project.ManPowerUnit.HOURS,
            Project.MeasurementUnit.IMPERIAL,
            false,
            false,
            true,
            false,
            false,
            false,
            false,
            true,
            null,
            true,
            false,
            true,
            true,
            false,
            null,
            7,
            null,
            code,
            null,
            null,
            null,
            null,
            now,
            now,
            null,
            null,
            null
        )
    }

    /**
     * Example: with project.name "Site A", passing "Site A" emits false and records nothing,
     * passing "" throws InvalidFieldException, and passing "Site B" records an Update and emits
     * true.
     */
    override fun setName(toName: String, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        // A denied check throws before any comparison or validation, so an unauthorised caller
        // cannot learn whether the value would have changed.
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            var shouldEmitResult = false
            // Equality is tested before validation, so resubmitting the current value returns
            // false even if that value would fail the length check.
            if (project.name != toName) {
                // The lower bound of 1 rejects an empty name, unlike setCode, whose bound of 0
                // accepts one.
                if (!TextHelper.isLengthInRange(toName, 1, 255)) {
                    throw InvalidFieldException()
                }
                // One timestamp feeds both deviceUpdatedAt and the op's millis, so the stored project
                // and the change record agree.
                val now = DateTime.now()
                // copy leaves the passed project untouched, and the Update carries both the old
                // and new versions so the curator sees the before and after states.
                val newProject = project.copy(name = toName, deviceUpdatedAt = now)
                // The change is handed to the curator before onSuccess, so a subscriber that
                // receives true can rely on the op having already been applied.
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                shouldEmitResult = true
            }
            // Skips the emit when the subscriber has already unsubscribed; the change itself is
            // still applied.
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(shouldEmitResult)
            }
        }
    }

    override fun setAddress(toAddress: String, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            // Same flow as setName, with the outcome held in an if-expression: false when equal,
            // otherwise validate, record and yield true.
            val didChange = if (project.address == toAddress) {
                false
            } else {
                if (!TextHelper.isLengthInRange(toAddress, 1, 255)) {
                    throw InvalidFieldException()
                }
                val now = DateTime.now()
                val newProject = project.copy(address = toAddress, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setCode(toCode: String, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            // Equal codes short-circuit to false, so passing "" for a project whose code is
            // already "" records nothing.
            val didChange = if (project.code == toCode) {
                false
            } else {
                // An empty code is allowed
                if (!TextHelper.isLengthInRange(toCode, 0, 255)) {
                    throw InvalidFieldException()
                }
                val now = DateTime.now()
                val newProject = project.copy(code = toCode, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setCurrency(toCurrency: String, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            val didChange = if (project.currency == toCurrency) {
                false
            } else {
                // Length is the only check on the currency string here; any value that passes it
                // is stored as given.
                if (!TextHelper.isLengthInRange(toCurrency, 1, 255)) {
                    throw InvalidFieldException()
                }
                val now = DateTime.now()
                val newProject = project.copy(currency = toCurrency, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setTimeZoneName(toTimeZoneName: String, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            val didChange = if (project.timeZoneName == toTimeZoneName) {
                false
            } else {
                // Time zone names are validated by membership in TimeZones instead of by length,
                // so an unknown name throws InvalidFieldException even if it is short.
                if (!TimeZones.containsZone(toTimeZoneName)) {
                    throw InvalidFieldException()
                }
                val now = DateTime.now()
                val newProject = project.copy(timeZoneName = toTimeZoneName, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setMeasurementUnit(toMeasurementUnit: Project.MeasurementUnit, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            // The argument is an enum constant, so no validation step is needed beyond the
            // equality test.
            val didChange = if (project.measurementUnit == toMeasurementUnit) {
                false
            } else {
                val now = DateTime.now()
                val newProject = project.copy(measurementUnit = toMeasurementUnit, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setManPowerUnit(toManPowerUnit: Project.ManPowerUnit, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            // Same enum-only flow as setMeasurementUnit, applied to manPowerUnit.
            val didChange = if (project.manPowerUnit == toManPowerUnit) {
                false
            } else {
                val now = DateTime.now()
                val newProject = project.copy(manPowerUnit = toManPowerUnit, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setEnabled(isEnabled: Boolean, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            // The isEnabled argument is compared with and written to isEmailNotificationsEnabled;
            // no other flag is touched.
            val didChange = if (project.isEmailNotificationsEnabled == isEnabled) {
                false
            } else {
                val now = DateTime.now()
                val newProject = project.copy(isEmailNotificationsEnabled = isEnabled, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setCount(count: Int?, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            // Null is a valid value here: passing null when the stored count is null yields false,
            // and passing null over a number clears it and yields true.
            val didChange = if (project.maxFreshSheetsCount == count) {
                false
            } else {
                // Only non-null values are range-checked: count 0 or -3 throws, while count 1 or 5
                // is recorded.
                if (count != null && count < 1) {
                    throw InvalidFieldException()
                }
                val now = DateTime.now()
                val newProject = project.copy(maxFreshSheetsCount = count, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setShouldPrompt(shouldPrompt: Boolean, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            // The shouldPrompt argument maps onto shouldPromptEffortOnComplete; as with the other
            // boolean setters, the only outcomes are no change or a recorded flip.
            val didChange = if (project.shouldPromptEffortOnComplete == shouldPrompt) {
                false
            } else {
                val now = DateTime.now()
                val newProject = project.copy(shouldPromptEffortOnComplete = shouldPrompt, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    override fun setMinVerifiedAtDays(minVerifiedAtDays: Int, project: Project, userId: Long, curator: UiChangeAgent, projectUserDao: ProjectUserDao): Single<Boolean> = Single.create { subscriber ->
        val check = getProjectRole(projectUserDao.findUserRole(project.id, userId))
        if (check is PermissionCheck.Denied) {
            PermissionGuard.throwDenied(check)
        }
        if (check == PermissionCheck.Allowed) {
            val didChange = if (project.minVerifiedAtDays == minVerifiedAtDays) {
                false
            } else {
                // Unlike setCount, this parameter is a non-null Int, so there is no clearing case:
                // 0 or any negative value throws, and 1 upward is recorded.
                if (minVerifiedAtDays < 1) {
                    throw InvalidFieldException()
                }
                val now = DateTime.now()
                val newProject = project.copy(minVerifiedAtDays = minVerifiedAtDays, deviceUpdatedAt = now)
                curator.applyUiChange(ProjectOp.Update(project, newProject, userId, now.millis))
                true
            }
            if (SubscriptionUtils.isActive(subscriber)) {
                subscriber.onSuccess(didChange)
            }
        }
    }

    /**
     * The result depends only on the stored plan name: BUSINESS, BUSINESS_PLUS or ENTERPRISE gives
     * true, and any other value, including BASIC, gives false. No other project field is read.
     */
    override fun projectExists(projectId: UUID, projectDao: ProjectDao): Boolean {
        return projectDao.findPlanNameFor(projectId) in listOf(
            Project.PlanName.BUSINESS,
            Project.PlanName.BUSINESS_PLUS,
            Project.PlanName.ENTERPRISE)
    }

    /**
     * Compares minApiVersion as a plain string, so the result follows character order. A null
     * minApiVersion yields true.
     */
    override fun canModifyProject(project: Project): Boolean = project.minApiVersion?.compareTo("2025-04-07")?.let { it <= 0 } ?: true

    /**
     * Every setter passes its role through this single call, so changing the mapping here changes
     * the permission gate for all of them at once.
     */
    override fun getProjectRole(role: ProjectUserRole): PermissionCheck =
        PermissionGuard.requireAdmin(role)
}
