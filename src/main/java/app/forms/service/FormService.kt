/*
 * Runs form operations: duplicating a form, creating one from a template, editing its due date,
 * name, owner and start date, changing its status, deleting it, and checking the permissions these
 * need. Each operation returns an rx Single whose body runs only on subscription. The body looks
 * up the caller's project role and checks permission through computeFormStatusPermission,
 * computeStatusChangePermission or computeBasicPermission. If allowed, it builds a copied Form
 * with a new deviceUpdatedAt and hands a ProjectResourceOp to the UiChangeAgent. Every DAO and
 * helper comes in as an argument, and the object keeps no state between calls.
 */
package app.forms.service

import app.forms.UnpublishedFormTemplateException
import app.solsara.FormValidator
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import app.util.TextHelper
import events.ProjectResourceOp
import java.util.UUID
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.app.lib.TargetBackendResolver
import net.cydalio.app.models.lib.InvalidFormEntity
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormSectionDao
import net.cydalio.db.daos.FormSectionRecordDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.FormTemplateDao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Form
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.lib.FatForm
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.ViewEditPermissions
import net.cydalio.models.lib.isAdmin
import net.cydalio.models.lib.satisfies
import org.joda.time.DateTime
import org.joda.time.LocalDate
import rx.Single
import rx.SingleSubscriber

object FormService {
    /**
     * hasTemplateChanged is true when the original form's checksum differed from its template's
     * current checksum, so the copy did not keep the old checksum.
     */
    class DuplicateFormResult(val duplicatedFormID: UUID, val hasTemplateChanged: Boolean)

    /**
     * Nothing happens until the Single is subscribed. An unpublished or missing template, or a
     * project with no target backend, ends the Single with an error before anything is copied.
     */
    fun duplicateForm(
            fatForm: FatForm,
            currentUserId: Long,
            daosProvider: DaosProvider,
            projectRegionManager: TargetBackendResolver,
            twoLevelCache: TwoLevelCache,
            analytics: AnalyticsTracker2,
            jsonAdapters: ModelJsonAdapters,
            curator: UiChangeAgent
    ): Single<DuplicateFormResult> {
        return Single.create { s ->
            if (!isTemplatePublished(fatForm.form.formTemplateId, daosProvider.formTemplateDao)) {
                s.onError(UnpublishedFormTemplateException())
                return@create
            }

            // The backend is resolved from the source form's project, so the copy is placed
            // against the same project's backend.
            val targetBackend: TargetBackend? = projectRegionManager.findTargetBackend(fatForm.form.projectId)
            if (targetBackend == null) {
                s.onError(Throwable("targetBackend null"))
                return@create
            }

            // The form's checksum is kept only if the template has not changed since
            val shouldUseExistingChecksum = !hasTemplateChanged(fatForm.form, daosProvider)
            // copyFatForm returns both the new form and the changes that create it; those changes
            // take effect only once they are passed to the curator on the next line.
            val duplicatedFatFormResult = FormDuplicator.copyFatForm(fatForm, shouldUseExistingChecksum,
                    currentUserId, targetBackend, daosProvider, twoLevelCache, jsonAdapters)
            curator.applyUiChanges(duplicatedFatFormResult.newDataFromUi)

            val duplicatedFatForm = duplicatedFatFormResult.newForm

            // This query runs after applyUiChanges; moving it earlier would query before the
            // copy's changes were handed to the curator.
            val insertedInputs = daosProvider.formSectionRecordInputDao.findActiveInputsInForm(duplicatedFatForm.id)
            // Counts the inputs that carry a formula expression, e.g. 5 active inputs of which 2
            // have a non-null expression gives 2.
            val insertedFormulaCount = insertedInputs.filter { it.expression != null }.count()
            // false marks this analytics event as a duplication; createFormFromTemplate sends true
            // for the same event.
            val isCreated = false

            trackFormEvent(duplicatedFatForm, isCreated, insertedFormulaCount, analytics, currentUserId)

            // The flag reported is the inverse of shouldUseExistingChecksum, so it is true exactly
            // when hasTemplateChanged returned true.
            SubscriptionUtils.emitSuccess(s, DuplicateFormResult(duplicatedFatFormResult.newForm.id, !shouldUseExistingChecksum))
        }
    }

    /**
     * Returns true when the due date was changed and false when it already matched, including when
     * both are null. The permission check runs first, so a denied user gets an error even for an
     * unchanged date.
     */
    fun updateDueDate(
            toDueDate: LocalDate?,
            form: Form,
            userId: Long,
            curator: UiChangeAgent,
            formStatusDao: FormTemplateFormStatusDao,
            projectUserDao: ProjectUserDao,
            analytics: AnalyticsTracker2
    ): Single<Boolean> {
        return Single.create { singleSubscriber ->
            val hasBeenUpdated: Boolean

            val userRole = projectUserDao.findUserRole(form.projectId, userId)
            // Uses the metadata rule: the caller must be admin, owner or creator, and the form's
            // current status must be editable.
            val permission = computeFormStatusPermission(form, userId, formStatusDao, userRole,
                    this::computeProjectRoleLevelPermissionRequiredToEditFormMetaData)
            if (permission is PermissionCheck.Denied) PermissionGuard.throwDenied(permission)

            if (form.dueDate == toDueDate) {
                hasBeenUpdated = false
            } else {
                val deviceTimeNow = DateTime.now()
                // The device time in milliseconds doubles as the batch number of this
                // single-change operation.
                val uiId = deviceTimeNow.millis

                val updatedForm = form.copy(
                        deviceUpdatedAt = deviceTimeNow,
                        dueDate = toDueDate)

                // The operation carries both the old and the new form, so the curator receives the
                // before and after state of the change.
                val op = ProjectResourceOp.Update(form, updatedForm,
                        resourceClass = Form::class,
                        apiUserId = userId,
                        apiBatchNumber = uiId)

                curator.applyUiChange(op)
                hasBeenUpdated = true
            }

            // Success is emitted only while the subscriber is still subscribed, so a subscriber
            // that has already gone receives nothing.
            if (SubscriptionUtils.isSubscribed(singleSubscriber))
                singleSubscriber.onSuccess(hasBeenUpdated)
        }
    }

    /**
     * Computes the changed Form and applies it through the curator.
     */
    fun updateName(
            toName: String,
            form: Form,
            userId: Long,
            curator: UiChangeAgent,
            formStatusDao: FormTemplateFormStatusDao,
            projectUserDao: ProjectUserDao,
            analytics: AnalyticsTracker2
    ): Single<Boolean> {
        return Single.create { singleSubscriber ->
            val hasBeenUpdated: Boolean

            val userRole = projectUserDao.findUserRole(form.projectId, userId)
            val permission = computeFormStatusPermission(form, userId, formStatusDao, userRole,
                    this::computeProjectRoleLevelPermissionRequiredToEditFormMetaData)
            if (permission is PermissionCheck.Denied) PermissionGuard.throwDenied(permission)

            // Equality is tested before the length check, so resubmitting the current name returns
            // false without being validated.
            if (form.name == toName) {
                hasBeenUpdated = false
            } else {
                // A new name outside the 1 to 255 range allowed by TextHelper.isLengthInRange
                // throws InvalidFieldException, and nothing is applied.
                if (!TextHelper.isLengthInRange(toName, 1, 255)) {
                    throw InvalidFieldException()
                }

                val deviceTimeNow = DateTime.now()
                val uiId = deviceTimeNow.millis

                val updatedForm = form.copy(
                        name = toName,
                        deviceUpdatedAt = deviceTimeNow)

                val op = ProjectResourceOp.Update(form, updatedForm,
                        resourceClass = Form::class,
                        apiUserId = userId,
                        apiBatchNumber = uiId)

                curator.applyUiChange(op)
                hasBeenUpdated = true
            }

            if (SubscriptionUtils.isSubscribed(singleSubscriber))
                singleSubscriber.onSuccess(hasBeenUpdated)
        }
    }


    /**
     * Computes the changed Form and applies it through the curator.
     */
    fun updateOwner(
            toUserWithId: Long,
            form: Form,
            userId: Long,
            curator: UiChangeAgent,
            formStatusDao: FormTemplateFormStatusDao,
            projectUserDao: ProjectUserDao,
            analytics: AnalyticsTracker2
    ): Single<Boolean> {
        return Single.create { singleSubscriber ->
            val userRole = projectUserDao.findUserRole(form.projectId, userId)
            val permission = computeFormStatusPermission(form, userId, formStatusDao, userRole,
                    this::computeProjectRoleLevelPermissionRequiredToEditFormMetaData)
            // Permission is checked before comparing owners, so a denied caller fails even when
            // the owner would not change.
            if (permission is PermissionCheck.Denied) PermissionGuard.throwDenied(permission)

            val hasBeenUpdated: Boolean

            // Only a different owner id produces an update; assigning the current owner emits
            // false.
            if (form.ownerUserId != toUserWithId) {

                val deviceTimeNow = DateTime.now()
                val uiId = deviceTimeNow.millis

                val updatedForm = form.copy(
                        ownerUserId = toUserWithId,
                        deviceUpdatedAt = deviceTimeNow)

                val op = ProjectResourceOp.Update(form, updatedForm,
                        resourceClass = Form::class,
                        apiUserId = userId,
                        apiBatchNumber = uiId)

                curator.applyUiChange(op)
                hasBeenUpdated = true
            } else {
                hasBeenUpdated = false
            }

            if (SubscriptionUtils.isSubscribed(singleSubscriber))
                singleSubscriber.onSuccess(hasBeenUpdated)
        }
    }

    fun updateStartDate(
            toStartDate: org.joda.time.LocalDate,
            form: Form,
            userId: Long,
            curator: UiChangeAgent,
            formStatusDao: FormTemplateFormStatusDao,
            projectUserDao: ProjectUserDao,
            analytics: AnalyticsTracker2
    ): Single<Boolean> {

        // The local date becomes a DateTime at 12:00 in the default time zone. It is computed when
        // updateStartDate is called, not when the Single is subscribed.
        val toStartDateAsDateTime = DateTime(toStartDate.year, toStartDate.monthOfYear, toStartDate.dayOfMonth, 12, 0)

        return Single.create { singleSubscriber: SingleSubscriber<in Boolean> ->

            val userRole = projectUserDao.findUserRole(form.projectId, userId)
            val permission = computeFormStatusPermission(form, userId, formStatusDao, userRole,
                    this::computeProjectRoleLevelPermissionRequiredToEditFormMetaData)
            if (permission is PermissionCheck.Denied) PermissionGuard.throwDenied(permission)

            val hasBeenUpdated: Boolean

            // Joda DateTime equality compares the instant and the chronology, so a stored startAt
            // at the same instant in another zone counts as different and is rewritten.
            if (form.startAt == toStartDateAsDateTime) {
                hasBeenUpdated = false
            } else {

                val deviceTimeNow = DateTime.now()
                val uiId = deviceTimeNow.millis

                val copy = form.copy(
                        deviceUpdatedAt = deviceTimeNow,
                        startAt = toStartDateAsDateTime,
                        endAt = when (form.kind) {
                            // A single-day form keeps its end equal to its start, so both move
                            // together; other kinds keep their existing endAt.
                            FormKind.SINGLE_DAY -> toStartDateAsDateTime
                            else -> form.endAt
                        }
                )

                val op = ProjectResourceOp.Update<Form>(form, copy,
                        resourceClass = Form::class,
                        apiUserId = userId,
                        apiBatchNumber = uiId)

                curator.applyUiChange(op)

                hasBeenUpdated = true
            }

            if (SubscriptionUtils.isSubscribed(singleSubscriber))
                singleSubscriber.onSuccess(hasBeenUpdated)
        }

    }

    /**
     * Computes the changed Form and applies it through the curator.
     */
    fun transitionStatus(
            toStatus: FormTemplateFormStatus,
            form: Form,
            userId: Long,
            curator: UiChangeAgent,
            sectionDao: FormSectionDao,
            recordDao: FormSectionRecordDao,
            recordValueDao: FormSectionRecordValueDao,
            inputDao: FormSectionRecordInputDao,
            inputValueDao: FormSectionRecordInputValueDao,
            statusDao: FormTemplateFormStatusDao,
            projectUserDao: ProjectUserDao
    ): Single<List<InvalidFormEntity>> {
        return Single.create { singleSubscriber ->
            val userRole = projectUserDao.findUserRole(form.projectId, userId)
            // Despite its name, this holds the status the form is in now, looked up by its current
            // status id; it is passed as the status being left.
            val nextFormTemplateFormStatus = statusDao.findById(form.formTemplateFormStatusId)

            val permission = computeStatusChangePermission(userRole, nextFormTemplateFormStatus, toStatus, userId, form)
            // This test comes before the denial check, so even a caller without permission gets an
            // empty list when the form is already in the target status.
            val alreadyHasStatusCheck = form.formTemplateFormStatusId == toStatus.id
            // Form is already in the target status: no change is applied and an empty list is emitted
            if (alreadyHasStatusCheck) {
                if (SubscriptionUtils.isSubscribed(singleSubscriber))
                    singleSubscriber.onSuccess(listOf<InvalidFormEntity>())
                return@create
            }
            if (permission is PermissionCheck.Denied) PermissionGuard.throwDenied(permission)

            if (permission == PermissionCheck.Allowed) {
                // Validation runs only when the target status is not editable. Moving into an
                // editable status skips it and yields an empty list.
                val isFormInvalid = !toStatus.isEditable
                val result = if (isFormInvalid) {
                    FormValidator.validateForm(form.id, sectionDao, recordDao, recordValueDao, inputDao, inputValueDao)
                } else {
                    listOf()
                }

                // Any validation failure blocks the transition. The caller then receives the
                // invalid entities instead, and the status stays unchanged.
                if (result.isEmpty()) {
                    val deviceTimeNow = DateTime.now()
                    val uiId = deviceTimeNow.millis

                    val updatedForm = form.copy(
                            formTemplateFormStatusId = toStatus.id,
                            deviceUpdatedAt = deviceTimeNow)

                    val op = ProjectResourceOp.Update(form, updatedForm,
                            resourceClass = Form::class,
                            apiUserId = userId,
                            apiBatchNumber = uiId)

                    curator.applyUiChange(op)
                }

                if (SubscriptionUtils.isSubscribed(singleSubscriber))
                    singleSubscriber.onSuccess(result)
            }
        }
    }

    /**
     * Builds a new form from the template with FormDuplicator.createForm, applies the resulting
     * changes through the curator and emits the new Form. This method runs no permission or
     * publication check of its own.
     */
    fun createFormFromTemplate(
            formTemplateId: UUID,
            projectId: UUID,
            userId: Long,
            formName: String,
            daosProvider: DaosProvider,
            analytics: AnalyticsTracker2,
            jsonAdapters: ModelJsonAdapters,
            curator: UiChangeAgent
    ): Single<Form> {
        return Single.create { singleSubscriber ->

            val formTemplateEncapsulation = FormDuplicator.createForm(
                    formTemplateId = formTemplateId,
                    projectId = projectId,
                    userId = userId,
                    formName = formName,
                    daos = daosProvider,
                    jsonAdapters = jsonAdapters)

            curator.applyUiChanges(formTemplateEncapsulation.newDataFromUi)

            val form = formTemplateEncapsulation.newForm
            val isCreated = true
            // The inputs are read back after the changes are applied, and the formula count is
            // taken from them as in duplicateForm.
            val insertedInputs = daosProvider.formSectionRecordInputDao.findActiveInputsInForm(form.id)
            val insertedFormulaCount = insertedInputs.filter { it.expression != null }.count()

            trackFormEvent(form, isCreated, insertedFormulaCount, analytics, userId)

            if (SubscriptionUtils.isSubscribed(singleSubscriber))
                singleSubscriber.onSuccess(form)
        }
    }

    /**
     * Computes the changed Form and applies it through the curator.
     */
    fun deleteForm(
            form: Form,
            userId: Long,
            projectUserDao: ProjectUserDao,
            curator: UiChangeAgent
    ): Single<Unit> {
        return Single.create { singleSubscriber ->

            val userRole = projectUserDao.findUserRole(form.projectId, userId)
            // Deletion requires the admin role, unlike the metadata edits, which also allow the
            // owner or creator.
            val permission = computeBasicPermission(userRole)
            if (permission is PermissionCheck.Denied) PermissionGuard.throwDenied(permission)

            val deviceTimeNow = DateTime.now()

            // deletedAt and the batch number come from the same device time, so both record the
            // same instant.
            val updatedForm = form.copy(
                    deletedAt = deviceTimeNow
            )

            // The form is kept with deletedAt set and its deletion is queued; the record is
            // marked, not removed.
            val op = ProjectResourceOp.Delete(
                    resource = updatedForm,
                    resourceClass = Form::class,
                    apiUserId = userId,
                    apiBatchNumber = deviceTimeNow.millis)

            curator.applyUiChange(op)

            // Emits Unit only while still subscribed; an ended subscription gets no signal even
            // though the delete was applied.
            if (SubscriptionUtils.isSubscribed(singleSubscriber)) singleSubscriber.onSuccess(Unit)
        }
    }

    private fun hasTemplateChanged(
            form: Form,
            daos: DaosProvider
    ): Boolean {
        val formTemplate = daos.formTemplateDao.findById(form.formTemplateId)
        // Returns true only when the template exists, has a checksum and that checksum differs
        // from the form's. A missing template or a null template checksum yields false.
        return formTemplate?.checksum?.let { it != form.checksum } == true
    }

    /**
     * Assembles a Form from explicit values. It defaults the id to a random UUID and the optional
     * timestamps, sequence number and due date to null, and does no lookups or checks.
     */
    fun buildForm(
            newFormId: UUID = UUID.randomUUID(),
            name: String,
            sequenceNumber: Long? = null,
            kind: FormKind,
            checksum: String,
            formTemplateId: UUID,
            formTemplateFormStatusId: UUID,
            projectId: UUID,
            creatorUserId: Long,
            lastEditorUserId: Long,
            ownerUserId: Long,
            createdAt: DateTime? = null,
            updatedAt: DateTime? = null,
            deviceCreatedAt: DateTime,
            deviceUpdatedAt: DateTime,
            startAt: DateTime? = null,
            endAt: DateTime? = null,
            deletedAt: DateTime? = null,
            dueDate: org.joda.time.LocalDate? = null,
            viewEditPermissions: ViewEditPermissions?,
            type: FormType
    ): Form {
        val duplicateForm = Form(
                id = newFormId,
                name = name,
                sequenceNumber = sequenceNumber,
                kind = kind,
                checksum = checksum,
                formTemplateId = formTemplateId,
                formTemplateFormStatusId = formTemplateFormStatusId,
                projectId = projectId,
                creatorUserId = creatorUserId,
                lastEditorUserId = lastEditorUserId,
                ownerUserId = ownerUserId,
                createdAt = createdAt,
                updatedAt = updatedAt,
                deviceCreatedAt = deviceCreatedAt,
                deviceUpdatedAt = deviceUpdatedAt,
                startAt = startAt,
                endAt = endAt,
                dueDate = dueDate,
                viewEditPermissions =viewEditPermissions,
                deletedAt = deletedAt,
                type = type
        )

        return duplicateForm
    }

    fun computeStatusChangePermission(currentUserRole: ProjectUserRole, fromStatus: FormTemplateFormStatus?, toStatus: FormTemplateFormStatus, userId: Long, form: Form): PermissionCheck {
        // Decides whether the caller may move the form from fromStatus to toStatus. When there is
        // no current status, only an admin may move the form.
        return if (fromStatus == null) {
            // No status to move the form out of
            PermissionGuard.requireAdmin(currentUserRole)
        } else {
            // The role must meet both the role the target status requires to bring a form in and
            // the role the current status requires to take it out.
            val hasAcceptableRole = currentUserRole.satisfies(toStatus.roleToBringFormIntoStatus, fromStatus.roleToTakeFormOutOfStatus)
            // Admins pass regardless of authorship; anyone else must be the form's creator or
            // owner.
            val isAuthor = currentUserRole.isAdmin() || userId == form.creatorUserId || userId == form.ownerUserId

            // The role must allow moving the form between both statuses, and the user must be an admin, the creator or the owner
            val permission = if (hasAcceptableRole && isAuthor) {
                PermissionCheck.Allowed
            } else {
                // Any denial is reported as a role problem with ADMIN as the required role, even
                // when the role matched and only authorship failed.
                PermissionCheck.Denied.ForUserRole(currentUserRole, ProjectUserRole.ADMIN)
            }
            permission
        }
    }

    /**
     * computeRolePermission and computeRoleOverridePermission both delegate to
     * requireAdminOrMember, while computeBasicPermission demands admin.
     */
    fun computeRolePermission(projectUserRole: ProjectUserRole) = PermissionGuard.requireAdminOrMember(projectUserRole)

    fun computeBasicPermission(projectUserRole: ProjectUserRole) = PermissionGuard.requireAdmin(projectUserRole)
    fun computeRoleOverridePermission(projectUserRole: ProjectUserRole) = PermissionGuard.requireAdminOrMember(projectUserRole)

    /**
     * Two-stage check: the supplied project-role rule runs first and its denial is returned
     * unchanged. Only then is the form's current status checked for editability, which can deny
     * even an admin.
     */
    fun computeFormStatusPermission(form: Form,
                                    userId: Long,
                                    formStatusDao: FormTemplateFormStatusDao,
                                    roleInProject: ProjectUserRole,
                                    projectRoleLevelPermissionComputer: (Form, Long, ProjectUserRole) -> PermissionCheck): PermissionCheck {

        // Editability belongs to the status record and is looked up through the DAO by the form's
        // status id.
        fun isAllowedToEditFormStatus(formStatusId: UUID): Boolean {
            return formStatusDao.findEditableStatusForId(formStatusId)
        }

        val permissionCheck = projectRoleLevelPermissionComputer(form, userId, roleInProject)
        if (permissionCheck is PermissionCheck.Denied) return permissionCheck

        // Only forms in an editable status can be edited
        return if (isAllowedToEditFormStatus(form.formTemplateFormStatusId)) {
            PermissionCheck.Allowed
        } else {
            // A non-editable status is reported with the fixed reason "Form is submitted",
            // whatever that status is called.
            PermissionCheck.Denied.ForReason("Form is submitted")
        }
    }

    /**
     * Rule for editing name, dates and owner: admin, owner or creator only. Others are denied with
     * ADMIN as the required role.
     */
    fun computeProjectRoleLevelPermissionRequiredToEditFormMetaData(form: Form, userId: Long, role: ProjectUserRole): PermissionCheck {
        return when {
            role.isAdmin() || userId == form.ownerUserId || userId == form.creatorUserId -> PermissionCheck.Allowed
            else -> PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
        }
    }

    /**
     * Rule for editing form content: the same as for metadata, except that a form whose
     * viewEditPermissions is ALL_USERS lets any caller through.
     */
    fun computeProjectRoleLevelPermissionRequiredToEditFormNonMetaData(form: Form, userId: Long, role: ProjectUserRole): PermissionCheck {
        return when {
            form.viewEditPermissions == ViewEditPermissions.ALL_USERS || userId == form.ownerUserId || userId == form.creatorUserId || role.isAdmin() -> PermissionCheck.Allowed
            else -> PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
        }
    }

    /**
     * Runs executable only after the form is found, the non-metadata rule passes and the form's
     * status is editable, then emits its result. It runs inside the subscription, so a failure in
     * executable follows the Single's error path.
     */
    fun <T> runWithFormPermission(
            formId: UUID,
            projectId: UUID,
            userId: Long,
            projectUserDao: ProjectUserDao,
            formDao: FormDao,
            formStatusDao: FormTemplateFormStatusDao,
            analytics: AnalyticsTracker2,
            executable: () -> T
    ): Single<T> {
        return Single.create { singleSubscriber ->
            val form = formDao.findById(formId)
            // A missing form is turned into a denial instead of being looked up further, so no
            // role query happens for it.
            val permission = if (form == null) {
                PermissionGuard.denyReason("Form")
            } else {
                val roleInProject = projectUserDao.findUserRole(projectId, userId)
                computeFormStatusPermission(form, userId, formStatusDao, roleInProject, this::computeProjectRoleLevelPermissionRequiredToEditFormNonMetaData)
            }

            if (permission is PermissionCheck.Denied) PermissionGuard.throwDenied(permission)

            if (permission == PermissionCheck.Allowed) {
                val result = executable()
                if (SubscriptionUtils.isSubscribed(singleSubscriber))
                    singleSubscriber.onSuccess(result)
            }
        }
    }

    /**
     * A form template counts as published only when it exists and its publishedAt is set.
     */
    private fun isTemplatePublished(
            formTemplateId: UUID,
            formTemplateDao: FormTemplateDao
    ): Boolean {
        return formTemplateDao.findById(formTemplateId)?.publishedAt != null
    }

    /**
     * Sends the form-created event for both creation and duplication, with isFormCreated telling
     * them apart. calcColCount receives the formula-input count and totalRowEnabled is always
     * false.
     */
    private fun trackFormEvent(form: Form,
                               isFormCreated: Boolean,
                               calcColCount: Int,
                               analytics: AnalyticsTracker2,
                               userId: Long) {
        analytics.trackFormCreatedDetailed(
                isFormCreated = isFormCreated,
                formId = form.id,
                formName = form.name,
                projectId = form.projectId,
                creatorUserId = form.creatorUserId,
                assigneeUserId = form.ownerUserId,
                totalRowEnabled = false,
                calcColCount = calcColCount,
                userId = userId,
                formType = form.type
        )
    }

}
