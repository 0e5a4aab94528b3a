/*
 * Holds the operations that write the values of a form section record input, such as attachments,
 * data type values, files, photos, floorplans, signatures and linked users. Most public functions
 * build a task object and pass it to FormService.runWithFormPermission, together with the form,
 * project and user ids, the project-user, form and form-status DAOs and analytics, and return the
 * Single that call gives back. buildDataTypeEntries and the createChanges helpers work
 * differently: they return lists of changes synchronously, and the caller applies them.
 * newInputValue and inputValueCreate are the shared builders for a new FormSectionRecordInputValue
 * and its CreateWithFile op. One DateTime stamps both device times, and its millis serve as the
 * API batch number.
 */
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

/**
 * The object has no fields, and every function receives its DAOs, cache and UiChangeAgent as
 * arguments, so nothing carries over from one call to the next.
 */
object FormRecordInputs {
    /**
     * fillPdfFormAttachment hands this body to runWithFormPermission. Because it is a () -> Unit,
     * it takes no input and returns nothing, so its only effect is the changes it applies. It
     * loads the cached file, looks up the local form attachment, asks FillablePdfAttachmentService
     * for a server-side attachment, and applies three changes in one applyUiChanges call.
     */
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
         * The clock is read once, up front, so the attachment create, the upload and the new input
         * value all carry the same device time and the same millis as their API batch number.
         */
        override fun invoke() {
            val deviceCreatedAt = DateTime.now()

            // This runs before the attachment lookup, so the file is loaded even on a run that
            // then stops at the lookup. Its result supplies the file size and s3Url for the server
            // attachment and also builds the FileToBeUploaded for the upload change.
            val fileUploadInfo = FileCacheLoader(
                targetBackend,
                fullFileName,
                fullFileCacheDirectory,
                255,
                twoLevelCache,
                CacheDirectory.FILLABLE_PDF)
                .loadToDestination()

            // If no local attachment has this id, invoke returns early without throwing. No server
            // attachment is created and no change is applied.
            val attachment =
                formAttachmentDao.findById(
                    attachmentId)
                    ?: return

            // The server-side attachment id is reused below as both the upload source id and the
            // input value's value id, so the three records refer to one entity.
            val serverSideAttachment =
                FillablePdfAttachmentService.createFillablePdfAttachment(
                    userId = userId,
                    projectId = formId,
                    name = attachment.name,
                    fileSize = fileUploadInfo.fileSize,
                    fileUrl = fileUploadInfo.fileUploadInfo.s3Url)

            // The list holds three changes in this order: the local form attachment create, the
            // upload tied to the server attachment's id, and the new FILLABLE_PDF_FORM_ATTACHMENT
            // input value that points at that same id. The input value's record value is the
            // formSectionId field, which fillPdfFormAttachment fills from its recordValueId.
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
                        valueId = serverSideAttachment.id,
                        valueType = FormSectionRecordInputValue.ValueType.FILLABLE_PDF_FORM_ATTACHMENT,
                        projectId = formId,
                        formSectionRecordValueId = formSectionId,
                        formSectionRecordInputId = formSectionRecordInputId,
                        creatorUserId = userId,
                        lastEditorUserId = userId,
                        deviceCreatedAt = deviceCreatedAt,
                        deviceUpdatedAt = deviceCreatedAt),
                    resourceClass = FormSectionRecordInputValue::class,
                    apiUserId = userId,
                    apiBatchNumber = deviceCreatedAt.millis
                )
            ))
        }

    }

    /**
     * Bridges the DAO lookup into a Single by calling exactly one of onError or onSuccess. A
     * missing row becomes an IllegalStateException rather than a null value, so later operators
     * never receive null.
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
     * Runs FillablePdfUploadTask under FormService.runWithFormPermission. The task uploads the
     * file named cacheFileNameForNewFile in cacheDirectoryForNewFile for the local form attachment
     * fillablePdfFormAttachmentId, then adds it as a value of input recordInputId inside record
     * value recordValueId.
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
                attachmentId = fillablePdfFormAttachmentId,
                targetBackend = targetBackend,
                userId = userId,
                formId = projectId,
                formSectionRecordInputId = recordInputId,
                formSectionId = recordValueId,
                fullFileName = cacheFileNameForNewFile,
                fullFileCacheDirectory = cacheDirectoryForNewFile,
                curatorForUi = curator,
                twoLevelCache = twoLevelCache
            )
        )

    /**
     * Unlike most entry points, this one is not wrapped in runWithFormPermission. On subscription
     * the Single loads input value recordInputValueId, then maps it through a
     * FormSectionUploadAction built from the bitmap, backend, cache and curator. If the value is
     * missing, the Single ends with IllegalStateException and the action is never called.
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
            // Inside Single.create, it is the SingleSubscriber, so the lookup runs again on each
            // subscription.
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

    /**
     * Returns the ops that give input inputId in recordValueId a default value, without applying
     * them. The list is empty when the data type is missing, when it is strict, or when
     * FormDataTypeValueEditor.createDefaultValue returns null. For a non-strict type that has a
     * default, the list holds the default value's own ops followed by one CreateWithFile of a
     * DATA_TYPE input value whose valueId is that default value's id.
     */
    fun buildDataTypeEntries(
        inputId: UUID, recordValueId: UUID, formDataTypeId: UUID, projectId: UUID,
        userId: Long,
        formDataTypeDao: FormDataTypeDao
    ): List<ProjectResourceOp<*>> {
        val ops = LinkedList<ProjectResourceOp<*>>()
        val formDataType = formDataTypeDao.findById(formDataTypeId)
        // Strict data types get no default value, so for them the result stays an empty list.
        if (formDataType != null && !formDataType.isStrict) {
            val option = FormDataTypeValueEditor.createDefaultValue(formDataType, projectId, userId)
            if (option != null) {
                // The data type value's ops are appended first, so they come before the input
                // value that refers to that value's id.
                ops += option.newDataFromUi
                // The clock is read once: now fills both device timestamps, and its millis become
                // the batch number.
                val now = DateTime.now()
                val deviceTimestamp = now.millis
                // Should create new FormSectionRecordInputValue linked to this data type
                val newInputValue = newInputValue(
                    valueId = option.newFormDataTypeValue.id,
                    valueType = FormSectionRecordInputValue.ValueType.DATA_TYPE,
                    formSectionRecordInputId = inputId,
                    formSectionRecordValueId = recordValueId,
                    projectId = projectId,
                    creatorUserId = userId,
                    lastEditorUserId = userId,
                    deviceCreatedAt = now,
                    deviceUpdatedAt = now
                )
                // These arguments are named here. inputValueCreate passes the same three values
                // positionally, in the order resourceClass, apiUserId, apiBatchNumber.
                ops += ProjectResourceOp.CreateWithFile(
                    resource = newInputValue,
                    resourceClass = FormSectionRecordInputValue::class,
                    apiUserId = userId,
                    apiBatchNumber = deviceTimestamp
                )
            }
        }
        return ops
    }

    /**
     * Server fields createdAt, updatedAt and deletedAt default to null, and id defaults to a fresh
     * random UUID, so each call without an id makes a distinct value. The constructor argument
     * after formSectionRecordValueId is always passed as null and cannot be set through this
     * function. Creator and last editor are separate parameters, and createChangesForDataTypeInput
     * sets them to different values.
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
     * Runs ReplaceValueIfChanged under the form permission check for input value inputValueId,
     * with toDataTypeValueId as the new value id. The Single's value type here is Boolean, not
     * Unit.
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
                valueDao = inputValueDao,
                recordValueId = inputValueId,
                newValueId = toDataTypeValueId,
                uiChangeAgent = curator
            )
        )

    /**
     * Runs SeedAttachmentInputValues under the form permission check for attachmentId in input
     * recordInputId of record recordId. The task receives the input, record value, input value and
     * data type DAOs.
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
                inputId = recordInputId,
                projectId = projectId,
                userId = userId,
                inputDao = recordInputDao,
                recordValueDao = recordValueDao,
                valueDao = inputValueDao,
                dataTypeDao = formDataTypeDao,
                uiChangeAgent = curator
            )
        )

    /**
     * Runs AddMissingAttachmentValues, whose named arguments are the same as the parameters of
     * createChangesForMissingAttachmentValues. recordValueId is passed as the task's recordId, and
     * the input value DAO is the only DAO it receives.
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
                recordId = recordValueId,
                inputId = recordInputId,
                projectId = projectId,
                userId = userId,
                valueDao = inputValueDao,
                attachmentId = attachmentId,
                uiChangeAgent = curator
            )
        )

    /**
     * Runs AddDataTypeValue, whose named arguments are the same as the parameters of
     * createChangesForDataTypeInput plus the UiChangeAgent. dataTypeValueId is passed under the
     * name attachmentId.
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
                attachmentId = dataTypeValueId,
                inputId = recordInputId,
                projectId = projectId,
                userId = userId,
                recordId = recordId,
                dataTypeId = projectId,
                checkedAt = userId,
                inputDao = recordInputDao,
                recordValueDao = recordValueDao,
                dataTypeDao = formDataTypeDao,
                uiChangeAgent = curator
            )
        )

    /**
     * Runs AddDataTypeValueFromUuid, which receives recordValueId as its recordId and
     * dataTypeValueId as attachmentId. It gets no input, record value or data type DAO.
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
            AddDataTypeValueFromUuid(
                attachmentId = dataTypeValueId,
                inputId = recordInputId,
                projectId = projectId,
                userId = userId,
                recordId = recordValueId,
                uiChangeAgent = curator
            )
        )

    /**
     * Saves dataTypeValue as a new value of data type dataTypeId through AddFormDataTypeValues,
     * which receives the data type id under the name attachmentId. The task gets the input, record
     * value and data type DAOs but not the input value DAO.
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
                attachmentId = dataTypeId
            )
        )

    /**
     * This variant runs UpdateInputDataTypeValue with the input, input value and data type DAOs.
     * It passes no record value DAO.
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
            UpdateInputDataTypeValue(
                inputDao = inputDao,
                recordId = recordInputId,
                valueDao = inputValueDao,
                inputId = recordValueId,
                fieldValue = dataTypeValue,
                userId = userId,
                dataTypeDao = dataTypeDao,
                projectId = dataTypeId,
                uiChangeAgent = curator,
                attachmentId = projectId
            )
        )

    /**
     * Passes the media list files to FormAttachmentCopyTask, together with the record and input
     * ids and the input, record value, data type and input value DAOs. analytics goes both to the
     * permission check and to the task.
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
                existingMedia = files,
                version = userId,
                recordId = recordId,
                inputId = recordInputId,
                formId = projectId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                dataTypeDao = formDataTypeDao,
                recordInputValueDao = inputValueDao,
                uiChangeAgent = curator,
                analyticsTracker = analytics
            )
        )

    /**
     * Counterpart of uploadFormFiles for the existing record value recordValueId.
     * FormAttachmentLinkTask receives only the input value DAO.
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
                existingMedia = files,
                version = userId,
                inputId = recordInputId,
                recordValueId = recordValueId,
                formId = projectId,
                recordInputValueDao = inputValueDao,
                uiChangeAgent = curator,
                analyticsTracker = analytics
            )
        )

    /**
     * Hands the picked files to FormRecordCopyTask, together with what it needs to store
     * attachments (AttachmentOperations, AttachmentDao, the two-level cache, the app context and
     * an ISO formatter) and the form DAOs. The Single's value is a list of PickedFileInfo, not
     * Unit.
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
                attachmentOperations = attachmentsEngineer,
                pickedFiles = files,
                version = userId,
                formId = projectId,
                dateTimeFormatter = isoFormatter,
                appContext = appContext,
                fieldId = recordId,
                inputId = recordInputId,
                cache = twoLevelCache,
                projectUserDao = projectUserDao,
                attachmentDao = attachmentDao,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                recordInputValueDao = inputValueDao,
                dataTypeDao = formDataTypeDao,
                uiChangeAgent = curator
            )
        )

    /**
     * Counterpart of uploadAttachmentFiles for an existing record value.
     * FormAttachmentCopyListTask receives recordValueId and no input, record value or data type
     * DAO, and its Single also carries a list of PickedFileInfo.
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
                attachmentOperations = attachmentsEngineer,
                pickedFiles = files,
                version = userId,
                formId = projectId,
                dateTimeFormatter = isoFormatter,
                appContext = appContext,
                fieldId = recordInputId,
                recordValueId = recordValueId,
                cache = twoLevelCache,
                attachmentDao = attachmentDao,
                projectUserDao = projectUserDao,
                recordInputValueDao = inputValueDao,
                uiChangeAgent = curator
            )
        )

    /**
     * Runs FormValueSyncTask with idOfFloorplansToLink as newIds and an empty updatedIds set, so
     * on this path the task receives only ids to add.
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
                updatedIds = emptySet(),
                newIds = idOfFloorplansToLink,
                version = userId,
                recordId = recordId,
                recordInputValueDao = inputValueDao,
                inputId = recordInputId,
                sectionId = projectId,
                formId = projectId,
                batchVersion = userId,
                recordInputDao = recordInputDao,
                recordValueDao = recordValueDao,
                dataTypeDao = formDataTypeDao,
                uiChangeAgent = curator
            )
        )

    /**
     * Counterpart for an existing record value. FloorplanValueRefresh receives the link set as
     * inputIds and the unlink set as existingValueIds, both unchanged, so an id that appears in
     * both sets reaches the task under both names.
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
                sourceValueId = recordValueId,
                inputValueDao = inputValueDao,
                existingValueIds = idOfFloorplansToUnlink,
                inputIds = idOfFloorplansToLink,
                userId = userId,
                formId = projectId,
                uiChangeAgent = curator
            )
        )

    /**
     * Saves the images described by photoDataList through NewAttachmentsBatch, which also receives
     * the Picasso loader, the backend, the cache and the media tracker. recordValueIdForCreation
     * is passed as sectionRecordId, alongside recordId.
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
                attachmentOperations = attachmentsEngineer,
                picassoBitmapLoader = picassoBitmapLoader,
                appContext = appContext,
                imageOptions = photoDataList,
                backend = targetBackend,
                formatter = isoFormatter,
                recordId = recordId,
                inputId = recordInputId,
                cache = twoLevelCache,
                sectionRecordId = recordValueIdForCreation,
                formId = projectId,
                userId = userId,
                inputDao = recordInputDao,
                valueDao = recordValueDao,
                inputValueDao = inputValueDao,
                dataTypeDao = formDataTypeDao,
                uiChangeAgent = curator,
                analyticsTracker = analytics,
                mediaTracker = capturedMediaSessionManager
            )
        )

    /**
     * Counterpart of savePhotoAttachments for an existing record value. AttachmentBatchSync
     * receives recordValueId as sourceValueId and no input, record value or data type DAO.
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
                attachmentOperations = attachmentsEngineer,
                picassoBitmapLoader = picassoBitmapLoader,
                appContext = appContext,
                imageOptions = photoDataList,
                backend = targetBackend,
                formatter = isoFormatter,
                inputId = recordInputId,
                sourceValueId = recordValueId,
                cache = twoLevelCache,
                formId = projectId,
                inputValueDao = inputValueDao,
                userId = userId,
                uiChangeAgent = curator,
                analyticsTracker = analytics,
                mediaTracker = capturedMediaSessionManager
            )
        )

    /**
     * Saves one cached file, fullFileName in fullFileCacheDirectory, through SingleAttachmentSync.
     * latitude and longitude are nullable and passed through without checks, so either one may be
     * null on its own.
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
                attachmentOperations = attachmentsEngineer,
                fileName = fullFileName,
                directory = fullFileCacheDirectory,
                latitude = latitude,
                longitude = longitude,
                backend = targetBackend,
                formatter = isoFormatter,
                formId = projectId,
                userId = userId,
                cache = twoLevelCache,
                recordId = recordId,
                inputId = recordInputId,
                sectionRecordId = recordValueIdForCreation,
                inputDao = recordInputDao,
                valueDao = recordValueDao,
                inputValueDao = inputValueDao,
                dataTypeDao = formDataTypeDao,
                uiChangeAgent = curator,
                analyticsTracker = analytics,
                mediaTracker = capturedMediaSessionManager
            )
        )

    /**
     * Counterpart of saveFileWithLocation for an existing record value. SingleAttachmentUpdate
     * receives recordValueId as sourceValueId, and the input value DAO is the only DAO it gets.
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
                attachmentOperations = attachmentsEngineer,
                fileName = fullFileName,
                directory = fullFileCacheDirectory,
                latitude = latitude,
                longitude = longitude,
                formatter = isoFormatter,
                inputId = recordInputId,
                sourceValueId = recordValueId,
                formId = projectId,
                backend = targetBackend,
                inputValueDao = inputValueDao,
                userId = userId,
                analyticsTracker = analytics,
                mediaTracker = capturedMediaSessionManager,
                cache = twoLevelCache,
                uiChangeAgent = curator
            )
        )

    /**
     * Saves a signature through SignatureSaveTask, which also receives the backend and the
     * two-level cache. signatureData and signerDesignation may be null; signingAs may not.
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
                signature = signatureData,
                signerName = signingAs,
                signerRole = signerDesignation,
                inputDao = recordInputDao,
                inputId = recordInputId,
                formId = recordId,
                uiChangeAgent = curator,
                dataTypeDao = formDataTypeDao,
                userId = projectId,
                recordId = projectId,
                valueSequence = userId,
                valueDao = recordValueDao,
                backend = targetBackend,
                cache = twoLevelCache,
                apiUserId = userId
            )
        )

    /**
     * Counterpart of saveSignature for an existing record value. UnattachedSignatureSaveTask
     * receives recordValueId as recordValueSourceId and no DAO at all.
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
                signature = signatureData,
                signerName = signingAs,
                signerRole = signerDesignation,
                inputId = recordInputId,
                backend = targetBackend,
                uiChangeAgent = curator,
                userId = projectId,
                recordValueSourceId = recordValueId,
                cache = twoLevelCache,
                apiUserId = userId
            )
        )

    /**
     * Runs InputValueSyncTask with idOfUsersToLink as requestedUserIds and an empty
     * existingUserIds set, so on this path the task is given no existing user ids.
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
                inputDao = recordInputDao,
                inputId = recordInputId,
                valueSequence = userId,
                formId = recordId,
                inputValueDao = inputValueDao,
                userId = projectId,
                recordId = projectId,
                apiUserId = userId,
                valueDao = recordValueDao,
                dataTypeDao = formDataTypeDao,
                existingUserIds = emptySet(),
                requestedUserIds = idOfUsersToLink,
                uiChangeAgent = curator
            )
        )

    /**
     * Counterpart of linkUsers for an existing record value. InputValueSyncByIdTask receives the
     * link set as requestedUserIds and the unlink set as existingUserIds.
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
                inputId = recordInputId,
                apiUserId = userId,
                userId = projectId,
                inputValueDao = inputValueDao,
                recordValueSourceId = recordValueId,
                requestedUserIds = idOfUsersToLink,
                existingUserIds = idOfUsersToUnlink
            )
        )

    /**
     * Runs ValueAttachmentCleanupTask for input value inputValueId, passing the attachment DAO,
     * the input value DAO and the media tracker. The Single's value is a Boolean.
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
                recordValueId = inputValueId,
                apiUserId = userId,
                mediaTracker = capturedMediaSessionManager,
                uiChangeAgent = curatorForUi,
                inputValueDao = inputValueDao,
                attachmentDao = attachmentDao
            )
        )

    /**
     * The create op of a new input value pointing at valueId, made by userId now.
     */
    private fun inputValueCreate(valueId: UUID, valueType: FormSectionRecordInputValue.ValueType, inputId: UUID,
                                 recordValueId: UUID, projectId: UUID, userId: Long): ProjectResourceOp<*> {
        // The clock is read once, so the device created and updated times are equal and the batch
        // number is that same instant in millis.
        val now = DateTime.now()
        // The three trailing positional arguments are the resource class, the API user id and the
        // batch number, in the same order the named calls in this object use.
        return ProjectResourceOp.CreateWithFile(
            newInputValue(
                valueId = valueId,
                valueType = valueType,
                formSectionRecordInputId = inputId,
                formSectionRecordValueId = recordValueId,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = userId,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            ),
            FormSectionRecordInputValue::class, userId, now.millis
        )
    }

    /**
     * An attachment input value for the attachment, unless it already is an active value of the input.
     */
    fun createChangesForMissingAttachmentValues(inputId: UUID, recordId: UUID, projectId: UUID, userId: Long,
                                                valueDao: FormSectionRecordInputValueDao,
                                                attachmentId: UUID): List<SyncChange> =
        if (valueDao.findActiveValueByValueIdForInput(attachmentId, inputId) != null) emptyList()
        else listOf(inputValueCreate(attachmentId, FormSectionRecordInputValue.ValueType.ATTACHMENT, inputId,
            recordId, projectId, userId))

    /**
     * A new record value (with id dataTypeId) and the attachment input value in it, unless the
     * attachment already is an active value of the input.
     */
    fun createChangesForAttachmentInput(recordId: UUID, dataTypeId: UUID, inputId: UUID, projectId: UUID,
                                        userId: Long, inputDao: FormSectionRecordInputDao,
                                        recordValueDao: FormSectionRecordValueDao,
                                        valueDao: FormSectionRecordInputValueDao, dataTypeDao: FormDataTypeDao,
                                        attachmentId: UUID): List<SyncChange> {
        // If the attachment is already an active value of the input, the function returns an empty
        // list before any record value is built. In that case no new record value is made either.
        if (valueDao.findActiveValueByValueIdForInput(attachmentId, inputId) != null) return emptyList()
        // FormRecordValues.createChanges builds a new record value for recordId. Its changes come
        // first in the result, so the record value exists ahead of the input value that refers to
        // it.
        val recordValue = FormRecordValues.createChanges(recordId, dataTypeId, inputId, projectId, userId,
            inputDao, recordValueDao, dataTypeDao)
        // The attachment value goes into recordValue.newRecordValue.id, the newly built record
        // value, not into recordId. For example, if the attachment is not yet linked, the result
        // is the record value changes followed by one ATTACHMENT create.
        return recordValue.newDataFromUiList + createChangesForMissingAttachmentValues(inputId,
            recordValue.newRecordValue.id, projectId, userId, valueDao, attachmentId)
    }

    /**
     * A new record value and the data type input value in it that points at the existing data
     * type value attachmentId, last edited by checkedAt.
     */
    fun createChangesForDataTypeInput(recordId: UUID, dataTypeId: UUID, inputId: UUID, projectId: UUID,
                                      userId: Long, checkedAt: Long, inputDao: FormSectionRecordInputDao,
                                      recordValueDao: FormSectionRecordValueDao, dataTypeDao: FormDataTypeDao,
                                      attachmentId: UUID): List<SyncChange> {
        // inputId is passed as recordInputIdToSkip. The returned newRecordValue supplies the
        // record value id for the input value below.
        val recordValue = FormRecordValues.createChanges(recordId, recordInputIdToSkip = inputId,
            projectId = projectId, userId = userId, recordInputDao = inputDao, recordValueDao = recordValueDao,
            formDataTypeDao = dataTypeDao)
        // One instant fills both device times here, and its millis become the batch number.
        val now = DateTime.now()
        // The record value changes come first and the DATA_TYPE input value last. apiUserId is
        // userId, while the last editor is checkedAt.
        return recordValue.newDataFromUiList + ProjectResourceOp.CreateWithFile(
            newInputValue(
                valueId = attachmentId,
                valueType = FormSectionRecordInputValue.ValueType.DATA_TYPE,
                formSectionRecordInputId = inputId,
                formSectionRecordValueId = recordValue.newRecordValue.id,
                projectId = projectId,
                creatorUserId = userId,
                lastEditorUserId = checkedAt,
                deviceCreatedAt = now,
                deviceUpdatedAt = now
            ),
            FormSectionRecordInputValue::class, userId, now.millis
        )
    }

    /**
     * The data type input value, in the existing record value recordId, that points at the data
     * type value dataTypeValueId.
     */
    fun createChangesForDataTypeInputFromValue(recordId: UUID, dataTypeValueId: UUID, inputId: UUID,
                                               projectId: UUID, userId: Long): List<SyncChange> =
        listOf(inputValueCreate(dataTypeValueId, FormSectionRecordInputValue.ValueType.DATA_TYPE, inputId, recordId,
            projectId, userId))

    /**
     * The record value changes, then a new value of the data type dataTypeId holding dataTypeValue,
     * then the input value that points at it.
     */
    fun createChangesForFieldValue(dataTypeValue: FieldValue<*>, dataWithValue: FormRecordValues.DataWithValue,
                                   dataTypeId: UUID, inputId: UUID, projectId: UUID, userId: Long,
                                   dataTypeDao: FormDataTypeDao): List<SyncChange> {
        // createValue builds the new data type value. Its id becomes the valueId of the input
        // value created below.
        val created = FormDataTypeValueEditor.createValue(dataTypeValue, dataTypeId, projectId, userId, dataTypeDao)
        // The result order is: record value changes, then the data type value's changes, then the
        // DATA_TYPE input value. The input value points at both the new data type value and
        // dataWithValue's new record value.
        return dataWithValue.newDataFromUiList + created.newDataFromUi + inputValueCreate(
            created.newFormDataTypeValue.id, FormSectionRecordInputValue.ValueType.DATA_TYPE, inputId,
            dataWithValue.newRecordValue.id, projectId, userId)
    }

    /**
     * Closed set of ways to describe attachments: plain attachment ids, a list of
     * AttachmentWithData, or one AttachmentImporter.DataWithValues. A when over it needs no else
     * branch.
     */
    sealed class AttachmentSource {
        class AttachmentIdsSource(val attachmentIds: List<UUID>) : AttachmentSource()
        class DataWithValueListSource(val dataWithValueList: List<AttachmentWithData>) :
            AttachmentSource()

        class DataWithValuesSource(val dataWithValues: AttachmentImporter.DataWithValues) :
            AttachmentSource()
    }

    /**
     * Either the id of an existing record value, or a FormRecordValues.DataWithValue, which
     * carries a newly built record value and the changes that create it.
     */
    sealed class ValueSource {
        class RecordValueSource(val recordValueId: UUID) : ValueSource()
        class DataWithValueSource(val dataWithValue: FormRecordValues.DataWithValue) : ValueSource()
    }
}
