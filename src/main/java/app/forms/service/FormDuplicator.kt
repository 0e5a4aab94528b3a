/*
 * Builds new forms as ordered lists of sync changes, either fresh from a form template or as a
 * copy of an existing FatForm. Both public entry points check the user's project role, load the
 * template, and call buildTemplateTree, which puts the active template sections, records and
 * inputs in order and rejects a template whose checksum does not match. The walk then creates the
 * form, one section per template section, one record per template record and one input per
 * template input. Each creation goes onto a single LinkedList, so a parent's change always comes
 * before its children's. Copying also maps source ids to new ids so that record values and input
 * values can be re-attached, and both paths return the changes with the new form in
 * FormWithDataFromUi.
 */
package app.forms.service

import events.FillablePdfFormSync
import events.ProjectResourceOp
import events.SyncChange
import forms.FillablePdfAttachmentService
import forms.FormDataTypeValueEditor
import forms.FormRecordInputs
import forms.FormRecordValues
import forms.FormSectionFactory
import forms.FormSectionRecordFactory
import forms.FormSectionRecordInputFactory
import app.markup2.FileCacheLoader
import app.markup2.FormAssembler
import app.markup2.PermissionGuard
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.exceptions.ChecksumMismatchException
import net.cydalio.app.exceptions.NoActiveFormStatusFoundException
import net.cydalio.app.exceptions.NoFormTemplateFoundException
import net.cydalio.app.exceptions.NullChecksumException
import net.cydalio.app.lib.FormChecksumComputer
import net.cydalio.app.lib.FormSnapshot
import net.cydalio.app.lib.ModelJsonAdapters
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.Form
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormSection
import net.cydalio.models.FormSectionRecord
import net.cydalio.models.FormSectionRecordInput
import net.cydalio.models.FormSectionRecordInputValue
import net.cydalio.models.FormSectionRecordValue
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateSection
import net.cydalio.models.FormTemplateSectionRecord
import net.cydalio.models.FormTemplateSectionRecordInput
import net.cydalio.models.lib.FatForm
import net.cydalio.models.lib.FatFormHelpers
import net.cydalio.models.lib.FormInputEntityType
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.clone
import org.joda.time.DateTime
import app.util.CacheKeys
import java.util.LinkedList
import java.util.UUID

/**
 * Holds no fields of its own; every method gets its DAOs and JSON adapters as parameters, so
 * nothing is shared between calls except what those collaborators hold.
 */
object FormDuplicator {
    // assemble a form template tree with ordered components and verify its checksum
    private fun buildTemplateTree(
        template: FormTemplate,
        daos: DaosProvider,
        jsonAdapters: ModelJsonAdapters
    ): FormAssembler.Result<FormTemplate, FormTemplateSection, FormTemplateSectionRecord, FormTemplateSectionRecordInput> {
        // All three lists are fetched by the template id and hold only active rows, so inactive
        // sections, records or inputs never reach the assembler or the new form.
        val allSections = daos.formTemplateSectionDao.findActiveFormTemplateSectionsIn(template.id)
        val isPdf = template.isPDFFormTemplate()
        val allRecords = daos.formTemplateSectionRecordDao.findActiveFormTemplateSectionRecordsIn(template.id)
        val allRecordInputs = daos.formTemplateSectionRecordInputDao.findActiveFormTemplateSectionRecordInputsIn(template.id)
        // TemplateComponentAdapter tells the assembler how to read ordinals, ids and parent ids
        // from template entities, and how to get the stored checksum and serialize the tree for
        // comparison.
        val result = FormAssembler.assemble(
            FormAssembler.Data(template, isPdf, allSections, allRecords, allRecordInputs),
            TemplateComponentAdapter(),
            jsonAdapters
        )
        // verify form template integrity
        if (!result.checksumMatches) {
            // Throwing here stops the caller before any change is built, so a template whose
            // assembled tree disagrees with its stored checksum yields no partial form.
            throw ChecksumMismatchException();
        }
        // The result carries the ordered sections plus maps from section id to ordered records and
        // from record id to ordered inputs, which the callers walk in that nesting.
        return result
    }

    // create a new form from a form template
    private fun createFormFromTemplate(
        newFormId: UUID,
        formTemplate: FormTemplate,
        userId: Long,
        formName: String,
        daos: DaosProvider,
        jsonAdapters: ModelJsonAdapters
    ): FormWithDataFromUi {
        // pick the first active form status on creation
        val initialFormStatus = daos.formTemplateFormStatusDao.findActiveFormStatusWithFirstOrdinalIn(formTemplate.id)
            ?: throw NoActiveFormStatusFoundException();

        // One timestamp is taken once and reused for every device time and as apiBatchNumber
        // (now.millis), so all changes of one creation share the same batch number.
        val now = DateTime.now()
        // overwrite time to always be at noon on the current day
        val startDate = DateTime(now.year, now.monthOfYear, now.dayOfMonth, 12, 0)

        // Order matters: the form change is added first, then each section followed by its records
        // and each record followed by its inputs and values.
        val changeList = LinkedList<SyncChange>()
        // Only TIME_RANGE and SINGLE_DAY forms get dates, and both start and end are the same noon
        // value; every other kind starts with null dates.
        val (finalStartDate, finalEndDate) = when (formTemplate.kind) {
            FormKind.TIME_RANGE, FormKind.SINGLE_DAY -> Pair(startDate, startDate)
            else -> Pair(null, null)
        }

        // create form from form template
        val newForm = FormService.buildForm(
            newFormId = newFormId,
            name = formName,
            kind = formTemplate.kind,
            checksum = formTemplate.checksum ?: throw NullChecksumException(),
            formTemplateId = formTemplate.id,
            formTemplateFormStatusId = initialFormStatus.id,
            projectId = formTemplate.projectId,
            creatorUserId = userId,
            lastEditorUserId = userId,
            ownerUserId = userId,
            deviceCreatedAt = now,
            deviceUpdatedAt = now,
            startAt = finalStartDate,
            endAt = finalEndDate,
            viewEditPermissions = formTemplate.viewEditPermissions,
            type = formTemplate.type
        )
        // The creating user becomes creator, last editor and owner of the new form, and its status
        // is the template's first active status looked up above.
        changeList.add(
            ProjectResourceOp.CreateWithFile(
                resource = newForm,
                resourceClass = Form::class,
                apiUserId = userId,
                apiBatchNumber = now.millis
            )
        )

        // Built after the form change is queued; a checksum mismatch still throws before anything
        // is returned, because changeList is only handed out at the end.
        val formTreeResult =
            buildTemplateTree(formTemplate, daos, jsonAdapters)
        // look up the data types referenced by the template's record inputs
        val defaultableInputDataTypeIds = formTreeResult.recordInputs
            .mapNotNull { it.formDataTypeId }
            .toSet()
        // The result is indexed by data type id below; an id with no row there simply yields null
        // and means no defaults.
        val formDataTypesThatCanHaveDefaults = daos.formDataTypeDao
            .findDataTypesWithId(defaultableInputDataTypeIds)

        // Sections are visited in the assembler's order, and each new section keeps the template
        // section's ordinal and id as its link.
        formTreeResult.orderedFormSections.forEach { formTemplateSection ->
            val newFormSection = FormSectionFactory.create(
                name = formTemplateSection.name,
                description = formTemplateSection.description,
                ordinal = formTemplateSection.ordinal,
                formId = newForm.id,
                formTemplateSectionId = formTemplateSection.id,
                projectId = formTemplateSection.projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )

            changeList.add(
                ProjectResourceOp.CreateWithFile(
                    resource = newFormSection,
                    resourceClass = FormSection::class,
                    apiUserId = userId,
                    apiBatchNumber = now.millis
                )
            )

            // A template section with no active records produces only the section change.
            val records = formTreeResult.sectionIdToOrderedRecords[formTemplateSection.id] ?: emptyList()
            // Per record, recordInputs collects the new inputs and hasDefaultInput remembers
            // whether any of them qualifies for defaults, so the default values are built once per
            // record after all its inputs exist.
            records.forEach { formTemplateSectionRecord ->
                val recordInputs = ArrayList<FormSectionRecordInput>()
                var hasDefaultInput = false

                // The record copies min and max values from the template record; its maxValues is
                // what the default check below compares against.
                val newFormSectionRecord = FormSectionRecordFactory.create(
                    name = formTemplateSectionRecord.name,
                    ordinal = formTemplateSectionRecord.ordinal,
                    minValues = formTemplateSectionRecord.minValues,
                    maxValues = formTemplateSectionRecord.maxValues,
                    formSectionId = newFormSection.id,
                    formTemplateSectionRecordId = formTemplateSectionRecord.id,
                    projectId = formTemplateSectionRecord.projectId,
                    creatorUserId = userId,
                    lastEditorUserId = userId,
                    deviceCreatedAt = now,
                    deviceUpdatedAt = now
                )

                changeList.add(
                    ProjectResourceOp.CreateWithFile(
                        resource = newFormSectionRecord,
                        resourceClass = FormSectionRecord::class,
                        apiUserId = userId,
                        apiBatchNumber = now.millis
                    )
                )

                // A record with no active inputs gets no input changes, no PDF record value and no
                // defaults.
                val formTemplateInputs =
                    formTreeResult.recordIdToOrderedRecordInputs[formTemplateSectionRecord.id] ?: emptyList()
                // Inputs are created in template order and each gets a change queued right after
                // its record's change.
                formTemplateInputs.forEach { formTemplateSectionRecordInput ->
                    val newFormSectionRecordInput = FormSectionRecordInputFactory.createFormSectionRecordInput(
                        ordinal = formTemplateSectionRecordInput.ordinal,
                        minValues = formTemplateSectionRecordInput.minValues,
                        maxValues = formTemplateSectionRecordInput.maxValues,
                        kind = formTemplateSectionRecordInput.kind,
                        formDataTypeId = formTemplateSectionRecordInput.formDataTypeId,
                        entityType = formTemplateSectionRecordInput.entityType,
                        formSectionRecordId = newFormSectionRecord.id,
                        formTemplateSectionRecordInputId = formTemplateSectionRecordInput.id,
                        defaultEntityId = formTemplateSectionRecordInput.defaultEntityId,
                        projectId = formTemplateSectionRecordInput.projectId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now,
                        expression = formTemplateSectionRecordInput.expression,
                        summaryExpression = formTemplateSectionRecordInput.summaryExpression
                    )
                    // Kept so createChangesFromInputs sees every input of this record, not just
                    // the one that triggered defaults.
                    recordInputs.add(newFormSectionRecordInput)

                    changeList.add(
                        ProjectResourceOp.CreateWithFile(
                            resource = newFormSectionRecordInput,
                            resourceClass = FormSectionRecordInput::class,
                            apiUserId = userId,
                            apiBatchNumber = now.millis
                        )
                    )

                    // A null formDataTypeId or an id missing from the fetched map gives null,
                    // which the elvis below treats as no default.
                    val formDataType = formDataTypesThatCanHaveDefaults[newFormSectionRecordInput.formDataTypeId]
                    // if the data type on the record input has a default and the record
                    // allows a single value, then create the default values
                    if ((formDataType?.hasDefault ?: false) && newFormSectionRecord.maxValues == 1) {
                        // One qualifying input is enough; the flag is never reset within the
                        // record, and records with maxValues other than 1 never qualify.
                        hasDefaultInput = true
                    }
                    // One record value change is added per fillable PDF attachment input, so a
                    // record with two such inputs gets two record values, queued right after the
                    // input's own change.
                    if (formTemplateSectionRecordInput.entityType == FormInputEntityType.FILLABLE_PDF_FORM_ATTACHMENT) {
                        changeList.add(
                            FormRecordValues.createRecordValue(
                                sectionRecordId = newFormSectionRecord.id,
                                projectId = newFormSectionRecord.projectId,
                                userId = userId
                            )
                        )
                    }
                }
                // Runs only after the input loop, because the default values are derived from the
                // full list of this record's new inputs.
                if (hasDefaultInput) {
                    val formSectionRecord = newFormSectionRecord
                    val result = FormRecordValues.createChangesFromInputs(
                        recordId = formSectionRecord.id,
                        projectId = formSectionRecord.projectId,
                        userId = userId,
                        formDataTypeDao = daos.formDataTypeDao,
                        formSectionRecordInputs = recordInputs
                    )

                    // Only the changes are taken from the result and appended after all of this
                    // record's input changes.
                    changeList.addAll(result.newDataFromUiList)
                }
            }
        }
        // The caller receives the change list in creation order together with the new form.
        return FormWithDataFromUi(changeList, newForm)
    }

    // creates a form by walking through its form template.
    fun createForm(
        newFormId: UUID = UUID.randomUUID(),
        formTemplateId: UUID,
        projectId: UUID,
        userId: Long,
        formName: String,
        daos: DaosProvider,
        jsonAdapters: ModelJsonAdapters
    ): FormWithDataFromUi {
        // verify user has proper permissions for this action
        PermissionGuard.run { FormService.computeRolePermission(daos.projectUserDao.findUserRole(projectId, userId)).throwIfDenied() }

        // requireTemplate turns a missing template or one without checksum into exceptions before
        // the project check runs.
        val formTemplate = daos.formTemplateDao
            .findById(formTemplateId)
            .requireTemplate()
        // A template that belongs to another project is reported with the same exception as a
        // template that does not exist.
        if (formTemplate.projectId != projectId) {
            throw NoFormTemplateFoundException()
        }

        // The permission check uses computeRolePermission for creation, while copyFatForm uses
        // computeRoleOverridePermission.
        return createFormFromTemplate(newFormId, formTemplate, userId, formName, daos, jsonAdapters)
    }

    /**
     * Extension on a nullable template: a null receiver throws NoFormTemplateFoundException, a
     * null checksum throws NullChecksumException, and otherwise the now non-null template is
     * returned.
     */
    private fun FormTemplate?.requireTemplate(): FormTemplate {
        this ?: throw NoFormTemplateFoundException()
        if (this.checksum == null) {
            throw NullChecksumException()
        }
        return this
    }

    /**
     * Copies a form by walking its current template rather than the source form's own structure;
     * source items are matched to template items by their template ids. Record values are copied
     * when copyValues is set or the source is a PDF form, and input values only when copyValues is
     * set.
     */
    fun copyFatForm(
        fatForm: FatForm,
        copyValues: Boolean,
        currentUserId: Long,
        targetBackend: TargetBackend,
        daos: DaosProvider,
        twoLevelCache: TwoLevelCache,
        jsonAdapters: ModelJsonAdapters
    ): FormWithDataFromUi {
        // The project id used for the role check is the source form's project, not one given by
        // the caller.
        val copyFromForm = fatForm.form
        PermissionGuard.run { FormService.computeRoleOverridePermission(daos.projectUserDao.findUserRole(copyFromForm.projectId, currentUserId)).throwIfDenied() }
        // The template comes from the source form's templateId, so a copy follows today's template
        // and any removed template parts are left out.
        val formTemplate = daos.formTemplateDao
            .findById(copyFromForm.formTemplateId)
            .requireTemplate()

        // The same integrity check as for creation runs before anything is queued, so a
        // mismatching template stops the copy.
        val formTreeResult = buildTemplateTree(formTemplate, daos, jsonAdapters)
        // Maps each source id (form, section, record, input, record value) to the id of its new
        // counterpart, and the value loops below use it to re-attach values. A template item
        // without a source counterpart stores its new id under the null key, and each such item
        // overwrites the last.
        val formTemplateToFormSectionMap = mutableMapOf<UUID?, UUID?>()

        // The copy starts at the template's first active status, not at the source form's status.
        val initialFormStatus = daos.formTemplateFormStatusDao.findActiveFormStatusWithFirstOrdinalIn(formTemplate.id)
            ?: throw NoActiveFormStatusFoundException()

        val now = DateTime.now()
        // overwrite time to always be at noon on the current day
        val startDate = DateTime(now.year, now.monthOfYear, now.dayOfMonth, 12, 0)

        val changeList = LinkedList<SyncChange>()
        // Dates are reset like a new form: noon today for TIME_RANGE and SINGLE_DAY, null
        // otherwise; the source dates are not carried over.
        val (finalStartDate, finalEndDate) = when (formTemplate.kind) {
            FormKind.TIME_RANGE, FormKind.SINGLE_DAY -> Pair(startDate, startDate)
            else -> Pair(null, null)
        }

        // Name, owner and dueDate come from the source form; id, creator, editor, status, dates
        // and permissions are new or taken from the template.
        val newForm = FormService.buildForm(
            newFormId = UUID.randomUUID(),
            name = copyFromForm.name,
            kind = formTemplate.kind,
            checksum = formTemplate.checksum ?: throw NullChecksumException(),
            formTemplateId = formTemplate.id,
            formTemplateFormStatusId = initialFormStatus.id,
            projectId = formTemplate.projectId,
            creatorUserId = currentUserId,
            lastEditorUserId = currentUserId,
            ownerUserId = copyFromForm.ownerUserId,
            deviceCreatedAt = now,
            deviceUpdatedAt = now,
            startAt = finalStartDate,
            endAt = finalEndDate,
            dueDate = copyFromForm.dueDate,
            // we copy over the current template values, not the form values
            viewEditPermissions = formTemplate.viewEditPermissions,
            type = formTemplate.type
        )
        // Registers the form itself, so a value whose ids point at the source form id could also
        // be mapped.
        formTemplateToFormSectionMap[copyFromForm.id] = newForm.id

        // The form change is queued first so later changes can refer to the new form id.
        changeList.add(
            ProjectResourceOp.CreateWithFile(
                resource = newForm,
                resourceClass = Form::class,
                apiUserId = currentUserId,
                apiBatchNumber = now.millis
            )
        )
        formTreeResult.orderedFormSections.forEach { formTemplateSection ->
            val existingFormSection = fatForm.orderedFormSections
                .firstOrNull { it.formTemplateSectionId == formTemplateSection.id }
            val newFormSection = FormSectionFactory.create(
                name = formTemplateSection.name,
                description = formTemplateSection.description,
                ordinal = formTemplateSection.ordinal,
                formId = newForm.id,
                formTemplateSectionId = formTemplateSection.id,
                projectId = formTemplateSection.projectId,
                creatorUserId = currentUserId,
                lastEditorUserId = currentUserId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            )
            // The key is null when no source section matched, which feeds the null-key entry
            // described for the id map.
            formTemplateToFormSectionMap[existingFormSection?.id] = newFormSection.id

            changeList.add(
                ProjectResourceOp.CreateWithFile(
                    resource = newFormSection,
                    resourceClass = FormSection::class,
                    apiUserId = currentUserId,
                    apiBatchNumber = now.millis
                )
            )

            val records = formTreeResult.sectionIdToOrderedRecords[formTemplateSection.id] ?: emptyList()
            // Each template record is matched in the source by template record id, but only among
            // the records of the matched source section.
            records.forEach { formTemplateSectionRecord ->
                val existingFormSectionRecord = fatForm.sectionIdToOrderedRecords[existingFormSection?.id]
                    ?.firstOrNull { it.formTemplateSectionRecordId == formTemplateSectionRecord.id }
                val newFormSectionRecord = FormSectionRecordFactory.create(
                    name = formTemplateSectionRecord.name,
                    ordinal = formTemplateSectionRecord.ordinal,
                    minValues = formTemplateSectionRecord.minValues,
                    maxValues = formTemplateSectionRecord.maxValues,
                    formSectionId = newFormSection.id,
                    formTemplateSectionRecordId = formTemplateSectionRecord.id,
                    projectId = formTemplateSectionRecord.projectId,
                    creatorUserId = currentUserId,
                    lastEditorUserId = currentUserId,
                    deviceCreatedAt = now,
                    deviceUpdatedAt = now
                )

                // This mapping is what lets copied record values and input values point at the new
                // record.
                formTemplateToFormSectionMap[existingFormSectionRecord?.id] = newFormSectionRecord.id

                changeList.add(
                    ProjectResourceOp.CreateWithFile(
                        resource = newFormSectionRecord,
                        resourceClass = FormSectionRecord::class,
                        apiUserId = currentUserId,
                        apiBatchNumber = now.millis
                    )
                )

                val formTemplateInputs =
                    formTreeResult.recordIdToOrderedRecordInputs[formTemplateSectionRecord.id] ?: emptyList()

                // Source inputs are looked up under the matched source record's id; their ids map
                // to the new inputs so input values can find them later.
                formTemplateInputs.forEach inputs@{ formTemplateSectionRecordInput ->
                    val existingFormSectionRecordInput = fatForm.recordIdToOrderedRecordInputs[existingFormSectionRecord?.id]
                        ?.firstOrNull { it.formTemplateSectionRecordInputId == formTemplateSectionRecordInput.id }
                    val newFormSectionRecordInput = FormSectionRecordInputFactory.createFormSectionRecordInput(
                        ordinal = formTemplateSectionRecordInput.ordinal,
                        minValues = formTemplateSectionRecordInput.minValues,
                        maxValues = formTemplateSectionRecordInput.maxValues,
                        kind = formTemplateSectionRecordInput.kind,
                        formDataTypeId = formTemplateSectionRecordInput.formDataTypeId,
                        entityType = formTemplateSectionRecordInput.entityType,
                        formSectionRecordId = newFormSectionRecord.id,
                        formTemplateSectionRecordInputId = formTemplateSectionRecordInput.id,
                        defaultEntityId = formTemplateSectionRecordInput.defaultEntityId,
                        projectId = formTemplateSectionRecordInput.projectId,
                        creatorUserId = currentUserId,
                        lastEditorUserId = currentUserId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now,
                        expression = formTemplateSectionRecordInput.expression,
                        summaryExpression = formTemplateSectionRecordInput.summaryExpression
                    )
                    formTemplateToFormSectionMap[existingFormSectionRecordInput?.id] = newFormSectionRecordInput.id

                    changeList.add(
                        ProjectResourceOp.CreateWithFile(
                            resource = newFormSectionRecordInput,
                            resourceClass = FormSectionRecordInput::class,
                            apiUserId = currentUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                }
                // PDF forms get their record values copied even when copyValues is false, but
                // without copyValues the input values below are still skipped.
                if (copyValues || copyFromForm.isPDFForm) {
                      // record values of PDF forms are always copied
                      fatForm.recordIdToRecordValues[existingFormSectionRecord?.id]?.forEach { recordValue ->
                          val newRecordValue = recordValue.clone(
                              currentUserId = currentUserId,
                              currentDateTime = now,
                              newFormSectionRecordId = newFormSectionRecord.id
                          )
                          formTemplateToFormSectionMap[recordValue.id] = newRecordValue.id

                          changeList.add(
                              ProjectResourceOp.CreateWithFile(
                                  resource = newRecordValue,
                                  resourceClass = FormSectionRecordValue::class,
                                  apiUserId = currentUserId,
                                  apiBatchNumber = now.millis
                              )
                          )
                      }
                }
            }
        }

        // All input values are rebuilt only from here, after every section, record, input and
        // record value has been mapped, because they look up new ids by source ids.
        if (copyValues) {
            // Floorplan values reuse the same floorplan id; only the link between input and record
            // value is newly created.
            fatForm.floorplanValues.forEach { valueWithData ->
                val sectionRecordInputId = formTemplateToFormSectionMap[valueWithData.recordInputId]
                val sectionRecordValueId = formTemplateToFormSectionMap[valueWithData.recordValueId]
                // A value whose input or record value has no new counterpart, for example because
                // its template input is no longer active, is dropped without error.
                if (sectionRecordInputId != null && sectionRecordValueId != null) {
                    val newValue = FatFormHelpers.buildFormSectionRecordInputValue(
                        valueId = valueWithData.floorplan.id,
                        valueType = FormSectionRecordInputValue.ValueType.FLOORPLAN,
                        currentUserId = currentUserId,
                        currentDateTime = now,
                        projectId = newForm.projectId,
                        formSectionRecordInputId = sectionRecordInputId,
                        formSectionRecordValueId = sectionRecordValueId,
                        flattenedFileUrl = null,
                        thumbUrl = null
                    )
                    changeList.add(
                        ProjectResourceOp.CreateWithFile(
                            resource = newValue,
                            resourceClass = FormSectionRecordInputValue::class,
                            apiUserId = currentUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                }
            }

            // User values are linked to the same user id under the new input and record value.
            fatForm.userValues.forEach { valueWithData ->
                val sectionRecordInputId = formTemplateToFormSectionMap[valueWithData.recordInputId]
                val sectionRecordValueId = formTemplateToFormSectionMap[valueWithData.recordValueId]
                if (sectionRecordInputId != null && sectionRecordValueId != null) {
                    val newValue = FatFormHelpers.buildFormSectionRecordInputValue(
                        userId = valueWithData.user.id,
                        currentUserId = currentUserId,
                        currentDateTime = now,
                        projectId = newForm.projectId,
                        formSectionRecordInputId = sectionRecordInputId,
                        formSectionRecordValueId = sectionRecordValueId,
                        flattenedFileUrl = null,
                        thumbUrl = null
                    )
                    changeList.add(
                        ProjectResourceOp.CreateWithFile(
                            resource = newValue,
                            resourceClass = FormSectionRecordInputValue::class,
                            apiUserId = currentUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                }
            }

            // Each data type value costs one data type lookup in the DAO.
            fatForm.dataTypeValues.forEach { valueWithData ->
                val sectionRecordInputId = formTemplateToFormSectionMap[valueWithData.recordInputId]
                val sectionRecordValueId = formTemplateToFormSectionMap[valueWithData.recordValueId]
                if (sectionRecordInputId != null && sectionRecordValueId != null) {
                    val dataTypeId = valueWithData.formDataTypeValue.formDataTypeId
                    val dataType = daos.formDataTypeDao.findById(dataTypeId)
                    // only duplicate values of non-strict data types, otherwise
                    // we just link the value.
                    val newDataTypeValue = if (dataType != null && !dataType.isStrict) {
                        FormDataTypeValueEditor.buildValue(
                            longValue = valueWithData.formDataTypeValue.longValue,
                            smallTextValue = valueWithData.formDataTypeValue.smallTextValue,
                            bigTextValue = valueWithData.formDataTypeValue.bigTextValue,
                            checkboxValue = valueWithData.formDataTypeValue.checkboxValue,
                            decimalValue = valueWithData.formDataTypeValue.decimalValue,
                            dateValue = valueWithData.formDataTypeValue.dateValue,
                            dateTimeValue = valueWithData.formDataTypeValue.dateTimeValue,
                            formDataTypeId = valueWithData.formDataTypeValue.formDataTypeId,
                            projectId = newForm.projectId,
                            creatorUserId = currentUserId,
                            lastEditorUserId = currentUserId,
                            hiddenAt = valueWithData.formDataTypeValue.hiddenAt,
                            createdAt = now,
                            updatedAt = now,
                            deviceCreatedAt = now,
                            deviceUpdatedAt = now,
                            deletedAt = valueWithData.formDataTypeValue.deletedAt
                        ).also {
                            // The duplicated data type value is queued before the input value that
                            // references its new id.
                            changeList.add(
                                ProjectResourceOp.CreateWithFile(
                                    resource = it,
                                    resourceClass = FormDataTypeValue::class,
                                    apiUserId = currentUserId,
                                    apiBatchNumber = now.millis
                                )
                            )
                        }
                    } else {
                        valueWithData.formDataTypeValue
                    }
                    val newValue = FatFormHelpers.buildFormSectionRecordInputValue(
                        valueId = newDataTypeValue.id,
                        valueType = FormSectionRecordInputValue.ValueType.DATA_TYPE,
                        currentUserId = currentUserId,
                        currentDateTime = now,
                        projectId = newForm.projectId,
                        formSectionRecordInputId = sectionRecordInputId,
                        formSectionRecordValueId = sectionRecordValueId,
                        flattenedFileUrl = null,
                        thumbUrl = null
                    )
                    changeList.add(
                        ProjectResourceOp.CreateWithFile(
                            resource = newValue,
                            resourceClass = FormSectionRecordInputValue::class,
                            apiUserId = currentUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                }
            }
            // First pass loads every fillable PDF input value by id; ids with no stored value are
            // skipped.
            val pdfValues = ArrayList<FormSectionRecordInputValue>()
            fatForm.fillablePdfValues.forEach {
                daos.formSectionRecordInputValueDao.findById(it.recordInputValueId)?.let { value ->
                    pdfValues.add(value)
                }
            }
            pdfValues.forEach { value ->
                val attachment = value.valueId?.let {
                    daos.formAttachmentDao.findById(it)
                }
                val sectionRecordInputId = formTemplateToFormSectionMap[value.formSectionRecordInputId]
                val sectionRecordValueId = formTemplateToFormSectionMap[value.formSectionRecordValueId]

                if (attachment != null && sectionRecordInputId != null && sectionRecordValueId != null) {
                    // The source attachment's file is loaded through the two-level cache into the
                    // fillable PDF cache directory; its size and upload URL feed the new
                    // attachment.
                    val cachedFile = FileCacheLoader(
                        targetBackend,
                        CacheKeys.buildUrlFileName(attachment.fileUrl),
                        CacheDirectory.FILLABLE_PDF,
                        255,
                        twoLevelCache,
                        CacheDirectory.FILLABLE_PDF
                    ).loadToDestination()
                    // create a new attachment for the cached file
                    val newAttachment =
                        FillablePdfAttachmentService.createFillablePdfAttachment(
                            userId = currentUserId,
                            projectId = attachment.projectId,
                            name = attachment.name,
                            fileSize = cachedFile.fileSize,
                            fileUrl = cachedFile.fileUploadInfo.s3Url
                        )
                    // The new input value points at the new attachment and at the mapped input and
                    // record value.
                    val newValue = FormRecordInputs.newInputValue(
                        valueId = newAttachment.id,
                        projectId = newAttachment.projectId,
                        formSectionRecordInputId = sectionRecordInputId,
                        formSectionRecordValueId = sectionRecordValueId,
                        creatorUserId = currentUserId,
                        lastEditorUserId = currentUserId,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now,
                        valueType = FormSectionRecordInputValue.ValueType.FILLABLE_PDF_FORM_ATTACHMENT
                    )

                    // The upload is tied to the new attachment's id, so the file is sent for the
                    // copy's attachment.
                    val fillablePdfUpload = cachedFile.buildFileToBeUploaded(
                        currentUserId,
                        newAttachment.id,
                        FileToBeUploaded.FileSourceEntityType.FILLABLE_PDF_FORM_ATTACHMENT
                    )
                    // the attachment upload is added before the value that references it
                    changeList.add(
                        FillablePdfFormSync.FillablePdfFormUpload(
                            fillablePdfFormAttachment = newAttachment,
                            fileToBeUploaded = fillablePdfUpload,
                            apiUserId = currentUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                    // Queued after the FillablePdfFormUpload change so the attachment exists
                    // before the value that refers to it.
                    changeList.add(
                        ProjectResourceOp.CreateWithFile(
                            resource = newValue,
                            resourceClass = FormSectionRecordInputValue::class,
                            apiUserId = currentUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                }
            }
        }

        // With copyValues false this holds only the form, its sections, records and inputs, plus
        // record values when the source is a PDF form.
        return FormWithDataFromUi(changeList, newForm)
    }

    /**
     * Result of both creation paths: the changes in the order they must be applied, and the new
     * form.
     */
    data class FormWithDataFromUi(
        val newDataFromUi: List<SyncChange>,
        val newForm: Form
    )

    /**
     * Lets FormAssembler read template entities: ordinals set the order, ids key the result maps,
     * and parent ids group records under sections and inputs under records.
     */
    private class TemplateComponentAdapter : FormAssembler.FormHelper<FormTemplate, FormTemplateSection, FormTemplateSectionRecord, FormTemplateSectionRecordInput> {
        override fun extractSectionOrdinal(fs: FormTemplateSection): Int = fs.ordinal
        override fun extractSectionTemplateId(fs: FormTemplateSection): UUID = fs.id
        override fun extractRecordOrdinal(fsr: FormTemplateSectionRecord): Int = fsr.ordinal
        override fun extractRecordTemplateId(fsr: FormTemplateSectionRecord): UUID = fsr.id
        override fun getSectionIdOfRecord(fsr: FormTemplateSectionRecord): UUID = fsr.formTemplateSectionId
        override fun extractInputOrdinal(fsri: FormTemplateSectionRecordInput): Int = fsri.ordinal
        override fun extractInputTemplateId(fsri: FormTemplateSectionRecordInput): UUID = fsri.id
        override fun getRecordIdOfInput(fsri: FormTemplateSectionRecordInput): UUID = fsri.formTemplateSectionRecordId
        /**
         * A null stored checksum becomes a non-null String here; both callers have already
         * rejected null checksums through requireTemplate.
         */
        override fun computeChecksum(formLike: FormTemplate): String = formLike.checksum ?: ""
        /**
         * The assembled template tree is serialized with
         * FormChecksumComputer.formTemplateChecksum, which the assembler has to compare against
         * the stored checksum.
         */
        override fun serialize(components: FormSnapshot<out FormTemplate, out FormTemplateSection, out FormTemplateSectionRecord, out FormTemplateSectionRecordInput>, adapters: ModelJsonAdapters): String =
            FormChecksumComputer.formTemplateChecksum(components, adapters)
    }
}
