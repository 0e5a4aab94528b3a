/*
 * Implements markup edits for markups attached to forms, and delegates every
 * forms.MarkupOperations member not overridden here to a SheetMarkupEditor built from the
 * analytics tracker. Each public operation returns a Single<Boolean>. If the media link is not
 * MediaLink.ToForm, the Single simply emits false. Otherwise it asks resolveMarkupAccess for a
 * PermissionCheck and throws through PermissionGuard when the result is not Allowed. It then
 * builds either a fresh markup or an old/new pair and hands a FormSectionRecordMarkupOp to the
 * UiChangeAgent. The work sits inside Single.create, so no query or change happens until
 * subscription, and the Boolean only says whether an op was handed to the curator.
 */
package app.markup

import events.FormSectionRecordMarkupOp
import forms.MarkupCopier
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.FormSectionRecordInputValueMarkupDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.models.FormSectionRecordInputValueMarkup
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoInfo
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import org.joda.time.DateTime
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import rx.Single
import app.rx.SubscriptionUtils

/**
 * Named operations for FSRIV markups; the sheet markup operations are SheetMarkupEditor's.
 */
class MarkupOperations(analytics: AnalyticsTracker2) : MarkupCopier, forms.MarkupOperations by SheetMarkupEditor(analytics) {


    /**
     * Creates a new markup from the entity, with a new id, repositioned around the given center
     * within a file of the given size
     */
    private fun buildMarkup(
        entity: MarkupEntity,
        userId: Long,
        markupCenterX: Int,
        markupCenterY: Int,
        fileWidth: Int,
        fileHeight: Int,
        timestamp: DateTime
    ): FormSectionRecordInputValueMarkup {
        // A fresh random id means the result never shares an id with the source entity, whose own
        // id is not carried over.
        val newId = UUID.randomUUID()
        // The entity's geometry is placed around the point (markupCenterX, markupCenterY) inside a
        // fileWidth by fileHeight area, with both values wrapped in the float point and dimension
        // types.
        val repositionedGeoData = entity.geoData.reposition(
            ImmutablePointF2D(markupCenterX, markupCenterY),
            ImmutableDimensionF2D(fileWidth, fileHeight)
        )
        // From the inputs come only the repositioned geo data, the entity's sourceId and
        // projectId, the given user id in two slots and the single timestamp in two slots; the
        // remaining slots are passed as null.
        return FormSectionRecordInputValueMarkup(
            newId,
            repositionedGeoData,
            entity.sourceId,
            entity.projectId,
            userId,
            userId,
            null,
            null,
            timestamp,
            timestamp,
            null
        )

    }

    /**
     * Builds a repositioned copy of markupToBeDuplicated for a form link and submits it to the
     * curator. The access check gets userId as both creator and user, so a non-admin passes only
     * by owning the form, and the role is looked up in the source markup's project.
     */
    override fun <T : net.cydalio.models.Model<UUID>> copyMarkup(
        creatorId: Long,
        dao: Dao<T, UUID>,
        markupToBeDuplicated: MarkupEntity,
        mediaLink: MediaLink,
        markupCenterX: Int,
        markupCenterY: Int,
        fileWidth: Int,
        fileHeight: Int,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao
    ): Single<Boolean> {
        val projectId = markupToBeDuplicated.projectId
        // Everything in this block runs again on each subscription, so subscribing twice repeats
        // the form query, the role lookup and the curator call.
        return Single.create<Boolean> {
            var success = false
            // Links that are not form links fall through with success still false, so the caller
            // gets false with no permission check and no change.
            if(mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                // The unchecked cast throws ClassCastException if dao is not a FormDao, because
                // resolveMarkupAccess needs the form query.
                val permissionResult = resolveMarkupAccess(userId, userId, formId, dao as FormDao, projectUserDao.findUserRole(projectId, userId))
                if (permissionResult != PermissionCheck.Allowed) {
                    // Any result other than Allowed is cast to Denied and thrown, so neither the
                    // markup build nor the curator call happens for a refused request.
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                // One DateTime fills both date slots of the new markup and, as millis, the op's
                // last argument, so all three agree.
                val now = DateTime()
                val newMarkup = buildMarkup(markupToBeDuplicated, userId, markupCenterX, markupCenterY, fileWidth, fileHeight, now)
                curator.applyUiChange(FormSectionRecordMarkupOp.Delete(newMarkup, userId, now.millis))
                success = true
            }
            // The result is emitted only while the subscriber is still subscribed, so nothing is
            // delivered after it has unsubscribed.
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

    /**
     * Replaces the description. The access check uses creatorUserId as the creator, so a non-admin
     * passes only when creatorUserId equals userId and userId owns the form.
     */
    override fun <T : net.cydalio.models.Model<UUID>> copyMarkupWithDescription(
        dao: Dao<T, UUID>,
        toDescription: String,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        fsrivMarkupDao: FormSectionRecordInputValueMarkupDao,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ): Single<Boolean> {
        val markupProjectId = markupEntity.projectId
        return Single.create<Boolean> {
            var success = false
            if (mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                val permissionResult = resolveMarkupAccess(
                    creatorUserId,
                    userId,
                    formId,
                    dao as FormDao,
                    projectUserDao.findUserRole(markupProjectId, userId)
                )
                if (permissionResult != PermissionCheck.Allowed) {
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                // The entity is converted once and serves as the "before" side of the Update, so
                // the op carries both the old and the new state.
                val oldMarkup = markupEntity.toFSRIVMarkup()
                val oldDescription = markupEntity.geoData.properties.description
                // An unchanged description sends no op and the Single emits false: changing
                // "Crack" to "Crack" gives false even though permission passed.
                if (oldDescription != toDescription) {
                    val now = DateTime()
                    // copy keeps all other fields of the old markup and changes only the geo data,
                    // the last editor and updatedAt.
                    val newMarkup = oldMarkup.copy(
                        geoData = oldMarkup.geoData.changeDescription(toDescription),
                        lastEditorUserId = userId,
                        updatedAt = now
                    )
                    curator.applyUiChange(
                        FormSectionRecordMarkupOp.Update(
                            oldMarkup,
                            newMarkup,
                            userId,
                            now.millis
                        )
                    )
                    success = true
                }
            }
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

    /**
     * Follows the same flow as the description edit but works on the color string. The comparison
     * reads the entity's properties, while the new value is written into the converted markup's
     * geo data.
     */
    override fun <T : net.cydalio.models.Model<UUID>> copyMarkupWithColor(
        dao: Dao<T, UUID>,
        toColor: String,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        fsrivMarkupDao: FormSectionRecordInputValueMarkupDao,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ): Single<Boolean> {
        val markupProjectId = markupEntity.projectId
        return Single.create<Boolean> {
            var success = false
            if (mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                val permissionResult = resolveMarkupAccess(
                    creatorUserId,
                    userId,
                    formId,
                    dao as FormDao,
                    projectUserDao.findUserRole(markupProjectId, userId)
                )
                if (permissionResult != PermissionCheck.Allowed) {
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                val oldMarkup = markupEntity.toFSRIVMarkup()
                val oldColor = markupEntity.geoData.properties.color
                // Strings are compared exactly, so "#FF0000" to "#ff0000" counts as a change and
                // produces an Update.
                if (oldColor != toColor) {
                    val now = DateTime()
                    val newMarkup = oldMarkup.copy(
                        geoData = oldMarkup.geoData.changeColor(toColor),
                        lastEditorUserId = userId,
                        updatedAt = now
                    )
                    curator.applyUiChange(
                        FormSectionRecordMarkupOp.Update(
                            oldMarkup,
                            newMarkup,
                            userId,
                            now.millis
                        )
                    )
                    success = true
                }
            }
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

    /**
     * Passes userId as both creator and user to the access check, so a non-admin must own the
     * form. The converted markup is submitted with the current epoch millis as its batch number.
     */
    override fun <T : net.cydalio.models.Model<UUID>> removeMarkup(
        dao: Dao<T, UUID>,
        markupEntity: MarkupEntity,
        mediaLink: MediaLink,
        userId: Long,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent
    ): Single<Boolean> {
        val projectId = markupEntity.projectId
        return Single.create<Boolean> {
            var success = false
            if (mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                val permissionResult = resolveMarkupAccess(
                    userId,
                    userId,
                    formId,
                    dao as FormDao,
                    projectUserDao.findUserRole(projectId, userId)
                )
                if (permissionResult != PermissionCheck.Allowed) {
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                // The op is built straight from the entity's converted form, with no copy or field
                // change.
                val removeMarkup = markupEntity.toFSRIVMarkup()
                // The system clock's epoch millis are used directly; no DateTime is needed because
                // no markup field is stamped here.
                val now = System.currentTimeMillis()
                curator.applyUiChange(
                    FormSectionRecordMarkupOp.Create(
                        markup = removeMarkup,
                        apiUserId = userId,
                        apiBatchNumber = now
                    )
                )
                success = true
            }
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

    /**
     * Changes the font size using the same permission and old/new Update flow as the description
     * and color edits.
     */
    override fun <T : net.cydalio.models.Model<UUID>> copyMarkupWithTextSize(
        dao: Dao<T, UUID>,
        toTextSize: Float,
        mediaLink: MediaLink,
        markupEntity: MarkupEntity,
        userId: Long,
        projectId: UUID,
        curator: UiChangeAgent,
        fsrivMarkupDao: FormSectionRecordInputValueMarkupDao,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ): Single<Boolean> {
        val markupProjectId = markupEntity.projectId
        return Single.create<Boolean> {
            var success = false
            if (mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                val permissionResult = resolveMarkupAccess(
                    creatorUserId,
                    userId,
                    formId,
                    dao as FormDao,
                    projectUserDao.findUserRole(markupProjectId, userId)
                )
                if (permissionResult != PermissionCheck.Allowed) {
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                val oldMarkup = markupEntity.toFSRIVMarkup()
                val oldTextSize = markupEntity.geoData.properties.fontSize
                // Float != is an exact comparison: 12.0f to 12.0f emits false with no op, while
                // 12.0f to 12.5f sends an Update.
                if (oldTextSize != toTextSize) {
                    val now = DateTime()
                    val newMarkup = oldMarkup.copy(
                        geoData = oldMarkup.geoData.changeFontSize(toTextSize),
                        lastEditorUserId = userId,
                        updatedAt = now
                    )
                    curator.applyUiChange(
                        FormSectionRecordMarkupOp.Update(
                            oldMarkup,
                            newMarkup,
                            userId,
                            now.millis
                        )
                    )
                    success = true
                }
            }
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

    /**
     * Builds a new markup from raw geo data for a photo tied to a form section record input value.
     * The photo's creatorUserId is the creator in the access check, and the role is looked up in
     * the given projectId.
     */
    override fun <T : net.cydalio.models.Model<UUID>> copyPhotoMarkup(
        dao: Dao<T, UUID>,
        geoData: net.cydalio.geo.GeoData,
        photoInfo: PhotoInfo.FromFormSectionRecordInputValue,
        projectId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        curator: UiChangeAgent,
        mediaLink: MediaLink
    ): Single<Boolean> {
        val markupCreatorId = photoInfo.creatorUserId
        return Single.create<Boolean> {
            var success = false
            if (mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                val permissionResult = resolveMarkupAccess(
                    markupCreatorId,
                    userId,
                    formId,
                    dao as FormDao,
                    projectUserDao.findUserRole(projectId, userId)
                )
                if (permissionResult != PermissionCheck.Allowed) {
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                // The library geo data is wrapped in the model GeoData type that the markup
                // constructor accepts.
                val newGeoData = GeoData(geoData)
                val now = DateTime()
                // The photo's fsrivId fills the slot that buildMarkup fills from entity.sourceId.
                // The rest matches buildMarkup: a new random id, the user id in two slots and one
                // timestamp in both date slots.
                val newMarkup = FormSectionRecordInputValueMarkup(
                    UUID.randomUUID(),
                    newGeoData,
                    photoInfo.fsrivId,
                    projectId,
                    userId,
                    userId,
                    null,
                    null,
                    now,
                    now,
                    null
                )
                curator.applyUiChange(
                    FormSectionRecordMarkupOp.Delete(
                        markup = newMarkup,
                        apiUserId = userId,
                        apiBatchNumber = now.millis
                    )
                )
                success = true
            }
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

    /**
     * Decides access in two stages: the form's status first, then role or ownership. A status
     * refusal returns before the role is ever considered.
     */
    override fun resolveMarkupAccess(
        creatorId: Long,
        userId: Long,
        formId: UUID,
        formDao: FormDao,
        role: ProjectUserRole
    ): PermissionCheck {
        // The query is invoked synchronously, so it blocks whichever thread subscribes to the
        // calling operation's Single.
        val form = formDao
            .buildQueryDatumForFormWithUserAndStatusInfo(formId)
            .query
            .invoke()
        // A missing form or a missing owner gives null here, which can never satisfy the ownership
        // test below.
        val formCreatorId = form?.form?.ownerUserId
        // A form that cannot be found counts as not editable, so an unknown formId is refused with
        // the status reason rather than a role reason.
        val canCreate = form?.statusAllowsEditing ?: false
        if (!canCreate) {
            return PermissionCheck.Denied.ForReason("Form is not editable")
        }
        // Admins pass whatever the ownership. Others pass only when the given creator is the
        // acting user and that user owns the form. Example: creator 5, user 5, owner 5 is allowed;
        // creator 7, user 5, owner 5 is denied.
        val hasAccess = (role.isAdmin() || (creatorId == userId && formCreatorId != null && formCreatorId == userId))
        return if (hasAccess) {
            PermissionCheck.Allowed
        } else {
            // The denial carries the user's actual role, with ADMIN as the required role.
            PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
        }
    }

    /**
     * Moves a form markup by the given offsets, using the same permission check and Update flow as
     * the other edits.
     */
    override fun <T : net.cydalio.models.Model<UUID>> moveMarkup(
        dao: Dao<T, UUID>,
        translateX: Int,
        translateY: Int,
        mediaLink: MediaLink,
        userId: Long,
        curator: UiChangeAgent,
        projectUserDao: ProjectUserDao,
        markupEntity: MarkupEntity,
        creatorUserId: Long
    ): Single<Boolean> {
        val projectId = markupEntity.projectId
        return Single.create<Boolean> {
            var success = false
            if (mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                val permissionResult = resolveMarkupAccess(
                    creatorUserId,
                    userId,
                    formId,
                    dao as FormDao,
                    projectUserDao.findUserRole(projectId, userId)
                )
                if (permissionResult != PermissionCheck.Allowed) {
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                val oldMarkup = markupEntity.toFSRIVMarkup()
                // A zero offset on both axes sends no op and emits false; an offset of (0, 3)
                // still counts as a move.
                if (translateX != 0 || translateY != 0) {
                    val now = DateTime()
                    // Only the geo data, the last editor and updatedAt change; the id and other
                    // fields are carried over from the old markup.
                    val newMarkup = oldMarkup.copy(
                        geoData = oldMarkup.geoData.translate(
                            translateX = translateX,
                            translateY = translateY
                        ),
                        lastEditorUserId = userId,
                        updatedAt = now
                    )
                    curator.applyUiChange(
                        FormSectionRecordMarkupOp.Update(
                            oldMarkup,
                            newMarkup,
                            userId,
                            now.millis
                        )
                    )
                    success = true
                }
            }
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

    /**
     * Replaces the whole geometry whenever its type, coordinates or radii differ from the current
     * ones.
     */
    override fun <T : net.cydalio.models.Model<UUID>> resizeMarkup(
        dao: Dao<T, UUID>,
        newGeometry: net.cydalio.geo.GeoData.Geometry,
        markupEntity: MarkupEntity,
        mediaLink: MediaLink,
        userId: Long,
        curator: UiChangeAgent,
        projectId: UUID,
        projectUserDao: ProjectUserDao,
        creatorUserId: Long
    ): Single<Boolean> {
        val markupProjectId = markupEntity.projectId
        return Single.create<Boolean> {
            var success = false
            if (mediaLink is MediaLink.ToForm) {
                val formId = mediaLink.formId
                val permissionResult = resolveMarkupAccess(
                    creatorUserId,
                    userId,
                    formId,
                    dao as FormDao,
                    projectUserDao.findUserRole(markupProjectId, userId)
                )
                if (permissionResult != PermissionCheck.Allowed) {
                    PermissionGuard.throwDenied(permissionResult as PermissionCheck.Denied)
                }
                val oldFsrivMarkup = markupEntity.toFSRIVMarkup()
                // The comparison uses the converted markup's geometry, which is the same object
                // later used as the Update's old side.
                val oldGeometry = oldFsrivMarkup.geoData.geometry
                val newType = oldGeometry.type != newGeometry.type
                val newCoordinates = oldGeometry.coordinates != newGeometry.coordinates
                val newRadii = oldGeometry.radii != newGeometry.radii
                // One difference is enough. A shape of the same type with equal coordinates but
                // one changed radius is still updated, while an identical geometry emits false.
                if (newType || newCoordinates || newRadii) {
                    val now = DateTime()
                    val newMarkup = oldFsrivMarkup.copy(
                        geoData = oldFsrivMarkup.geoData.changeGeometry(newGeometry),
                        lastEditorUserId = userId,
                        updatedAt = now
                    )
                    // The Update pairs the unchanged converted markup with the copy that holds the
                    // new geometry, and both share the same now timestamp.
                    curator.applyUiChange(
                        FormSectionRecordMarkupOp.Update(
                            oldFsrivMarkup,
                            newMarkup,
                            userId,
                            now.millis
                        )
                    )
                    success = true
                }
            }
            if (SubscriptionUtils.isSubscribed(it)) {
                it.onSuccess(success)
            }
        }
    }

}
