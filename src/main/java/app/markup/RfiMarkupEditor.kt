/*
 * Turns markup edit requests on RFI attachment photos into deferred Rx Single results that apply
 * create, update or delete operations through the UI change agent. Each public operation builds a
 * private OnSubscribe task and wraps it with Single.create, so no work happens until subscription
 * and each subscription runs the task again. Every task follows the same sequence: act only when
 * the media link is a MediaLink.ToRfi, ask getRfiRole for permission using the user's PM role from
 * ProjectUserDao, throw through PermissionGuard on denial, then build an RfiAttachmentMarkupOp and
 * emit whether a change was applied. Edits compare old and new values first and skip unchanged
 * ones, while create and delete apply whenever permitted.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import events.RfiAttachmentMarkupOp
import forms.MediaOperations
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.RfiDao
import net.cydalio.db.daos.lib.findUserPmRole
import net.cydalio.geo.GeoData
import net.cydalio.geo.GeoData.Geometry
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.models.RfiAttachmentMarkup
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserPmRole
import org.joda.time.DateTime
import rx.Single
import rx.Single.OnSubscribe
import rx.SingleSubscriber
import java.util.UUID

/**
 * Implements MediaOperations for RFI attachments. The editor passes itself to every task twice,
 * once as the source of getRfiRole and once to reach curatorForUi, so all permission checks and
 * all writes go through this one instance and its change agent.
 */
class RfiMarkupEditor(
   val curatorForUi: UiChangeAgent,
   val rfiDao: RfiDao,
   val projectUserDao: ProjectUserDao,
) : MediaOperations {

   /**
    * Creates a new markup from raw geometry on an RFI attachment photo. The photo's creator id
    * feeds the permission lookup, while userId is both the permission subject and the recorded
    * creator and editor; projectId serves both for the PM role lookup and as the project stored on
    * the new markup.
    */
   override fun createPhotoFromRfi(
      geoData: GeoData,
      photoInfo: PhotoInfo.FromRfiAttachment,
      projectId: UUID,
      userId: Long,
      mediaLink: MediaLink,
   ): Single<Boolean> =
      CreateMarkupTask(
         mediaLink,
         this,
         photoInfo.creatorUserId,
         userId,
         projectUserDao,
         projectId,
         geoData,
         photoInfo,
         projectId,
         userId,
         this
      ).run {
         // The returned Single emits true only when a markup was created, and false when the link
         // is not an RFI link.
         Single.create(this)
      }

   /**
    * Deletes the given markup. userId fills the creator, user and actor slots of the task, and the
    * project for the role lookup comes from the markup itself.
    */
   override fun deleteMediaLink(
      markupEntity: MarkupEntity,
      mediaLink: MediaLink,
      userId: Long,
   ): Single<Boolean> {
      return RemoveMarkupTask(
         mediaLink,
         this,
         userId,
         userId,
         projectUserDao,
         markupEntity.projectId,
         this,
         markupEntity,
         userId
      ).run {
         Single.create(this)
      }
   }

   /**
    * The project for the permission lookup is read from markupEntity.projectId, and markupEntity
    * is handed to the task both as the record to rewrite and as the one whose current font size is
    * compared, so both steps read the same entity.
    */
   override fun setMediaTextSize(
      toTextSize: Float,
      mediaLink: MediaLink,
      markupEntity: MarkupEntity,
      userId: Long,
      projectId: UUID,
      creatorUserId: Long,
   ): Single<Boolean> {
      return FontSizeChangeTask(
         mediaLink,
         this,
         creatorUserId,
         userId,
         projectUserDao,
         markupEntity.projectId,
         markupEntity,
         userId,
         this,
         markupEntity,
         toTextSize,
         toTextSize
      ).run {
         Single.create(this)
      }
   }

   /**
    * Same shape as setMediaTextSize: markupEntity is both the compared and the rewritten record,
    * and toColor is passed as both the value compared and the value applied.
    */
   override fun setMediaColor(
      toColor: String,
      mediaLink: MediaLink,
      markupEntity: MarkupEntity,
      userId: Long,
      projectId: UUID,
      creatorUserId: Long,
   ): Single<Boolean> {
      return ColorChangeTask(
         mediaLink,
         this,
         creatorUserId,
         userId,
         projectUserDao,
         markupEntity.projectId,
         markupEntity,
         userId,
         this,
         markupEntity,
         toColor,
         toColor
      ).run {
         Single.create(this)
      }
   }

   /**
    * newGeometry is passed both as the value compared against the stored geometry and as the value
    * written, so the written geometry is always the one that was compared.
    */
   override fun updateMediaGeometry(
      newGeometry: Geometry,
      markupEntity: MarkupEntity,
      mediaLink: MediaLink,
      userId: Long,
      projectId: UUID,
      creatorUserId: Long,
   ): Single<Boolean> {
      return GeometryChangeTask(
         mediaLink,
         this,
         creatorUserId,
         userId,
         projectUserDao,
         markupEntity.projectId,
         markupEntity,
         userId,
         this,
         newGeometry,
         newGeometry
      ).run {
         Single.create(this)
      }
   }

   /**
    * Same shape as setMediaColor, with toDescription passed as both the compared and the applied
    * value.
    */
   override fun setMediaDescription(
      toDescription: String,
      mediaLink: MediaLink,
      markupEntity: MarkupEntity,
      userId: Long,
      projectId: UUID,
      creatorUserId: Long,
   ): Single<Boolean> {
      return DescriptionChangeTask(
         mediaLink,
         this,
         creatorUserId,
         userId,
         projectUserDao,
         markupEntity.projectId,
         markupEntity,
         userId,
         this,
         markupEntity,
         toDescription,
         toDescription
      ).run {
         Single.create(this)
      }
   }

   /**
    * translateX and translateY are passed both as the offsets tested for zero and as the amounts
    * applied, so a call with (0, 0) emits false without writing anything.
    */
   override fun translateMediaMarkup(
      translateX: Int,
      translateY: Int,
      mediaLink: MediaLink,
      userId: Long,
      markupEntity: MarkupEntity,
      creatorUserId: Long,
   ): Single<Boolean> {
      return TranslateMarkupTask(
         mediaLink,
         this,
         creatorUserId,
         userId,
         projectUserDao,
         markupEntity.projectId,
         markupEntity,
         userId,
         this,
         translateX,
         translateY,
         translateX,
         translateY,
      ).run {
         Single.create(this)
      }
   }

   /**
    * Copies an existing markup onto the media around a new center. userId fills the creator, user
    * and actor slots of the task; the copy is built by buildRepositionedMarkup and recorded with
    * userId as its creator.
    */
   override fun duplicateMarkupToMedia(
      creatorId: Long,
      markupToBeDuplicated: MarkupEntity,
      mediaLink: MediaLink,
      markupCenterX: Int,
      markupCenterY: Int,
      fileWidth: Int,
      fileHeight: Int,
      userId: Long,
   ): Single<Boolean> {
      return CreateRepositionedTask(
         mediaLink,
         this,
         userId,
         userId,
         projectUserDao,
         markupToBeDuplicated.projectId,
         this,
         markupToBeDuplicated,
         userId,
         markupCenterX,
         markupCenterY,
         fileWidth,
         fileHeight
      ).run {
         Single.create(this)
      }
   }

   // copy of the markup under a new id, repositioned around the given center within a file of the given size
   private fun buildRepositionedMarkup(
      entity: MarkupEntity,
      associatedUserId: Long,
      markupCenterX: Int,
      markupCenterY: Int,
      fileWidth: Int,
      fileHeight: Int,
      createdAt: DateTime,
   ): RfiAttachmentMarkup {
      // Center and file size are wrapped as a 2D point and dimension and handed to reposition as
      // toCenter and bounds.
      val pointCurrent = ImmutablePointF2D(markupCenterX, markupCenterY)
      val dimension = ImmutableDimensionF2D(fileWidth, fileHeight)
      // The copy keeps the source project and attaches to entity.sourceId; all four timestamps
      // share createdAt and deletedAt is null, so it starts as a live record whose creation and
      // update times match.
      return RfiAttachmentMarkup(
         id = UUID.randomUUID(),
         projectId = entity.projectId,
         rfiAttachmentId = entity.sourceId,
         geoData = entity.geoData.reposition(
            toCenter = pointCurrent,
            bounds = dimension
         ),
         creatorUserId = associatedUserId,
         lastEditorUserId = associatedUserId,
         createdAt = createdAt,
         updatedAt = createdAt,
         deviceCreatedAt = createdAt,
         deviceUpdatedAt = createdAt,
         deletedAt = null,
      )
   }

   /**
    * Decides whether userId may edit markup on an RFI, checking in order that the RFI loads for
    * this user, that its status is editable, and that the user is in the RFI's PM group and is the
    * assignee, the creator, or holds the MANAGER role. The first failing check returns Denied with
    * its reason, so a missing RFI is reported before an uneditable one.
    */
   override fun getRfiRole(
      creatorUserId: Long,
      userId: Long,
      rfiId: UUID,
      role: ProjectUserPmRole,
   ): PermissionCheck {
      // The query is built for the current user so the result carries the per-user flags checked
      // below; a null result means no RFI was found for this id and user.
      val rfi = rfiDao.buildQueryDatumForFatRfi(
         rfiId = rfiId,
         currentUserId = userId
      ).run { query() } ?: return PermissionCheck.Denied.ForReason("Rfi is null")
      if (!rfi.rfi.rfiStatus.isEditable) return PermissionCheck.Denied.ForReason("Rfi is not editable")
      // For a user inside the PM group who is neither assignee nor creator, role MANAGER gives
      // Allowed and any other role gives Denied; a user outside the PM group is denied whatever
      // the role.
      if (!(rfi.currentUserWithinRfiPmGroup &&
               (rfi.currentUserIsAssignee || rfi.currentUserIsCreator || (role == ProjectUserPmRole.MANAGER)))
      ) return PermissionCheck.Denied.ForReason("Rfi is not accessible")
      return PermissionCheck.Allowed
   }

   /**
    * Deferred body of createPhotoFromRfi; it holds every argument so the work can run later, once
    * per subscription.
    */
   private class CreateMarkupTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val geoData: GeoData,
      private val photoInfo: PhotoInfo.FromRfiAttachment,
      private val photoProjectId: UUID,
      private val actorUserId: Long,
      private val editorForCurator: RfiMarkupEditor,
      ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         // noOp starts true and flips only after the create is applied, so the emitted value is
         // its negation: false for non-RFI links, true after a create.
         var noOp = true
         when (link) {
            is MediaLink.ToRfi -> {
               // throws when the user may not edit the RFI
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId, userId)
               )) {
                  // On Denied the guard throws, so control leaves call before any markup is
                  // written and onSuccess is not reached.
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }

               // The geo-layer GeoData is wrapped in the model GeoData type that
               // RfiAttachmentMarkup stores.
               val markupGeoData = net.cydalio.models.lib.GeoData(geoData)
               // One instant serves all four timestamps and the batch number, so the created
               // record and its operation share a single millisecond value.
               val now = DateTime.now()
               // A new random id is drawn on each run, so subscribing twice to the same Single
               // creates two separate markups.
               editorForCurator.curatorForUi.applyUiChange(
                  newDataFromUi = RfiAttachmentMarkupOp.Create(
                     rfiAttachmentMarkup = RfiAttachmentMarkup(
                        id = UUID.randomUUID(),
                        projectId = photoProjectId,
                        rfiAttachmentId = photoInfo.rfiAttachment.id,
                        geoData = markupGeoData,
                        creatorUserId = actorUserId,
                        lastEditorUserId = actorUserId,
                        createdAt = now,
                        updatedAt = now,
                        deviceCreatedAt = now,
                        deviceUpdatedAt = now,
                        deletedAt = null
                     ),
                     apiUserId = actorUserId,
                     apiBatchNumber = now.millis,
                  )
               )
               noOp = false
            }
            else -> Unit
         }
         // The result goes only to a subscriber that is still subscribed; if it has unsubscribed,
         // the change already applied stays but no value is emitted.
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(!noOp)
         }
      }
   }

   /**
    * Deferred body of duplicateMarkupToMedia; unlike the edit tasks it always adds a new record
    * and leaves the source markup as it was.
    */
   private class CreateRepositionedTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val editorForCurator: RfiMarkupEditor,
      private val markupEntity: MarkupEntity,
      private val actorUserId: Long,
      private val markupCenterX: Int,
      private val markupCenterY: Int,
      private val fileWidth: Int,
      private val fileHeight: Int,
   ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         var noOp = true
         when (link) {
            is MediaLink.ToRfi -> {
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId = projectId, userId = userId)
               )) {
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }
               // now becomes both the copy's timestamps, through buildRepositionedMarkup, and the
               // operation's batch number.
               val now = DateTime.now()
               editorForCurator.curatorForUi.applyUiChange(
                  newDataFromUi = RfiAttachmentMarkupOp.Create(
                     rfiAttachmentMarkup = editorForCurator.buildRepositionedMarkup(
                        entity = markupEntity,
                        associatedUserId = actorUserId,
                        markupCenterX = markupCenterX,
                        markupCenterY = markupCenterY,
                        fileWidth = fileWidth,
                        fileHeight = fileHeight,
                        createdAt = now,
                     ),
                     apiUserId = actorUserId,
                     apiBatchNumber = now.millis
                  )
               )
               noOp = false
            }
            else -> Unit
         }
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(!noOp)
         }
      }
   }

   /**
    * Deferred body of updateMediaGeometry; hasChanged stays false unless an Update is handed to
    * the change agent.
    */
   private class GeometryChangeTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val markupEntity: MarkupEntity,
      private val actorUserId: Long,
      private val editorForCurator: RfiMarkupEditor,
      private val newGeometry: Geometry,
      private val geometryToApply: Geometry,
   ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         var hasChanged = false
         when (link) {
            is MediaLink.ToRfi -> {
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId, userId)
               )) {
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }
               // Converting the entity first gives the old record for the Update, which the change
               // agent receives together with the new one.
               val rfiAttachmentMarkup = markupEntity.toRfiAttachmentMarkup()
               // Equal geometry skips the write and leaves hasChanged false, so sending the
               // current geometry again emits false.
               if (
                  rfiAttachmentMarkup.geoData.geometry != newGeometry
               ) {
                  val updatedAt = DateTime.now()
                  // The new record is a copy of the old with only geometry, last editor and
                  // updatedAt replaced; the id and creation fields stay the same.
                  editorForCurator.curatorForUi.applyUiChange(
                     RfiAttachmentMarkupOp.Update(
                        oldRfiAttachmentMarkup = rfiAttachmentMarkup,
                        newRfiAttachmentMarkup = rfiAttachmentMarkup.copy(
                           geoData = rfiAttachmentMarkup.geoData.changeGeometry(geometryToApply),
                           lastEditorUserId = actorUserId,
                           updatedAt = updatedAt,
                        ),
                        apiUserId = actorUserId,
                        apiBatchNumber = updatedAt.millis
                     )
                  )
                  hasChanged = true
               }
            }
            else -> Unit
         }
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(hasChanged)
         }
      }
   }

   /**
    * Deferred body of setMediaTextSize, following the same check, compare and update steps as
    * GeometryChangeTask.
    */
   private class FontSizeChangeTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val markupEntity: MarkupEntity,
      private val actorUserId: Long,
      private val editorForCurator: RfiMarkupEditor,
      private val currentMarkup: MarkupEntity,
      private val toTextSize: Float,
      private val sizeToApply: Float,
   ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         var hasChanged = false
         when (link) {
            is MediaLink.ToRfi -> {
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId, userId)
               )) {
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }
               val rfiAttachmentMarkup = markupEntity.toRfiAttachmentMarkup()
               // The comparison reads currentMarkup while the update copies markupEntity; both
               // come from the same argument. Example: a stored size of 12f with toTextSize 12f
               // emits false, while 16f writes the change and emits true.
               if (
                  currentMarkup.geoData.properties.fontSize != toTextSize
               ) {
                  val updatedAt = DateTime.now()
                  editorForCurator.curatorForUi.applyUiChange(
                     RfiAttachmentMarkupOp.Update(
                        oldRfiAttachmentMarkup = rfiAttachmentMarkup,
                        newRfiAttachmentMarkup = rfiAttachmentMarkup.copy(
                           geoData = rfiAttachmentMarkup.geoData.changeFontSize(sizeToApply),
                           lastEditorUserId = actorUserId,
                           updatedAt = updatedAt,
                        ),
                        apiUserId = actorUserId,
                        apiBatchNumber = updatedAt.millis
                     )
                  )
                  hasChanged = true
               }
            }
            else -> Unit
         }
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(hasChanged)
         }
      }
   }

   /**
    * Deferred body of setMediaColor, following the same check, compare and update steps as the
    * other edit tasks.
    */
   private class ColorChangeTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val markupEntity: MarkupEntity,
      private val actorUserId: Long,
      private val editorForCurator: RfiMarkupEditor,
      private val currentMarkup: MarkupEntity,
      private val toColor: String,
      private val newColor: String,
   ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         var hasChanged = false
         when (link) {
            is MediaLink.ToRfi -> {
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId, userId)
               )) {
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }
               val rfiAttachmentMarkup = markupEntity.toRfiAttachmentMarkup()
               // Kotlin != on strings compares by value, so a color string that differs only in
               // letter case still counts as a change and is written.
               if (
                  currentMarkup.geoData.properties.color != toColor
               ) {
                  val updatedAt = DateTime.now()
                  editorForCurator.curatorForUi.applyUiChange(
                     RfiAttachmentMarkupOp.Update(
                        oldRfiAttachmentMarkup = rfiAttachmentMarkup,
                        newRfiAttachmentMarkup = rfiAttachmentMarkup.copy(
                           geoData = rfiAttachmentMarkup.geoData.changeColor(newColor),
                           lastEditorUserId = actorUserId,
                           updatedAt = updatedAt,
                        ),
                        apiUserId = actorUserId,
                        apiBatchNumber = updatedAt.millis
                     )
                  )
                  hasChanged = true
               }
            }
            else -> Unit
         }
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(hasChanged)
         }
      }
   }

   /**
    * Deferred body of translateMediaMarkup; it shifts the markup by the offsets rather than
    * setting an absolute position.
    */
   private class TranslateMarkupTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val markupEntity: MarkupEntity,
      private val actorUserId: Long,
      private val editorForCurator: RfiMarkupEditor,
      private val offsetX: Int,
      private val offsetY: Int,
      private val translateX: Int,
      private val translateY: Int,

      ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         var hasChanged = false
         when (link) {
            is MediaLink.ToRfi -> {
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId, userId)
               )) {
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }

               val rfiAttachmentMarkup = markupEntity.toRfiAttachmentMarkup()
               // The test looks at the offsets, not at the markup: offsets (0, 5) write a
               // translated copy and emit true, while (0, 0) write nothing and emit false.
               if (
                  offsetX != 0 || offsetY != 0
               ) {
                  val updatedAt = DateTime.now()
                  editorForCurator.curatorForUi.applyUiChange(
                     RfiAttachmentMarkupOp.Update(
                        oldRfiAttachmentMarkup = rfiAttachmentMarkup,
                        newRfiAttachmentMarkup = rfiAttachmentMarkup.copy(
                           geoData = rfiAttachmentMarkup.geoData.translate(
                              translateX = translateX,
                              translateY = translateY,
                           ),
                           lastEditorUserId = actorUserId,
                           updatedAt = updatedAt,
                        ),
                        apiUserId = actorUserId,
                        apiBatchNumber = updatedAt.millis
                     )
                  )
                  hasChanged = true
               }
            }
            else -> Unit
         }
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(hasChanged)
         }
      }
   }

   /**
    * Deferred body of setMediaDescription, following the same check, compare and update steps as
    * the other edit tasks.
    */
   private class DescriptionChangeTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val markupEntity: MarkupEntity,
      private val actorUserId: Long,
      private val editorForCurator: RfiMarkupEditor,
      private val currentMarkup: MarkupEntity,
      private val toDescription: String,
      private val descriptionToApply: String,
   ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         var hasChanged = false
         when (link) {
            is MediaLink.ToRfi -> {
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId, userId)
               )) {
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }
               val rfiAttachmentMarkup = markupEntity.toRfiAttachmentMarkup()
               // The stored description is compared by value with toDescription; only a different
               // value produces an Update carrying descriptionToApply.
               if (
                  currentMarkup.geoData.properties.description != toDescription
               ) {
                  val updatedAt = DateTime.now()
                  editorForCurator.curatorForUi.applyUiChange(
                     RfiAttachmentMarkupOp.Update(
                        oldRfiAttachmentMarkup = rfiAttachmentMarkup,
                        newRfiAttachmentMarkup = rfiAttachmentMarkup.copy(
                           geoData = rfiAttachmentMarkup.geoData.changeDescription(descriptionToApply),
                           lastEditorUserId = actorUserId,
                           updatedAt = updatedAt,
                        ),
                        apiUserId = actorUserId,
                        apiBatchNumber = updatedAt.millis
                     )
                  )
                  hasChanged = true
               }
            }
            else -> Unit
         }
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(hasChanged)
         }
      }
   }


   /**
    * Deferred body of deleteMediaLink; it hands the whole current record to the change agent as a
    * Delete.
    */
   private class RemoveMarkupTask(
      private val link: MediaLink?,
      private val editor: RfiMarkupEditor,
      private val creatorUserId: Long,
      private val userId: Long,
      private val projectUserDao: ProjectUserDao,
      private val projectId: UUID,
      private val editorForCurator: RfiMarkupEditor,
      private val markupEntity: MarkupEntity,
      private val actorUserId: Long,
   ) : OnSubscribe<Boolean> {
      override fun call(subscriber: SingleSubscriber<in Boolean>) {
         var hasChanged = false
         when (link) {
            is MediaLink.ToRfi -> {
               when (val rfiRole = editor.getRfiRole(
                  creatorUserId, userId,
                  link.rfiId, projectUserDao.findUserPmRole(projectId, userId)
               )) {
                  PermissionCheck.Allowed -> Unit
                  is PermissionCheck.Denied -> PermissionGuard.instance.throwDenied(rfiRole)
               }
               // The batch number comes from System.currentTimeMillis because this task builds no
               // DateTime of its own.
               editorForCurator.curatorForUi.applyUiChange(
                  RfiAttachmentMarkupOp.Delete(
                     rfiAttachmentMarkup = markupEntity.toRfiAttachmentMarkup(),
                     apiUserId = actorUserId,
                     apiBatchNumber = System.currentTimeMillis(),
                  )
               )
               // Deletion has no prior comparison, so any permitted ToRfi link emits true, even
               // when the same markup is deleted again.
               hasChanged = true
            }
            else -> Unit
         }
         if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(hasChanged)
         }
      }
   }
}
