/*
 * Turns RFI attachment requests into sync changes and hands them to a UiChangeAgent, wrapping each
 * write in a lazy rx Single. The public save methods only capture their arguments. On each
 * subscription the matching private write method builds RfiAttachment models with fresh random ids
 * and applies them through the curator. It then emits to the subscriber only if it is still
 * subscribed. Picked files go through AttachmentOperations first, existing attachments are read
 * from AttachmentDao, and cropped plans go through RfiAttachmentUploadFactory with a thumbnail
 * task. Updates load the stored row, set both updatedAt and deletedAt to now, and apply it again
 * as a Create op.
 */
package forms

import android.graphics.Bitmap
import app.cydalio.view.PickedFileInfo
import app.markup2.AttachmentImporter
import app.markup2.RfiAttachmentUploadFactory
import app.markup2.UriThumbnailTask
import app.rx.isSubscribed
import events.RfiAttachmentOp
import events.SyncChange
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.MediaTracker
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.RfiAttachmentDao
import net.cydalio.models.Attachment
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList
import java.util.UUID

object RfiAttachmentRepository {
    /**
     * Returns the object itself, so callers that expect an instance accessor reach the same
     * singleton.
     */
    val instance: RfiAttachmentRepository get() = this


  /**
   * Builds one Create change per imported attachment, each with its own random RfiAttachment id.
   * An empty attachments list yields an empty list, so applyUiChanges then receives nothing to
   * apply.
   */
  private fun createNewRfiAttachments(
    rfiId: UUID,
    projectId: UUID,
    userId: Long,
    dataWithValues: AttachmentImporter.DataWithValues
  ): List<SyncChange> {

    val changes = LinkedList<SyncChange>()

    dataWithValues.attachments.forEach {
      val rfiAttachmentId = UUID.randomUUID()
      val change = createNewRfiAttachment(
          rfiId = rfiId,
          attachment = it,
          rfiAttachmentIdForCreation = rfiAttachmentId,
          projectId = projectId,
          userId = userId
      )

      changes.addAll(change)
    }

    return changes
  }


  /**
   * Links an attachment already stored in the project to the RFI. The kind becomes EXISTING_PHOTO
   * for photos and EXISTING_FILE for every other kind, and unlike createNewRfiAttachment it sets
   * attachmentId to the source attachment's id. One DateTime fills every timestamp and its millis
   * become the op's appliedAt, so the created, updated and applied times all match.
   */
  private fun createExistingRfiAttachment(
    rfiId: UUID,
    attachment: Attachment,
    rfiAttachmentIdForCreation: UUID,
    projectId: UUID,
    userId: Long
  ): List<SyncChange> {
    val now = DateTime()
    val changes = LinkedList<SyncChange>()
    val appliedAt = now.millis

    val kind = when(attachment.kind) {
      Attachment.Kind.PHOTO -> RfiAttachment.Kind.EXISTING_PHOTO
      else -> RfiAttachment.Kind.EXISTING_FILE
    }

    val model = RfiAttachment(
        id = rfiAttachmentIdForCreation,
        projectId = projectId,
        creatorUserId = userId,
        lastEditorUserId = userId,
        kind = kind,
        rfiId = rfiId,
        createdAt = now,
        updatedAt = now,
        originalUrl = attachment.originalFileUrl,
        fileUrl = attachment.fullFileUrl,
        thumbUrl = attachment.thumbUrl,
        attachmentId = attachment.id,
        name = attachment.name,
        attachedTo = RfiAttachment.AttachedTo.QUESTION,
        fwObjectId = attachment.id,
        deviceCreatedAt = now, deviceUpdatedAt = now, deletedAt = null,
        flattenedFileUrl = null, fileSize = null
    )

    changes.add(RfiAttachmentOp.Create(model, userId, appliedAt))
    return changes
  }


  /**
   * Same model shape as createExistingRfiAttachment but for freshly imported files: the kind is
   * NEW_PHOTO or NEW_FILE, and attachmentId stays null, so the source id is kept only in
   * fwObjectId.
   */
  private fun createNewRfiAttachment(
    rfiId: UUID,
    attachment: Attachment,
    rfiAttachmentIdForCreation: UUID,
    projectId: UUID,
    userId: Long
  ): List<SyncChange> {
    val now = DateTime()
    val changes = LinkedList<SyncChange>()
    val appliedAt = now.millis

    val kind = when(attachment.kind) {
      Attachment.Kind.PHOTO -> RfiAttachment.Kind.NEW_PHOTO
      else -> RfiAttachment.Kind.NEW_FILE
    }

    val model = RfiAttachment(
        id = rfiAttachmentIdForCreation,
        projectId = projectId,
        creatorUserId = userId,
        lastEditorUserId = userId,
        kind = kind,
        rfiId = rfiId,
        createdAt = now,
        updatedAt = now,
        originalUrl = attachment.originalFileUrl,
        fileUrl = attachment.fullFileUrl,
        thumbUrl = attachment.thumbUrl,
        name = attachment.name,
        attachedTo = RfiAttachment.AttachedTo.QUESTION,
        fwObjectId = attachment.id,
        deviceCreatedAt = now, deviceUpdatedAt = now, deletedAt = null,
        flattenedFileUrl = null, fileSize = null, attachmentId = null
    )

    changes.add(RfiAttachmentOp.Create(model, userId, appliedAt))
    return changes
  }


  /**
   * Runs on subscription. It builds a thumbnail task from the full bitmap and a CROPPED_PLAN
   * upload whose model id is the floorplan id, applies that upload, then signals Unit right after
   * applyUiChange returns.
   */
  private fun writeCroppedPlan(
    curator: UiChangeAgent,
    projectId: UUID,
    rfiId: UUID,
    userId: Long,
    floorplanId: UUID,
    isoFormatter: DateTimeFormatter,
    targetBackend: TargetBackend,
    appContext: AppContext,
    fullBitmap: Bitmap,
    twoLevelCache: TwoLevelCache,
    subscriber: SingleSubscriber<in Unit>
  ) {

    val thumbTask = UriThumbnailTask(
        targetBackend = targetBackend,
        appContext = appContext,
        fullBitmap = fullBitmap,
        null,
        255,
        twoLevelCache = twoLevelCache,
        false,
        null,
        null
    )

    // Local reference to the factory object; inside this method it shadows the repository's own
    // instance property.
    val instance = RfiAttachmentUploadFactory
    val upload = instance.createRfiAttachmentUpload(
        kind = RfiAttachment.Kind.CROPPED_PLAN,
        projectId = projectId,
        rfiId = rfiId,
        userId = userId,
        modelId = floorplanId,
        isoFormatter = isoFormatter,
        filesForUploadCreator = thumbTask
    )

    curator.applyUiChange(upload)

    // The change is applied whether or not anyone is still listening; only the emission is skipped
    // for a subscriber that has unsubscribed.
    if(subscriber.isSubscribed()) {
      subscriber.onSuccess(Unit)
    }
  }


  private fun writeExistingAttachment(
    curator: UiChangeAgent,
    rfiId: UUID,
    attachmentDao: AttachmentDao,
    attachmentId: UUID,
    projectId: UUID,
    userId: Long,
    subscriber: SingleSubscriber<in Unit>
  ) {

    // The !! throws when no attachment with this id is found, so no change is applied and
    // onSuccess is not reached for a missing id.
    val attachment = attachmentDao.findById(attachmentId)!! as Attachment
    // A new id is drawn per call, so saving the same attachment twice produces two Create changes
    // with different RfiAttachment ids.
    val rfiAttachmentIdForCreate = UUID.randomUUID()

    val changes = createExistingRfiAttachment(
        rfiId, attachment, rfiAttachmentIdForCreate, projectId, userId
    )

    curator.applyUiChanges(changes)

    if(subscriber.isSubscribed()) {
      subscriber.onSuccess(Unit)
    }
  }


  /**
   * Lets AttachmentOperations turn the picked files into attachments and creates one RFI link per
   * resulting attachment. It then emits the importer's invalidFiles list rather than the created
   * models.
   */
  private fun writeFiles(
    attachmentsEngineer: AttachmentOperations,
    files: List<PickedFileInfo>,
    userId: Long,
    projectId: UUID,
    isoFormatter: DateTimeFormatter,
    appContext: AppContext,
    twoLevelCache: TwoLevelCache,
    projectUserDao: ProjectUserDao,
    attachmentDao: AttachmentDao,
    curator: UiChangeAgent,
    rfiId: UUID,
    subscriber: SingleSubscriber<in List<PickedFileInfo>>
  ) {

    val dataWithValues = attachmentsEngineer.buildNewDataForFileAttachments(
        files, userId, projectId, isoFormatter = isoFormatter,
        appContext = appContext, twoLevelCache = twoLevelCache, projectUserDao = projectUserDao, attachmentDao = attachmentDao)

    val changes = createNewRfiAttachments(rfiId, projectId, userId, dataWithValues)
    curator.applyUiChanges(changes)

    if(subscriber.isSubscribed()) {
      subscriber.onSuccess(dataWithValues.invalidFiles)
    }
  }


  //region SAVE

  fun saveFiles(
    files: List<PickedFileInfo>,
    rfiId: UUID,
    projectId: UUID,
    userId: Long,
    isoFormatter: DateTimeFormatter,
    appContext: AppContext,
    twoLevelCache: TwoLevelCache,
    projectUserDao: ProjectUserDao,
    attachmentDao: AttachmentDao,
    curator: UiChangeAgent,
    attachmentsEngineer: AttachmentOperations
  ): Single<List<PickedFileInfo>> {

    // Nothing is written until subscription, and each subscription runs writeFiles again, so
    // subscribing twice to the returned Single creates a second set of attachments with new ids.
    return Single.create {
      writeFiles(
          attachmentsEngineer = attachmentsEngineer,
          files = files,
          userId = userId,
          projectId = projectId,
          isoFormatter = isoFormatter,
          appContext = appContext,
          twoLevelCache = twoLevelCache,
          projectUserDao = projectUserDao,
          attachmentDao = attachmentDao,
          curator = curator,
          rfiId = rfiId,
          subscriber = it
        )
    }
  }


  /**
   * Lazily links a stored attachment to the RFI; the Single emits Unit once the change has been
   * passed to the curator.
   */
  fun saveExistingAttachment(
    rfiId: UUID,
    attachmentId: UUID,
    projectId: UUID,
    userId: Long,
    attachmentDao: AttachmentDao,
    curator: UiChangeAgent
  ): Single<Unit> {

    return Single.create {
      writeExistingAttachment(
          curator = curator,
          rfiId = rfiId,
          attachmentDao = attachmentDao,
          attachmentId = attachmentId,
          projectId = projectId,
          userId = userId,
          subscriber = it
        )
    }
  }


  /**
   * Deferred like saveFiles: the bitmap stays captured until the Single is subscribed, and each
   * subscription builds and applies its own upload.
   */
  fun saveCroppedPlan(
    appContext: AppContext,
    fullBitmap: Bitmap,
    userId: Long,
    rfiId: UUID,
    projectId: UUID,
    targetBackend: TargetBackend,
    floorplanId: UUID,
    twoLevelCache: TwoLevelCache,
    curator: UiChangeAgent,
    isoFormatter: DateTimeFormatter
  ): Single<Unit> {

    return Single.create {
      writeCroppedPlan(
          curator = curator,
          projectId = projectId,
          rfiId = rfiId,
          userId = userId,
          floorplanId = floorplanId,
          isoFormatter = isoFormatter,
          targetBackend = targetBackend,
          appContext = appContext,
          fullBitmap = fullBitmap,
          twoLevelCache = twoLevelCache,
          subscriber = it
      )
    }
  }




  /**
   * Only builds the model and applies nothing, so the caller must turn it into a change. The kind
   * is fixed to EXISTING_FILE, no original or thumbnail URL is set, and existingFileId, which may
   * be null, fills both attachmentId and fwObjectId.
   */
  fun createExistingFileAttachment(
    isoFormatter: DateTimeFormatter,
    currentDateTime: DateTime,
    fullFileUrl: String,
    projectId: UUID,
    rfiId: UUID,
    userId: Long,
    existingFileId: UUID?
  ): RfiAttachment {

    val id = UUID.randomUUID()

    // The attachment is named after its creation timestamp
    return RfiAttachment(
        id = id,
        projectId = projectId,
        createdAt = currentDateTime, creatorUserId = userId,
        updatedAt = currentDateTime, lastEditorUserId = userId,
        kind = RfiAttachment.Kind.EXISTING_FILE,
        name = isoFormatter.print(currentDateTime),
        originalUrl = null,
        fileUrl = fullFileUrl,
        thumbUrl = null,
        rfiId = rfiId,
        attachmentId = existingFileId,
        fwObjectId = existingFileId,
        attachedTo = RfiAttachment.AttachedTo.QUESTION,
        deviceCreatedAt = currentDateTime, deviceUpdatedAt = currentDateTime, deletedAt = null,
        flattenedFileUrl = null, fileSize = null
    )
  }


  /**
   * General form of createExistingFileAttachment with a caller-chosen kind and URLs. Here modelId
   * likewise fills both attachmentId and fwObjectId, and the returned model is not applied.
   */
  fun createAttachment(
    isoFormatter: DateTimeFormatter,
    rfiAttachmentKind: RfiAttachment.Kind,
    currentDateTime: DateTime,
    fullFileUrl: String,
    originalFileUrl: String?,
    projectId: UUID,
    thumbUrl: String,
    rfiId: UUID,
    userId: Long,
    modelId: UUID?
  ): RfiAttachment {

    val id = UUID.randomUUID()

    // The attachment is named after its creation timestamp
    return RfiAttachment(
        id = id,
        projectId = projectId,
        createdAt = currentDateTime, creatorUserId = userId,
        updatedAt = currentDateTime, lastEditorUserId = userId,
        kind = rfiAttachmentKind,
        name = isoFormatter.print(currentDateTime),
        originalUrl = originalFileUrl,
        fileUrl = fullFileUrl,
        thumbUrl = thumbUrl,
        rfiId = rfiId,
        attachmentId = modelId,
        fwObjectId = modelId,
        attachedTo = RfiAttachment.AttachedTo.QUESTION,
        deviceCreatedAt = currentDateTime, deviceUpdatedAt = currentDateTime, deletedAt = null,
        flattenedFileUrl = null, fileSize = null
    )
  }


  //endregion
  //region UPDATE


  /**
   * Stamps the stored attachment with the current time and applies the change;
   * emits whether the attachment was found.
   */
  class RfiAttachmentUpdater<T> (private val capturedMediaSessionManager: MediaTracker,
   private val curatorForUi: UiChangeAgent,
   private val userId: Long,
   private val rfiAttachmentDao: RfiAttachmentDao,
   private val rfiAttachmentId: UUID // the id that we want to use

  ): Single.OnSubscribe<Boolean> {

    /**
     * Rx calls this once per subscription, so each subscriber triggers its own lookup and write.
     */
    override fun call(subscriber: SingleSubscriber<in Boolean>) {
      applyUpdate(subscriber)
    }


    fun applyUpdate(subscriber: SingleSubscriber<in Boolean>) {
      // One timestamp serves updatedAt, deletedAt and the op's appliedAt millis, so all three
      // agree.
      val now = DateTime.now()
      var wasUpdated = false
      // A missing row leaves wasUpdated false and applies nothing, so the Single emits false
      // instead of failing.
      rfiAttachmentDao.findById(rfiAttachmentId)?.let { a ->
        val update = a.copy(updatedAt = now, deletedAt = now)

        if(update != null) {
          wasUpdated = true

          // Only NEW_PHOTO rows are removed from the media tracker, keyed by the RFI attachment
          // id.
          if(update.kind == RfiAttachment.Kind.NEW_PHOTO) {
            capturedMediaSessionManager.untrack(update.id)
          }

          // The stamped copy, with deletedAt now set, goes out as a Create op carrying the full
          // model rather than as a separate delete operation.
          curatorForUi.applyUiChange(RfiAttachmentOp.Create(update, userId, now.millis))
        }
      }

      if (subscriber.isSubscribed()) {
        subscriber.onSuccess(wasUpdated)
      }
    }

  }


  /**
   * Returns a lazy Single that sets updatedAt and deletedAt on subscription. It emits true when a
   * stored row was found and false otherwise.
   */
  fun updateAttachment(
    rfiAttachmentId: UUID,
    userId: Long,
    rfiAttachmentDao: RfiAttachmentDao,
    curatorForUi: UiChangeAgent,
    capturedMediaSessionManager: MediaTracker
  ): Single<Boolean> {

    val updater = RfiAttachmentUpdater<Boolean>(
        rfiAttachmentId = rfiAttachmentId,
        userId = userId,
        rfiAttachmentDao = rfiAttachmentDao,
        curatorForUi = curatorForUi,
        capturedMediaSessionManager = capturedMediaSessionManager
    )
    return Single.create(updater)
  }


  //endregion

}
