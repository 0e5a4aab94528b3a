/*
 * Turns create, update and delete operations from the UI into local database writes plus a
 * RemoteModel row for the server. For each operation it first queues any attached files for upload
 * through the optional FileUploadQueuer. It then asks the Callback to build the RemoteModel with a
 * JSON payload and writes the resource and that model together in one transaction. Finally it
 * records table events in the shared TableEventsAccumulator. The Callback decides the
 * RemoteModel's contents, and an UploadCallback additionally hears the id of a file queued on
 * create.
 */
package net.cydalio.app.db.curation

import app.sync.FileUploadQueuer
import app.sync.TableEventsAccumulator
import app.sync.diffToJson
import app.sync.toJson as toJson2
import com.squareup.moshi.Moshi
import events.ProjectResourceOp
import java.util.UUID
import kotlin.reflect.KClass
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.FileToBeUploaded
import net.cydalio.models.Location
import net.cydalio.models.ProjectModel
import net.cydalio.models.ProjectResource
import net.cydalio.models.remoteModels.RemoteModel

/**
 * PR is the local resource stored through resourceDao; RM is its outgoing counterpart stored
 * through remoteModelDao, with both keyed by UUID and resourceClass used for JSON conversion.
 */
class ProjectResourceAgentForUi<PR, RM>(
    private val database: Database,
    private val resourceClass: KClass<PR>,
    private val resourceDao: Dao<PR, UUID>,
    private val remoteModelDao: Dao<RM, UUID>,
    private val moshi: Moshi,
    private val analytics : AnalyticsTracker2,
    private val filesToBeUploadedAgent: FileUploadQueuer? = null,
    private val callback: Callback<PR, RM>
) where PR : ProjectResource<out UUID>, RM : RemoteModel<out UUID>, RM : ProjectModel<out UUID> {


    /**
     * Null files are skipped, so passing only nulls does nothing; at least one real file with no
     * filesToBeUploadedAgent throws IllegalStateException.
     */
    private fun uploadFiles(eventsAccumulator: TableEventsAccumulator, vararg files: FileToBeUploaded?) {
        val notNullFiles = files.filterNotNull()
        if(notNullFiles.isNotEmpty()){
            // we only write to the filesToBeUploadedAgent if we have anything to save
            filesToBeUploadedAgent?.let {
                it.enqueueFilesForUpload(notNullFiles, eventsAccumulator)
            } ?: throw IllegalStateException("Handling non-null " +
                    "fileToBeUploaded in NewProjectResourceDataFromUi.ForPost " +
                    "with null filesToBeUploadedAgent")
        }

    }

    /**
     * Every branch assigns projectId before the shared event marking at the end; an exception in
     * any step skips those events.
     */
    fun applyNewData(newData: ProjectResourceOp<PR>, eventsAccumulator: TableEventsAccumulator) {
        val projectId: UUID

        when (newData) {
            is ProjectResourceOp.CreateWithFile -> {
                with (newData.resource) {
                    val fileToBeUploaded = newData.fileToBeUploaded
                    // The file is queued before the remote model is built, and onFileUploaded runs
                    // only when the callback also implements UploadCallback.
                    fileToBeUploaded?.let{
                        uploadFiles(eventsAccumulator, fileToBeUploaded)
                        (callback as? UploadCallback<PR, RM>)?.onFileUploaded(fileToBeUploaded.id)
                    }

                    // On create the payload is the full JSON of the resource, and the file id is
                    // not passed to the callback.
                    val remoteModel =
                        callback.buildRemoteModelWithoutFiles(
                            resource = newData.resource,
                            newDataFor = NewDataFor.POST,
                            apiUserId = newData.apiUserId,
                            apiBatchNumber = newData.apiBatchNumber,
                            jsonString = newData.resource.toJson2(
                                moshi = moshi,
                                clazz = resourceClass.java
                            )
                        )



                    projectId = newData.resource.projectId
                    // Inserting both rows in one transaction keeps a local resource from existing
                    // without its pending remote model, or the reverse.
                    database.executeInTransaction {
                        resourceDao.insert(newData.resource)
                        remoteModelDao.insert(remoteModel)
                    }

                    // Analytics is recorded only when this agent handles Location resources.
                    if(resourceClass == Location::class) {
                        analytics.trackLocationUsed(locationId = newData.resource.id, projectId = projectId)
                    }
                }
            }
            is ProjectResourceOp.Update -> {
                with(newData) {
                    // Throws IllegalArgumentException when the old and new resources have
                    // different ids, since the JSON diff compares them as one record.
                    require(oldResource.id == newResource.id)
                    uploadFiles(eventsAccumulator, thumbFileToBeUploaded, fullFileToBeUploaded)
                    // On update the payload holds only the fields that differ from oldResource,
                    // and the thumb and full file ids go to the callback.
                    val remoteModel =
                        callback.buildRemoteModel(
                            resource = newResource,
                            newDataFor = NewDataFor.UPDATE,
                            thumbFileToBeUploadedId = thumbFileToBeUploaded?.id,
                            fullFileToBeUploadedId = fullFileToBeUploaded?.id,
                            apiUserId = newData.apiUserId,
                            apiBatchNumber = newData.apiBatchNumber,
                            jsonString = newData.newResource.diffToJson(
                                existingModel = oldResource,
                                clazz = resourceClass.java,
                                moshi = moshi
                            )
                        )
                    projectId = newData.newResource.projectId
                    database.executeInTransaction {
                        resourceDao.update(newData.newResource)
                        remoteModelDao.insert(remoteModel)
                    }
                }

            }
            is ProjectResourceOp.Delete -> {
                with(newData) {
                    // On delete the payload is null and no files are involved; the local row is
                    // updated with the given resource rather than removed.
                    val remoteModel =
                        callback.buildRemoteModelWithoutFiles(
                            resource = newData.resource,
                            newDataFor = NewDataFor.DELETE,
                            apiUserId = newData.apiUserId,
                            apiBatchNumber = newData.apiBatchNumber,
                            jsonString = null
                        )
                    projectId = resource.projectId
                    database.executeInTransaction {
                        resourceDao.update(newData.resource)
                        remoteModelDao.insert(remoteModel)
                    }
                }
            }
        }
        // The resource table is flagged per project, while the remote model table is flagged for
        // all projects.
        eventsAccumulator.markTableChangedForProject(resourceDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteModelDao.tableName)

    }

    /**
     * Tells the callback which operation a remote model is built for: POST for create, UPDATE for
     * update, DELETE for delete.
     */
    enum class NewDataFor {
        POST,
        UPDATE,
        DELETE
    }

    /**
     * A callback interface to construct the remote model for this project resource.
     */
    interface Callback<in PR, out RM> where PR : ProjectResource<out UUID>, RM : RemoteModel<out UUID>, RM : ProjectModel<out UUID> {
        /**
         *  Build a remote model for the given resource that was created, updated, or deleted.
         *  By default the file ids are ignored.
         *
         *  @param [jsonString] null for newDataFor == DELETE
         */
        fun buildRemoteModel(
                resource: PR,
                newDataFor: NewDataFor,
                thumbFileToBeUploadedId: UUID? = null,
                fullFileToBeUploadedId: UUID? = null,
                originalFileToBeUploadedId: UUID? = null,
                apiUserId: Long,
                apiBatchNumber: Long,
                jsonString: String?
            ): RM = buildRemoteModelWithoutFiles(resource, newDataFor, apiUserId, apiBatchNumber, jsonString)
        /**
         *  Build a remote model for the given resource that was created, updated, or deleted.
         *
         *  @param [jsonString] null for newDataFor == DELETE
         */
        fun buildRemoteModelWithoutFiles(
                           resource: PR,
                           newDataFor: NewDataFor,
                           apiUserId: Long,
                           apiBatchNumber: Long,
                           jsonString: String?
        ) : RM
    }

    /**
     * Optional extension of Callback, found by a runtime cast in the create branch only.
     */
    interface UploadCallback<in PR, out RM> : Callback<PR, RM> where PR : ProjectResource<out UUID>, RM : RemoteModel<out UUID>, RM : ProjectModel<out UUID> {
        /**
         * Called with the id of the file queued for upload when a resource is posted.
         */
        fun onFileUploaded(fileToBeUploadedId: UUID)
    }

}
