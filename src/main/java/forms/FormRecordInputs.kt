package forms

import events.FillablePdfFormSync
import events.ProjectResourceOp
import events.SyncChange
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.FormAttachmentDao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.FillablePdfFormAttachment
import net.cydalio.models.FormSectionRecordInputValue
import app.markup2.FileCacheLoader
import org.joda.time.DateTime
import java.util.UUID
import android.graphics.Bitmap
import app.cydalio.view.FieldValue
import app.cydalio.view.PickedFileInfo
import app.forms.service.FormService
import app.markup2.AttachmentImporter
import app.markup2.AttachmentWithData
import app.markup2.FormSectionUploadAction
import app.markup2.ImageUploadOption
import app.util.PicassoBitmapLoader
import com.solvilix.t1autograph.T1Signature
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormDataTypeDao
import net.cydalio.db.daos.FormSectionRecordInputDao
import net.cydalio.db.daos.FormSectionRecordInputValueDao
import net.cydalio.db.daos.FormSectionRecordValueDao
import net.cydalio.db.daos.FormTemplateFormStatusDao
import net.cydalio.db.daos.ProjectUserDao
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList

object FormRecordInputs {
    private class FillablePdfUploadTask(
        private val targetBackend: TargetBackend,
        private val fullFileName: String,
        private val fullFileCacheDirectory: CacheDirectory,
        private val twoLevelCache: TwoLevelCache,
        private val formAttachmentDao: FormAttachmentDao,
        private val attachmentId: UUID,
        private val userId: Long,
        private val formSectionRecordInputId: UUID,
        private val curatorForUi: UiChangeAgent,
        private val formId: UUID,
        private val formSectionId: UUID
    ) : () -> Unit {

        /**
         * Runs as a plain function: the file is loaded, then the server-side attachment is
         * created, then one batch of UI changes is applied, in that order, because each step uses
         * the result of the one before.
         */
        override fun invoke() {
            // One timestamp is taken before the load so the create, upload and input value records
            // all carry the same device creation time.
            val deviceCreatedAt = DateTime.now()

            val fileUploadInfo = FileCacheLoader(
                targetBackend,
                fullFileName,
                fullFileCacheDirectory,
                255,
                twoLevelCache,
                CacheDirectory.FILLABLE_PDF)
                .loadToDestination()

            // If the attachment row was removed while the file loaded, the task stops here and
            // records no server attachment and no UI changes.
            val attachment =
                formAttachmentDao.findById<FillablePdfFormAttachment>(
                    attachmentId)
                    ?: return

            // The server-side attachment id is reused below as both the upload source id and the
            // input value id, so the three records refer to one entity.
            val serverSideAttachment =
                FillablePdfFormAttachmentService.createFillablePdfAttachment(
                    creatorUserId = userId,
                    formSectionRecordInputId = formSectionRecordInputId,
                    name = attachment.name,
                    size = fileUploadInfo.fileSize,
                    url = fileUploadInfo.fileUploadInfo.s3Url)

            // All three changes go in a single list so they are applied as one batch, with the
            // local create first, then the upload, then the input value.
            curatorForUi.applyUiChanges(listOf<SyncChange>(
                FillablePdfFormSync.FillablePdfFormCreate(
                    attachment,
                    userId,
                    deviceCreatedAt.millis),

                FillablePdfFormSync.FillablePdfFormUpload(
                    serverSideAttachment,
                    fileUploadInfo.buildFileToBeUploaded(
                        userId,
                        serverSideAttachment.id,
                        FileToBeUploaded.FileSourceEntityType.FILLABLE_PDF_FORM_ATTACHMENT),
                    userId,
                    deviceCreatedAt.millis),

                ProjectResourceOp.CreateWithFile(
                    newInputValue(
                        id = serverSideAttachment.id,
                        valueType = FormSectionRecordInputValue.ValueType.FILLABLE_PDF_FORM_ATTACHMENT,
                        formId = formId,
                        formSectionId = formSectionId,
                        formSectionRecordInputId = formSectionRecordInputId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = deviceCreatedAt,
                        deviceUpdatedAt = deviceCreatedAt),
                    resourceClass = FormSectionRecordInputValue::class,
                    apiUserId = userId,
                    deviceCreatedAt = deviceCreatedAt.millis
                )
            ))
        }

    }

    /**
     * Reads the row and reports the outcome to the subscriber exactly once, either success or
     * error. A missing row becomes an IllegalStateException, so the Single fails instead of
     * emitting null.
     */
    private fun loadInputValueForSubscriber(fsrivDao: FormSectionRecordInputValueDao,
                                            recordInputValueId: UUID,
                                            subscriber: SingleSubscriber<in FormSectionRecordInputValue>) {
        val inputValue = fsrivDao.findById(recordInputValueId)
        if (inputValue == null)
            subscriber.onError(IllegalStateException("FormSectionRecordInputValue null"))
        else
            subscriber.onSuccess(inputValue)
    }

    /**
     * Runs FillablePdfUploadTask only after FormService.runWithFormPermission checks this user
     * against the form. The new file is written under cacheFileNameForNewFile in
     * cacheDirectoryForNewFile.
     */
    fun fillPdfFormAttachment(
        fillablePdfFormAttachmentId: UUID,
        recordInputId: UUID,
        recordValueId: UUID,
        formId: UUID,
        projectId: UUID,
        cacheFileNameForNewFile: String,
        cacheDirectoryForNewFile: CacheDirectory,
        userId: Long,
        targetBackend: TargetBackend,
        curator: UiChangeAgent,
        twoLevelCache: TwoLevelCache,
        formDao: FormDao,
        projectUserDao: ProjectUserDao,
        formStatusDao: FormTemplateFormStatusDao,
        formAttachmentDao: FormAttachmentDao,
        analytics: AnalyticsTracker2
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            FillablePdfUploadTask(
                formAttachmentDao = formAttachmentDao,
                inAppAttachmentId = fillablePdfFormAttachmentId,
                targetBackend = targetBackend,
                userId = userId,
                projectId = projectId,
                recordInputId = recordInputId,
                recordValueId = recordValueId,
                cacheFileNameForNewFile = cacheFileNameForNewFile,
                cacheDirectoryForNewFile = cacheDirectoryForNewFile,
                curator = curator,
                twoLevelCache = twoLevelCache
            )
        )

    /**
     * Unlike the other entry points here, this one does not go through
     * FormService.runWithFormPermission. It loads the input value by id and then passes it to
     * FormSectionUploadAction together with the flattened bitmap.
     */
    fun applyFlattenedBitmap(
        flattenedBitmap: Bitmap,
        recordInputValueId: UUID,
        userId: Long,
        targetBackend: TargetBackend,
        twoLevelCache: TwoLevelCache,
        fsrivDao: FormSectionRecordInputValueDao,
        curator: UiChangeAgent
    ): Single<Unit> =
        Single.create<FormSectionRecordInputValue> {
            // The lookup runs inside Single.create, so the DAO is only queried when the Single is
            // subscribed, not when applyFlattenedBitmap is called.
            loadInputValueForSubscriber(fsrivDao, recordInputValueId, it)
        }.map(
            FormSectionUploadAction(
                targetBackend = targetBackend,
                flattenedBitmap = flattenedBitmap,
                userId = userId,
                twoLevelCache = twoLevelCache,
                curator = curator
            )
        )

    fun buildDataTypeEntries(
        inputId: UUID, recordValueId: UUID, formDataTypeId: UUID, projectId: UUID,
        userId: Long,
        formDataTypeDao: FormDataTypeDao
    ): List<ProjectResourceOp<*>> {
        val ops = LinkedList<ProjectResourceOp<*>>()
        val formDataType = formDataTypeDao.findById(formDataTypeId)
        // Strict data types produce no ops at all, and neither does an unknown formDataTypeId, so
        // callers get an empty list back in both cases rather than an error.
        if (formDataType != null && !formDataType.isStrict) {
            val option = EventsAccumulator.DataTypeResult.fromDataType(formDataType, projectId, userId)
            if (option != null) {
                // The data type value op is added before the input value that refers to it, so the
                // list order matches the dependency: the value exists before anything links to its
                // id.
                ops += option.createOp()
                // One DateTime is taken and reused for both device timestamps and for the op's
                // updatedAt, so the three can never differ by the time between calls.
                val now = DateTime.now()
                val deviceTimestamp = now.millis
                // Should create new FormSectionRecordInputValue linked to this data type
                val newInputValue = newInputValue(
                    valueId = option.dataTypeValue().id,
                    valueType = FormSectionRecordInputValue.ValueType.DATA_TYPE,
                    formSectionRecordInputId = inputId,
                    formSectionRecordValueId = recordValueId,
                    projectId = projectId,
                    creatorUserId = userId,
                    lastEditorUserId = userId,
                    deviceCreatedAt = now,
                    deviceUpdatedAt = now
                )
                // The op's updatedAt is the same instant as the new row's deviceUpdatedAt, in
                // epoch milliseconds.
                ops += ProjectResourceOp.CreateWithFile(
                    resource = newInputValue,
                    resourceClass = FormSectionRecordInputValue::class,
                    tempId = userId,
                    updatedAt = deviceTimestamp
                )
            }
        }
        // The list holds either zero or two ops, never one: the data type op and its input value
        // are added together or not at all.
        return ops
    }

    /**
     * Builds an input value row with a fresh random id unless one is passed in. Server-side fields
     * such as createdAt, updatedAt and thumbUrl default to null, while the device timestamps and
     * the creator and editor ids must always be supplied.
     */
    fun newInputValue(
        id: UUID = UUID.randomUUID(),
        valueId: UUID? = null,
        valueType: FormSectionRecordInputValue.ValueType? = null,
        userId: Long? = null,
        formSectionRecordInputId: UUID,
        formSectionRecordValueId: UUID,
        projectId: UUID,
        creatorUserId: Long,
        lastEditorUserId: Long,
        thumbUrl: String? = null,
        createdAt: DateTime? = null,
        updatedAt: DateTime? = null,
        deviceCreatedAt: DateTime,
        deviceUpdatedAt: DateTime,
        deletedAt: DateTime? = null
    ) = FormSectionRecordInputValue(
        id = id,
        valueId = valueId,
        valueType = valueType,
        userId = userId,
        formSectionRecordInputId = formSectionRecordInputId,
        formSectionRecordValueId = formSectionRecordValueId,
        null,
        thumbUrl = thumbUrl,
        projectId = projectId,
        creatorUserId = creatorUserId,
        lastEditorUserId = lastEditorUserId,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deviceCreatedAt = deviceCreatedAt,
        deviceUpdatedAt = deviceUpdatedAt,
        deletedAt = deletedAt
    )

    /**
     * Emits a Boolean from ReplaceValueIfChanged, run under the form permission check. The name of
     * that task suggests the Boolean reports whether the value was replaced.
     */
    fun convertInputValue(
        formId: UUID,
        inputValueId: UUID,
        toDataTypeValueId: UUID,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        inputValueDao: FormSectionRecordInputValueDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2
    ): Single<Boolean> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            ReplaceValueIfChanged(
                userId = userId,
                inputValueDao = inputValueDao,
                inputValueId = inputValueId,
                toDataTypeValueId = toDataTypeValueId,
                curator = curator
            )
        )

    /**
     * Despite its name, this runs SeedAttachmentInputValues under the form permission check. The
     * work is scoped by the record id and the record input id.
     */
    fun removeFormAttachment(
        formId: UUID,
        attachmentId: UUID,
        recordId: UUID,
        recordInputId: UUID,
        projectId: UUID,
        userId: Long,
        formDao: FormDao,
        recordInputDao: FormSectionRecordInputDao,
        recordValueDao: FormSectionRecordValueDao,
        inputValueDao: FormSectionRecordInputValueDao,
        formDataTypeDao: FormDataTypeDao,
        formStatusDao: FormTemplateFormStatusDao,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            SeedAttachmentInputValues(
                attachmentId = attachmentId,
                recordId = recordId,
                recordInputId = recordInputId,
                projectId = projectId,
                userId = userId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                inputValueDao = inputValueDao,
                formDataTypeDao = formDataTypeDao,
                curator = curator
            )
        )

    /**
     * Runs AddMissingAttachmentValues for the given record value and input, after the form
     * permission check.
     */
    fun clearAttachmentValue(formId: UUID,
                             attachmentId: UUID,
                             recordInputId: UUID,
                             recordValueId: UUID,
                             projectId: UUID,
                             userId: Long,
                             formDao: FormDao,
                             inputValueDao: FormSectionRecordInputValueDao,
                             formStatusDao: FormTemplateFormStatusDao,
                             projectUserDao: ProjectUserDao,
                             curator: UiChangeAgent,
                             analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            AddMissingAttachmentValues(
                recordValueId = recordValueId,
                recordInputId = recordInputId,
                projectId = projectId,
                userId = userId,
                inputValueDao = inputValueDao,
                attachmentId = attachmentId,
                curator = curator
            )
        )

    /**
     * The record's project and user are set to the caller's projectId and userId. The same pattern
     * is used by linkFloorplans, saveSignature and linkUsers.
     */
    fun updateDataTypeValue(
        formId: UUID,
        dataTypeValueId: UUID,
        recordId: UUID,
        recordInputId: UUID,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        recordInputDao: FormSectionRecordInputDao,
        recordValueDao: FormSectionRecordValueDao,
        formDataTypeDao: FormDataTypeDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            AddDataTypeValue(
                dataTypeValueId = dataTypeValueId,
                inputId = recordInputId,
                projectId = projectId,
                userId = userId,
                recordId = recordId,
                recordProjectId = projectId,
                recordUserId = userId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                formDataTypeDao = formDataTypeDao,
                curator = curator
            )
        )

    /**
     * Passes only ids to UpdateInputDataTypeValue. No DAOs are handed over beyond the ones the
     * permission check needs.
     */
    fun clearDataTypeValue(
        formId: UUID,
        dataTypeValueId: UUID,
        recordValueId: UUID,
        recordInputId: UUID,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        curator: UiChangeAgent,
        analytics: AnalyticsTracker2
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            UpdateInputDataTypeValue(
                dataTypeValueId = dataTypeValueId,
                recordInputId = recordInputId,
                projectId = projectId,
                userId = userId,
                recordValueId = recordValueId,
                curator = curator
            )
        )

    /**
     * The record-level variant: it is keyed by recordId and has the task look up the input and the
     * record value through their DAOs.
     */
    fun saveDataTypeValue(formId: UUID,
                          dataTypeValue: FieldValue<*>,
                          dataTypeId: UUID,
                          recordId: UUID,
                          recordInputId: UUID,
                          projectId: UUID,
                          userId: Long,
                          projectUserDao: ProjectUserDao,
                          formDao: FormDao,
                          formStatusDao: FormTemplateFormStatusDao,
                          recordInputDao: FormSectionRecordInputDao,
                          recordValueDao: FormSectionRecordValueDao,
                          dataTypeDao: FormDataTypeDao,
                          curator: UiChangeAgent,
                          analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            AddFormDataTypeValues(
                recordId = recordId,
                inputId = recordInputId,
                projectId = projectId,
                userId = userId,
                inputDao = recordInputDao,
                recordValueDao = recordValueDao,
                dataTypeDao = dataTypeDao,
                uiChangeAgent = curator,
                fieldValue = dataTypeValue,
                dataTypeId = dataTypeId
            )
        )

    /**
     * The input-level variant of saveDataTypeValue: it is keyed by an existing recordValueId
     * instead of a recordId.
     */
    fun saveDataTypeValueWithInputs(formId: UUID,
                                    dataTypeValue: FieldValue<*>,
                                    dataTypeId: UUID,
                                    recordInputId: UUID,
                                    recordValueId: UUID,
                                    projectId: UUID,
                                    userId: Long,
                                    projectUserDao: ProjectUserDao,
                                    formDao: FormDao,
                                    inputDao: FormSectionRecordInputDao,
                                    inputValueDao: FormSectionRecordInputValueDao,
                                    formStatusDao: FormTemplateFormStatusDao,
                                    dataTypeDao: FormDataTypeDao,
                                    curator: UiChangeAgent,
                                    analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            ApplyInputDataTypeValue(
                inputDao = inputDao,
                recordInputId = recordInputId,
                inputValueDao = inputValueDao,
                recordValueId = recordValueId,
                dataTypeValue = dataTypeValue,
                userId = userId,
                dataTypeDao = dataTypeDao,
                dataTypeId = dataTypeId,
                curator = curator,
                projectId = projectId
            )
        )

    /**
     * The record-level variant, keyed by recordId. The same analytics tracker is used both for the
     * permission check and inside the task.
     */
    fun uploadFormFiles(curator: UiChangeAgent,
                        files: List<ExistingMedia>,
                        formDao: FormDao,
                        formStatusDao: FormTemplateFormStatusDao,
                        formDataTypeDao: FormDataTypeDao,
                        formId: UUID,
                        inputValueDao: FormSectionRecordInputValueDao,
                        projectId: UUID,
                        projectUserDao: ProjectUserDao,
                        recordId: UUID,
                        recordInputDao: FormSectionRecordInputDao,
                        recordInputId: UUID,
                        recordValueDao: FormSectionRecordValueDao,
                        userId: Long,
                        analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            FormAttachmentCopyTask(
                files = files,
                userId = userId,
                recordId = recordId,
                inputId = recordInputId,
                projectId = projectId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                formDataTypeDao = formDataTypeDao,
                recordInputValueDao = inputValueDao,
                curator = curator,
                analyticsTracker = analytics
            )
        )

    /**
     * The input-level counterpart of uploadFormFiles: it targets an existing recordValueId, so no
     * record or data type DAOs are passed.
     */
    fun uploadFormFilesForInput(curator: UiChangeAgent,
                                files: List<ExistingMedia>,
                                formDao: FormDao,
                                formStatusDao: FormTemplateFormStatusDao,
                                formId: UUID,
                                inputValueDao: FormSectionRecordInputValueDao,
                                projectId: UUID,
                                projectUserDao: ProjectUserDao,
                                recordInputId: UUID,
                                recordValueId: UUID,
                                userId: Long,
                                analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            FormAttachmentLinkTask(
                files = files,
                userId = userId,
                inputId = recordInputId,
                recordValueId = recordValueId,
                projectId = projectId,
                inputValueDao = inputValueDao,
                curator = curator,
                analyticsTracker = analytics
            )
        )

    /**
     * Emits the list of PickedFileInfo produced by FormRecordCopyTask, not Unit.
     */
    fun uploadAttachmentFiles(files: List<PickedFileInfo>,
                              formId: UUID,
                              recordId: UUID,
                              recordInputId: UUID,
                              projectId: UUID,
                              userId: Long,
                              isoFormatter: DateTimeFormatter,
                              appContext: AppContext,
                              twoLevelCache: TwoLevelCache,
                              projectUserDao: ProjectUserDao,
                              attachmentDao: AttachmentDao,
                              formDao: FormDao,
                              recordInputDao: FormSectionRecordInputDao,
                              recordValueDao: FormSectionRecordValueDao,
                              inputValueDao: FormSectionRecordInputValueDao,
                              formStatusDao: FormTemplateFormStatusDao,
                              formDataTypeDao: FormDataTypeDao,
                              curator: UiChangeAgent,
                              attachmentsEngineer: AttachmentOperations,
                              analytics: AnalyticsTracker2): Single<List<PickedFileInfo>> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            FormRecordCopyTask(
                attachmentsEngineer = attachmentsEngineer,
                pickedFiles = files,
                userId = userId,
                projectId = projectId,
                dateTimeFormatter = isoFormatter,
                appContext = appContext,
                recordId = recordId,
                recordInputId = recordInputId,
                twoLevelCache = twoLevelCache,
                projectUserDao = projectUserDao,
                attachmentDao = attachmentDao,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                inputValueDao = inputValueDao,
                formDataTypeDao = formDataTypeDao,
                curator = curator
            )
        )

    /**
     * The input-level counterpart of uploadAttachmentFiles. It also emits a list of
     * PickedFileInfo.
     */
    fun uploadAttachmentFilesForInput(files: List<PickedFileInfo>,
                                      formId: UUID,
                                      recordInputId: UUID,
                                      recordValueId: UUID,
                                      projectId: UUID,
                                      userId: Long,
                                      isoFormatter: DateTimeFormatter,
                                      appContext: AppContext,
                                      twoLevelCache: TwoLevelCache,
                                      projectUserDao: ProjectUserDao,
                                      formDao: FormDao,
                                      attachmentDao: AttachmentDao,
                                      formStatusDao: FormTemplateFormStatusDao,
                                      inputValueDao: FormSectionRecordInputValueDao,
                                      curator: UiChangeAgent,
                                      attachmentsEngineer: AttachmentOperations,
                                      analytics: AnalyticsTracker2): Single<List<PickedFileInfo>> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            FormAttachmentCopyListTask(
                attachmentsEngineer = attachmentsEngineer,
                pickedFiles = files,
                userId = userId,
                projectId = projectId,
                dateTimeFormatter = isoFormatter,
                appContext = appContext,
                recordInputId = recordInputId,
                recordValueId = recordValueId,
                twoLevelCache = twoLevelCache,
                attachmentDao = attachmentDao,
                projectUserDao = projectUserDao,
                inputValueDao = inputValueDao,
                curator = curator
            )
        )

    /**
     * Only links floorplans: the unlink set is always empty here. Use updateFloorplanLinks to
     * remove links.
     */
    fun linkFloorplans(idOfFloorplansToLink: Set<UUID>,
                       formId: UUID,
                       recordId: UUID,
                       recordInputId: UUID,
                       projectId: UUID,
                       userId: Long,
                       projectUserDao: ProjectUserDao,
                       formDao: FormDao,
                       formStatusDao: FormTemplateFormStatusDao,
                       recordInputDao: FormSectionRecordInputDao,
                       recordValueDao: FormSectionRecordValueDao,
                       formDataTypeDao: FormDataTypeDao,
                       inputValueDao: FormSectionRecordInputValueDao,
                       curator: UiChangeAgent,
                       analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            FormValueSyncTask(
                idOfFloorplansToUnlink = emptySet(),
                idOfFloorplansToLink = idOfFloorplansToLink,
                userId = userId,
                recordId = recordId,
                recordInputValueDao = inputValueDao,
                inputId = recordInputId,
                projectId = projectId,
                recordProjectId = projectId,
                recordUserId = userId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                formDataTypeDao = formDataTypeDao,
                curator = curator
            )
        )

    /**
     * Both sets are passed through as they are. They may overlap; how an id present in both is
     * handled is up to FloorplanValueRefresh.
     */
    fun updateFloorplanLinks(idOfFloorplansToLink: Set<UUID>,
                             idOfFloorplansToUnlink: Set<UUID>,
                             formId: UUID,
                             recordInputId: UUID,
                             recordValueId: UUID,
                             projectId: UUID,
                             userId: Long,
                             projectUserDao: ProjectUserDao,
                             formDao: FormDao,
                             formStatusDao: FormTemplateFormStatusDao,
                             inputValueDao: FormSectionRecordInputValueDao,
                             curator: UiChangeAgent,
                             analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            FloorplanValueRefresh(
                inputId = recordInputId,
                valueId = recordValueId,
                inputValueDao = inputValueDao,
                idOfFloorplansToUnlink = idOfFloorplansToUnlink,
                idOfFloorplansToLink = idOfFloorplansToLink,
                userId = userId,
                projectId = projectId,
                curator = curator
            )
        )

    /**
     * recordValueIdForCreation is handed to the task as preCreatedRecordValueId. The caller
     * chooses the id of the record value before it exists.
     */
    fun savePhotoAttachments(
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        formId: UUID,
        recordId: UUID,
        recordInputId: UUID,
        recordValueIdForCreation: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        userId: Long,
        photoDataList: List<ImageUploadOption>,
        isoFormatter: DateTimeFormatter,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        twoLevelCache: TwoLevelCache,
        recordInputDao: FormSectionRecordInputDao,
        recordValueDao: FormSectionRecordValueDao,
        inputValueDao: FormSectionRecordInputValueDao,
        formStatusDao: FormTemplateFormStatusDao,
        formDataTypeDao: FormDataTypeDao,
        curator: UiChangeAgent,
        attachmentsEngineer: AttachmentOperations,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            NewAttachmentsBatch(
                uiChangeAgent = attachmentsEngineer,
                picassoBitmapLoader = picassoBitmapLoader,
                appContext = appContext,
                dataWithUpload = photoDataList,
                targetBackend = targetBackend,
                isoFormatter = isoFormatter,
                recordId = recordId,
                recordInputId = recordInputId,
                twoLevelCache = twoLevelCache,
                preCreatedRecordValueId = recordValueIdForCreation,
                projectId = projectId,
                userId = userId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                inputValueDao = inputValueDao,
                formDataTypeDao = formDataTypeDao,
                curator = curator,
                analyticsTracker = analytics,
                mediaTracker = capturedMediaSessionManager
            )
        )

    /**
     * The input-level counterpart of savePhotoAttachments: it targets an existing recordValueId.
     */
    fun savePhotoAttachmentsForValue(
        picassoBitmapLoader: PicassoBitmapLoader,
        appContext: AppContext,
        formId: UUID,
        recordInputId: UUID,
        recordValueId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        userId: Long,
        photoDataList: List<ImageUploadOption>,
        isoFormatter: DateTimeFormatter,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        twoLevelCache: TwoLevelCache,
        formStatusDao: FormTemplateFormStatusDao,
        inputValueDao: FormSectionRecordInputValueDao,
        curator: UiChangeAgent,
        attachmentsEngineer: AttachmentOperations,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            AttachmentBatchSync(
                uiChangeAgent = attachmentsEngineer,
                picassoBitmapLoader = picassoBitmapLoader,
                appContext = appContext,
                dataWithUpload = photoDataList,
                targetBackend = targetBackend,
                isoFormatter = isoFormatter,
                recordInputId = recordInputId,
                recordValueId = recordValueId,
                twoLevelCache = twoLevelCache,
                projectId = projectId,
                inputValueDao = inputValueDao,
                userId = userId,
                curator = curator,
                analyticsTracker = analytics,
                mediaTracker = capturedMediaSessionManager
            )
        )

    /**
     * Latitude and longitude are nullable and are passed through unchanged, so a file may be saved
     * without a location.
     */
    fun saveFileWithLocation(
        fullFileName: String,
        fullFileCacheDirectory: CacheDirectory,
        latitude: Double?,
        longitude: Double?,
        formId: UUID,
        recordId: UUID,
        recordInputId: UUID,
        recordValueIdForCreation: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        userId: Long,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        recordInputDao: FormSectionRecordInputDao,
        recordValueDao: FormSectionRecordValueDao,
        inputValueDao: FormSectionRecordInputValueDao,
        formStatusDao: FormTemplateFormStatusDao,
        formDataTypeDao: FormDataTypeDao,
        curator: UiChangeAgent,
        attachmentsEngineer: AttachmentOperations,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            SingleAttachmentSync(
                uiChangeAgent = attachmentsEngineer,
                fullFileName = fullFileName,
                fullFileCacheDirectory = fullFileCacheDirectory,
                latitude = latitude,
                longitude = longitude,
                targetBackend = targetBackend,
                isoFormatter = isoFormatter,
                projectId = projectId,
                userId = userId,
                twoLevelCache = twoLevelCache,
                recordId = recordId,
                recordInputId = recordInputId,
                preCreatedRecordValueId = recordValueIdForCreation,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                inputValueDao = inputValueDao,
                formDataTypeDao = formDataTypeDao,
                curator = curator,
                analyticsTracker = analytics,
                mediaTracker = capturedMediaSessionManager
            )
        )

    /**
     * The input-level counterpart of saveFileWithLocation, keyed by an existing recordValueId.
     */
    fun saveFileWithLocationForInput(
        fullFileName: String,
        fullFileCacheDirectory: CacheDirectory,
        latitude: Double?,
        longitude: Double?,
        formId: UUID,
        recordInputId: UUID,
        recordValueId: UUID,
        projectId: UUID,
        targetBackend: TargetBackend,
        userId: Long,
        isoFormatter: DateTimeFormatter,
        twoLevelCache: TwoLevelCache,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        inputValueDao: FormSectionRecordInputValueDao,
        curator: UiChangeAgent,
        attachmentsEngineer: AttachmentOperations,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            SingleAttachmentUpdate(
                uiChangeAgent = attachmentsEngineer,
                fullFileName = fullFileName,
                fullFileCacheDirectory = fullFileCacheDirectory,
                latitude = latitude,
                longitude = longitude,
                isoFormatter = isoFormatter,
                recordInputId = recordInputId,
                recordValueId = recordValueId,
                projectId = projectId,
                backend = targetBackend,
                inputValueDao = inputValueDao,
                userId = userId,
                analytics = analytics,
                capturedMediaSessionManager = capturedMediaSessionManager,
                twoLevelCache = twoLevelCache,
                curator = curator
            )
        )

    /**
     * signatureData may be null and is passed to the task as it is.
     */
    fun saveSignature(signatureData: T1Signature?,
                      signingAs: String,
                      signerDesignation: String?,
                      formId: UUID,
                      recordId: UUID,
                      recordInputId: UUID,
                      projectId: UUID,
                      targetBackend: TargetBackend,
                      userId: Long,
                      projectUserDao: ProjectUserDao,
                      formDao: FormDao,
                      formStatusDao: FormTemplateFormStatusDao,
                      recordInputDao: FormSectionRecordInputDao,
                      recordValueDao: FormSectionRecordValueDao,
                      formDataTypeDao: FormDataTypeDao,
                      curator: UiChangeAgent,
                      analytics: AnalyticsTracker2,
                      twoLevelCache: TwoLevelCache): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            SignatureSaveTask(
                signatureData = signatureData,
                signingAs = signingAs,
                signerDesignation = signerDesignation,
                recordInputDao = recordInputDao,
                recordInputId = recordInputId,
                recordId = recordId,
                curator = curator,
                formDataTypeDao = formDataTypeDao,
                projectId = projectId,
                recordProjectId = projectId,
                recordUserId = userId,
                recordValueDao = recordValueDao,
                targetBackend = targetBackend,
                twoLevelCache = twoLevelCache,
                userId = userId
            )
        )

    /**
     * The input-level counterpart of saveSignature: no record or data type DAOs are involved.
     */
    fun saveSignatureForInput(signatureData: T1Signature?,
                              signingAs: String,
                              signerDesignation: String?,
                              formId: UUID,
                              recordInputId: UUID,
                              recordValueId: UUID,
                              projectId: UUID,
                              targetBackend: TargetBackend,
                              userId: Long,
                              projectUserDao: ProjectUserDao,
                              formDao: FormDao,
                              formStatusDao: FormTemplateFormStatusDao,
                              curator: UiChangeAgent,
                              analytics: AnalyticsTracker2,
                              twoLevelCache: TwoLevelCache): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            UnattachedSignatureSaveTask(
                signatureData = signatureData,
                signingAs = signingAs,
                signerDesignation = signerDesignation,
                recordInputId = recordInputId,
                targetBackend = targetBackend,
                curator = curator,
                projectId = projectId,
                recordValueId = recordValueId,
                twoLevelCache = twoLevelCache,
                userId = userId
            )
        )

    /**
     * Only adds users: the removal set is always empty here.
     */
    fun linkUsers(idOfUsersToLink: Set<Long>, // may be empty, should not be null
                  formId: UUID,
                  recordId: UUID,
                  recordInputId: UUID,
                  projectId: UUID,
                  userId: Long,
                  projectUserDao: ProjectUserDao,
                  formDao: FormDao,
                  formStatusDao: FormTemplateFormStatusDao,
                  recordInputDao: FormSectionRecordInputDao,
                  recordValueDao: FormSectionRecordValueDao,
                  formDataTypeDao: FormDataTypeDao,
                  inputValueDao: FormSectionRecordInputValueDao,
                  curator: UiChangeAgent,
                  analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            InputValueSyncTask(
                recordInputDao = recordInputDao,
                recordInputId = recordInputId,
                userId = userId,
                recordId = recordId,
                inputValueDao = inputValueDao,
                projectId = projectId,
                recordProjectId = projectId,
                apiUserId = userId,
                recordValueDao = recordValueDao,
                formDataTypeDao = formDataTypeDao,
                idOfUsersToRemove = emptySet(),
                idOfUsersToAdd = idOfUsersToLink,
                curator = curator
            )
        )

    /**
     * Both sets are handed to InputValueSyncByIdTask in a single call.
     */
    fun updateUserLinks(idOfUsersToLink: Set<Long>, // may be empty, should not be null
                        idOfUsersToUnlink: Set<Long>, // may be empty, should not be null
                        formId: UUID,
                        recordInputId: UUID,
                        recordValueId: UUID,
                        projectId: UUID,
                        userId: Long,
                        projectUserDao: ProjectUserDao,
                        formDao: FormDao,
                        formStatusDao: FormTemplateFormStatusDao,
                        inputValueDao: FormSectionRecordInputValueDao,
                        curator: UiChangeAgent,
                        analytics: AnalyticsTracker2): Single<Unit> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            InputValueSyncByIdTask(
                uiChangeAgent = curator,
                recordInputId = recordInputId,
                userId = userId,
                projectId = projectId,
                inputValueDao = inputValueDao,
                recordValueId = recordValueId,
                idOfUsersToLink = idOfUsersToLink,
                idOfUsersToUnlink = idOfUsersToUnlink
            )
        )

    /**
     * Emits a Boolean from ValueAttachmentCleanupTask, run after the form permission check.
     */
    fun checkCaptureState(
        formId: UUID,
        inputValueId: UUID,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        formDao: FormDao,
        formStatusDao: FormTemplateFormStatusDao,
        inputValueDao: FormSectionRecordInputValueDao,
        attachmentDao: AttachmentDao,
        curatorForUi: UiChangeAgent,
        analytics: AnalyticsTracker2,
        capturedMediaSessionManager: MediaTracker
    ): Single<Boolean> =
        FormService.runWithFormPermission(
            formId,
            projectId,
            userId,
            projectUserDao,
            formDao,
            formStatusDao,
            analytics,
            ValueAttachmentCleanupTask(
                inputValueId = inputValueId,
                userId = userId,
                capturedMediaSessionManager = capturedMediaSessionManager,
                curatorForUi = curatorForUi,
                inputValueDao = inputValueDao,
                attachmentDao = attachmentDao
            )
        )

    /**
     * The ways attachments can be supplied: as plain attachment ids, as a list of attachments with
     * their data, or as an importer result.
     */
    private sealed class AttachmentSource {
        class AttachmentIdsSource(val attachmentIds: List<UUID>) : AttachmentSource()
        class DataWithValueListSource(val dataWithValueList: List<AttachmentWithData>) :
            AttachmentSource()

        class DataWithValuesSource(val dataWithValues: AttachmentImporter.ImportResult) :
            AttachmentSource()
    }

    /**
     * A value is identified either by an existing record value id or by a DataWithValue.
     */
    private sealed class ValueSource {
        class RecordValueSource(val recordValueId: UUID) : ValueSource()
        class DataWithValueSource(val dataWithValue: FormRecordValues.DataWithValue) : ValueSource()
    }
}
