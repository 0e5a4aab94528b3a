/*
 * Links forms to tasks by queuing TaskForm create ops through a UiChangeAgent, in three flows. The
 * first attaches an existing form when no active link exists, the second duplicates a template
 * into a new form and links it, and the third re-sends an existing link with fresh timestamps
 * after a permission check. Each public entry point wraps a private body in Single.create, so
 * nothing runs until subscription, and every subscription repeats the lookups, ops and analytics
 * call. Each body applies its ops, reports to analytics, and then emits only if the subscriber is
 * still subscribed. resolveFormAccess keeps the access rule apart from any DAO.
 */
package forms

import app.markup2.PermissionGuard
import app.forms.service.FormDuplicator
import app.rx.isSubscribed
import events.ProjectResourceOp
import events.SyncChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskFormDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Form
import net.cydalio.models.TaskForm
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.asString
import net.cydalio.models.lib.isAdmin
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * Task-form link operations: add or refresh a task form and create a form
 * from a template.
 *
 * Stateless [object] taking every collaborator it needs as parameters.
 */
object TaskFormOperations {

    /**
     * Builds the create op for a new TaskForm linking [formId] to [taskId].
     */
    private fun buildTaskFormEntry(
        taskId: UUID,
        formId: UUID,
        projectId: UUID,
        userId: Long,
        currentDateTime: DateTime,
    ): ProjectResourceOp.CreateWithFile<TaskForm> {
        // The millisecond value of the same timestamp used for both times becomes the op's batch
        // number. For example, a DateTime 1,000 ms past the epoch gives batch number 1000.
        val opUniqueOpId = currentDateTime.millis
        // Each call mints a fresh random link id, userId fills two positions and currentDateTime
        // two more, so a new link starts with equal creation and update times.
        val taskForm = TaskForm(
            UUID.randomUUID(),
            taskId,
            formId,
            projectId,
            userId,
            userId,
            null,
            null,
            currentDateTime,
            currentDateTime,
            null,
        )
        return ProjectResourceOp.CreateWithFile(
            resource = taskForm,
            resourceClass = TaskForm::class,
            apiUserId = userId,
            apiBatchNumber = opUniqueOpId,
        )
    }

    /**
     * Checks whether an active TaskForm already exists for
     * `(taskId, formId)` and, if missing, curates a new one plus an
     * analytics callback.
     *
     * Emits `true` if a new TaskForm was created, `false` if one
     * already existed.
     */
    private fun addFormToTaskIfMissing(
        taskFormDao: TaskFormDao,
        taskId: UUID,
        formId: UUID,
        curator: UiChangeAgent,
        projectId: UUID,
        userId: Long,
        formDao: FormDao,
        formTemplateDao: FormTemplateDao,
        formTemplateId: UUID,
        analytics: AnalyticsTracker2,
        subscriber: SingleSubscriber<in Boolean>,
    ) {
        // Whether a new TaskForm was created
        var taskFormWasCreated = false
        // The lookup counts only an active link, so a repeat call for a pair that is already
        // linked queues nothing and emits false.
        val taskForm = taskFormDao.findActiveTaskFormFor(taskId, formId)
        if (taskForm == null) {
            taskFormWasCreated = true
            val createdTaskForm = buildTaskFormEntry(
                taskId = taskId,
                formId = formId,
                projectId = projectId,
                userId = userId,
                currentDateTime = DateTime.now(),
            )
            curator.applyUiChange(createdTaskForm)

            // The form and template are read only for analytics, and either may be missing. In
            // that case its name and permissions reach trackFormCreated as null instead of
            // failing.
            val form = formDao.findById(formId)
            val formTemplate = formTemplateDao.findById(formTemplateId)
            analytics.trackFormCreated(
                projectId,
                userId,
                taskId,
                formId,
                form?.name,
                formTemplateId,
                formTemplate?.name,
                formTemplate?.viewEditPermissions?.asString(),
            )
        }
        // If the subscriber has already unsubscribed, the change and the analytics call still
        // happen, and only the emission is skipped.
        if (subscriber.isSubscribed) {
            subscriber.onSuccess(taskFormWasCreated)
        }
    }

    /**
     * Duplicates the template via [FormDuplicator], wraps it as a `TaskForm`
     * attach op prepended to the duplicator's ops, curates them in one batch,
     * and emits the new Form back to the subscriber.
     */
    private fun createFormFromTemplateBody(
        formTemplateId: UUID,
        projectId: UUID,
        userId: Long,
        formName: String,
        daos: DaosProvider,
        jsonAdapters: ModelJsonAdapters,
        taskId: UUID,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2,
        subscriber: SingleSubscriber<in Form>,
    ) {
        // The result carries the new form and the ops for its data, and the link op below needs
        // newForm.id, so duplication must come first.
        val formWithData = FormDuplicator.createForm(
            formTemplateId = formTemplateId,
            projectId = projectId,
            userId = userId,
            formName = formName,
            daos = daos,
            jsonAdapters = jsonAdapters,
        )

        val ops = mutableListOf<SyncChange>()
        // The link op sits first in the list, ahead of the duplicated form's own ops, and all of
        // them go to the curator in a single applyUiChanges call.
        ops.add(
            buildTaskFormEntry(
                taskId = taskId,
                formId = formWithData.newForm.id,
                projectId = projectId,
                userId = userId,
                currentDateTime = DateTime.now(),
            ),
        )
        ops.addAll(formWithData.newDataFromUi)

        curator.applyUiChanges(ops)

        // The template is read again only for its name and permissions, and a missing one yields
        // nulls. This flow reports through trackFormUpdated, using the new form's id and name.
        val formTemplate = daos.formTemplateDao.findById(formTemplateId)
        analytics.trackFormUpdated(
            projectId,
            userId,
            taskId,
            formWithData.newForm.id,
            formWithData.newForm.name,
            formTemplateId,
            formTemplate?.name,
            formTemplate?.viewEditPermissions?.asString(),
        )

        if (subscriber.isSubscribed) {
            subscriber.onSuccess(formWithData.newForm)
        }
    }

    /**
     * Looks up the active TaskForm for `(taskId, formId)`, verifies via
     * [resolveFormAccess] that the caller is an admin or the link creator,
     * copies the TaskForm with fresh timestamps, and curates an op plus an
     * analytics callback.
     *
     * Emits `Unit` on success. Silently no-ops if the active TaskForm
     * was not found (the subscriber is never completed in that case). Throws
     * if access is denied.
     */
    private fun copyTaskFormWithTimestamp(
        taskFormDao: TaskFormDao,
        taskId: UUID,
        formId: UUID,
        projectUserDao: ProjectUserDao,
        userId: Long,
        curator: UiChangeAgent,
        formDao: FormDao,
        formTemplateDao: FormTemplateDao,
        analytics: AnalyticsTracker2,
        subscriber: SingleSubscriber<in Unit>,
    ) {
        val taskForm = taskFormDao.findActiveTaskFormFor(taskId, formId)
        if (taskForm != null) {
            // The role is looked up in the project stored on the existing link, not in a
            // caller-supplied project.
            val userProjectRole = projectUserDao.findUserRole(taskForm.projectId, userId)

            // For example, a non-admin user who created the link gets Allowed, while the same user
            // on someone else's link gets Denied.ForUserRole.
            val formAccess = resolveFormAccess(userProjectRole, isLinkCreator = taskForm.creatorUserId == userId)
            // A Denied verdict goes to PermissionGuard.throwDenied before any op or analytics call
            // is made.
            if (formAccess is PermissionGuard.PermissionCheck.Denied) {
                PermissionGuard.throwDenied(formAccess)
            }

            // Work and emission happen only for exactly Allowed, and any other verdict that is not
            // Denied falls through with nothing emitted.
            if (formAccess == PermissionGuard.PermissionCheck.Allowed) {
                val currentDate = DateTime.now()
                // copy keeps the link's id, task, form and creator and replaces only the two
                // timestamps, so the op re-sends the same link and does not create a new one.
                val refreshedTaskForm = taskForm.copy(createdAt = currentDate, updatedAt = currentDate)
                // The positional arguments follow buildTaskFormEntry's named order: resource,
                // class, acting user, and the current millis as the batch number.
                val refreshedTaskFormUiChange = ProjectResourceOp.CreateWithFile(
                    refreshedTaskForm,
                    TaskForm::class,
                    userId,
                    currentDate.millis,
                )

                curator.applyUiChange(refreshedTaskFormUiChange)

                // Analytics is skipped when the form no longer exists, but the refresh op has
                // already been applied and success is still emitted.
                val form = formDao.findById(formId)
                if (form != null) {
                    val formTemplate = formTemplateDao.findById(form.formTemplateId)
                    analytics.trackFormCopied(
                        taskForm.projectId,
                        userId,
                        taskId,
                        formId,
                        form.name,
                        form.formTemplateId,
                        formTemplate?.name,
                        formTemplate?.viewEditPermissions?.asString(),
                    )
                }

                if (subscriber.isSubscribed) {
                    subscriber.onSuccess(Unit)
                }
            }
        }
    }

    // -- Verdict (pure) ----------------------------------------------------

    fun resolveFormAccess(userRole: ProjectUserRole?, isLinkCreator: Boolean): PermissionGuard.PermissionCheck =
        when {
            // No role was found for the user
            userRole == null -> PermissionGuard.denyReason("userRole")
            // Because null is checked first, a user with no role is denied even when isLinkCreator
            // is true. Otherwise either admin role or link creation suffices on its own, and any
            // other role is denied with ADMIN reported as the role required.
            userRole.isAdmin() || isLinkCreator -> PermissionGuard.PermissionCheck.Allowed
            else -> PermissionGuard.PermissionCheck.Denied.ForUserRole(userRole, ProjectUserRole.ADMIN)
        }

    // -- Entry points ------------------------------------------------------

    fun addFormToTask(
        taskId: UUID,
        formId: UUID,
        formTemplateId: UUID,
        projectId: UUID,
        userId: Long,
        taskFormDao: TaskFormDao,
        formDao: FormDao,
        formTemplateDao: FormTemplateDao,
        analytics: AnalyticsTracker2,
        curator: UiChangeAgent,
    ): Single<Boolean> {
        // Single.create defers the body to subscription, and no scheduler is applied here, so the
        // DAO work runs on the subscribing thread.
        return Single.create { subscriber: SingleSubscriber<in Boolean> ->
            addFormToTaskIfMissing(
                taskFormDao,
                taskId,
                formId,
                curator,
                projectId,
                userId,
                formDao,
                formTemplateDao,
                formTemplateId,
                analytics,
                subscriber,
            )
        }
    }

    fun createFormFromTemplate(
        taskId: UUID,
        projectId: UUID,
        formName: String,
        formTemplateId: UUID,
        userId: Long,
        daos: DaosProvider,
        jsonAdapters: ModelJsonAdapters,
        analytics: AnalyticsTracker2,
        curator: UiChangeAgent,
    ): Single<Form> {
        return Single.create { subscriber: SingleSubscriber<in Form> ->
            createFormFromTemplateBody(
                formTemplateId,
                projectId,
                userId,
                formName,
                daos,
                jsonAdapters,
                taskId,
                curator,
                analytics,
                subscriber,
            )
        }
    }

    fun refreshTaskForm(
        taskId: UUID,
        formId: UUID,
        userId: Long,
        taskFormDao: TaskFormDao,
        formDao: FormDao,
        formTemplateDao: FormTemplateDao,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2,
    ): Single<Unit> {
        // The returned Single can end with neither success nor error, either when the link is
        // missing or when the verdict is neither Allowed nor Denied.
        return Single.create { subscriber: SingleSubscriber<in Unit> ->
            copyTaskFormWithTimestamp(
                taskFormDao,
                taskId,
                formId,
                projectUserDao,
                userId,
                curator,
                formDao,
                formTemplateDao,
                analytics,
                subscriber,
            )
        }
    }
}
