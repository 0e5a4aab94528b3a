/*
 * Wraps each markup edit (create from geo data, description, color, text size, geometry,
 * translate, delete, duplicate) in an RxJava Single whose OnSubscribe object does the work only
 * when subscribed. Each nested OnSubscribe class follows the same path: load the parent bubble,
 * look up the user's project role, call the editor's checkBubbleAccess, and pass any Denied result
 * to PermissionGuard.throwDenied. After that it builds the changed or new BubbleMarkup and hands
 * an event to the UiChangeAgent. Each one emits a Boolean, and it does so only if the subscriber
 * is still active. No state is shared between calls: every operation carries its own DAOs, ids and
 * values, which are fixed when it is constructed.
 */
package app.markup

import app.markup2.BubbleMarkupDuplicator
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.isActive
import events.BubbleMarkupSync.BubbleMarkupCreate
import events.BubbleMarkupSync.BubbleMarkupDelete
import events.BubbleMarkupSync.BubbleMarkupReplace
import forms.BubbleMarkupService
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.BubbleMarkupDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.GeoData
import net.cydalio.models.Bubble
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import org.joda.time.DateTime
import rx.Single
import rx.Single.OnSubscribe
import rx.SingleSubscriber
import java.util.UUID

/**
 * Creates, edits, duplicates and deletes bubble markups after checking the user's access
 * to the parent bubble.
 */
class BubbleMarkupEditor : BubbleMarkupService {
  /**
   * Both the bubble-lookup id and the new markup's bubble id come from bubbleId, and both project
   * ids come from projectId. The Single emits false when the bubble is missing and true once the
   * event has been applied.
   */
  override fun moveBubble(geoData: GeoData,
                            bubbleId: UUID,
                            projectId: UUID,
                            userId: Long,
                            bubbleDao: BubbleDao,
                            projectUserDao: ProjectUserDao,
                            curator: UiChangeAgent): Single<Boolean> {

    // The constructor takes positional arguments, so their order must match MarkupCreate's fields:
    // userId fills both the permission-check user and changeUserId.
    return Single.create(MarkupCreate(
      bubbleDao, bubbleId, this, userId, projectUserDao, projectId,
      geoData, bubbleId, projectId, curator, userId
    ))
  }

  /**
   * Returns true only when the stored description differs from toDescription and the change was
   * handed to the curator.
   */
  override fun changeMarkupDescription(toDescription: String,
                                       markupId: UUID,
                                       bubbleId: UUID,
                                       userId: Long,
                                       projectId: UUID,
                                       bubbleDao: BubbleDao,
                                       curator: UiChangeAgent,
                                       bubbleMarkupDao: BubbleMarkupDao,
                                       projectUserDao: ProjectUserDao): Single<Boolean> {
    // toDescription is passed twice, filling both the comparison value and the new value, so the
    // no-op check compares the stored description against the requested one.
    return Single.create(DescriptionUpdate(
      bubbleDao, bubbleId, this, userId, projectUserDao, projectId, curator,
      userId, bubbleMarkupDao, markupId, toDescription, toDescription
    ))
  }

  /**
   * The bubble and project ids come from the markup itself rather than from separate parameters.
   */
  override fun translateMarkup(
    translateX: Int, translateY: Int, bubbleMarkup: BubbleMarkup,
    userId: Long,
    bubbleDao: BubbleDao,
    projectUserDao: ProjectUserDao,
    curator: UiChangeAgent
  ): Single<Boolean> {
    // translateX and translateY fill both the delta fields used for the zero check and the offsets
    // passed to translate, so a call with (0, 0) emits false without touching the markup.
    return Single.create(MarkupTranslate(
      bubbleDao, bubbleMarkup.bubbleId, this, userId, projectUserDao, bubbleMarkup.projectId, curator,
      userId, bubbleMarkup, translateX, translateY, translateX, translateY
    ))
  }

  /**
   * The parent bubble and project are taken from the markup, and the Single emits true whenever
   * that bubble exists and access passes.
   */
  override fun deleteMarkup(
    bubbleMarkup: BubbleMarkup,
    userId: Long,
    bubbleDao: BubbleDao,
    projectUserDao: ProjectUserDao,
    curator: UiChangeAgent
  ): Single<Boolean> {
    // The markup object is passed in whole, and the argument order follows MarkupDelete's fields,
    // where changeUserId comes last.
    return Single.create(MarkupDelete(
      bubbleDao, bubbleMarkup.bubbleId, this, userId, projectUserDao, bubbleMarkup.projectId, curator,
      bubbleMarkup, userId
    ))
  }

  /**
   * Unlike the markup-id based updates, this one works on the caller's BubbleMarkup instance and
   * does not reload it from a DAO.
   */
  override fun updateMarkupGeometry(newGeometry: GeoData.Geometry,
                                    markup: BubbleMarkup,
                                    userId: Long,
                                    curator: UiChangeAgent,
                                    projectId: UUID,
                                    bubbleId: UUID,
                                    bubbleDao: BubbleDao,
                                    projectUserDao: ProjectUserDao): Single<Boolean> {
    // newGeometry fills both the comparison geometry and the replacement geometry.
    return Single.create(GeometryUpdate(
      bubbleDao, bubbleId, this, userId, projectUserDao, projectId, curator,
      userId, markup, newGeometry, newGeometry
    ))
  }

  /**
   * Emits false if the bubble or markup is missing or the color string is already equal to
   * toColor.
   */
  override fun changeMarkupColor(toColor: String,
                                 markupId: UUID,
                                 bubbleId: UUID,
                                 userId: Long,
                                 projectId: UUID,
                                 bubbleDao: BubbleDao,
                                 curator: UiChangeAgent,
                                 bubbleMarkupDao: BubbleMarkupDao,
                                 projectUserDao: ProjectUserDao): Single<Boolean> {
    // toColor is duplicated so that the equality check and the new value are the same string.
    return Single.create(ColorUpdate(
      bubbleDao, bubbleId, this, userId, projectUserDao, projectId, curator,
      userId, bubbleMarkupDao, markupId, toColor, toColor
    ))
  }

  /**
   * The text size is a Float, so the no-op check inside FontSizeUpdate is an exact float
   * comparison.
   */
  override fun changeMarkupTextSize(toTextSize: Float,
                                    markupId: UUID,
                                    bubbleId: UUID,
                                    userId: Long,
                                    projectId: UUID,
                                    bubbleDao: BubbleDao,
                                    curator: UiChangeAgent,
                                    bubbleMarkupDao: BubbleMarkupDao,
                                    projectUserDao: ProjectUserDao): Single<Boolean> {
    // toTextSize fills both fontSize and toTextSize, so the comparison is against the requested
    // size.
    return Single.create(FontSizeUpdate(
      bubbleDao, bubbleId, this, userId, projectUserDao, projectId, curator,
      userId, bubbleMarkupDao, markupId, toTextSize, toTextSize
    ))
  }

  // Admins and the bubble's own user may edit its markups.
  override fun checkBubbleAccess(userId: Long,
                                 role: ProjectUserRole,
                                 bubble: Bubble): PermissionCheck {
    // The admin check comes first, so an admin is allowed whether or not they own the bubble.
    return when {
      role.isAdmin() -> PermissionCheck.Allowed
      // For example, a non-admin with userId 42 on a bubble whose userId is 42 is allowed, while
      // userId 7 on that same bubble gets Denied carrying their role and ADMIN as the required
      // role.
      bubble.userId == userId -> PermissionCheck.Allowed
      else -> PermissionCheck.Denied.ForUserRole(role, ProjectUserRole.ADMIN)
    }
  }

  /**
   * Unlike the other operations, this one hands its checks and writes to BubbleMarkupDuplicator
   * and passes this editor in, so the duplicator can reach checkBubbleAccess.
   */
  override fun duplicateMarkup(markupToBeDuplicated: BubbleMarkup,
                               markupCenterX: Int,
                               markupCenterY: Int,
                               fileWidth: Int,
                               fileHeight: Int,
                               userId: Long,
                               curator: UiChangeAgent,
                               bubbleId: UUID,
                               bubbleDao: BubbleDao,
                               projectUserDao: ProjectUserDao): Single<Boolean> {
    // The center coordinates and file dimensions are passed through unchanged; how they are used
    // is up to the duplicator.
    return Single.create(BubbleMarkupDuplicator(
      markupToBeDuplicated, markupCenterX, markupCenterY, fileWidth, fileHeight,
      userId, bubbleId, bubbleDao, projectUserDao, this, curator
    ))
  }

  /**
   * Changes a markup's font size; the markup is reloaded by id so the comparison uses the stored
   * value.
   */
  class FontSizeUpdate(
    private val bubbleDao: BubbleDao,
    private val bubbleId: UUID,
    private val editor: BubbleMarkupEditor,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val changeUserId: Long,
    private val bubbleMarkupDao: BubbleMarkupDao,
    private val markupId: UUID,
    private val fontSize: Float,
    private val toTextSize: Float
  )
    : OnSubscribe<Boolean> {
    /**
     * Subscribing calls execute on the subscribing thread, so each DAO lookup and the curator call
     * happen once per subscription.
     */
    override fun call(t: SingleSubscriber<in Boolean>) = execute(t)
    private fun execute(subscriber: SingleSubscriber<in Boolean>) {
      // Stays false on every path that makes no change: the bubble is missing, the markup is
      // missing, or the size is unchanged.
      var didUpdate = false
      // A missing bubble skips both the permission check and the update, so an unknown bubble id
      // emits false rather than an error.
      bubbleDao.findById(bubbleId)?.let { bubble ->
        editor.checkBubbleAccess(
          userId,
          projectUserDao.findUserRole(projectId, userId), bubble
        ).let {
          // The when is exhaustive over PermissionCheck: Allowed continues, and every Denied
          // variant goes to PermissionGuard.throwDenied.
          when (it) {
            PermissionCheck.Allowed -> Unit // no-op
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(it)
          }
        }
        // The markup is looked up only after the access check, so a denied user never reaches this
        // lookup.
        bubbleMarkupDao.findById(markupId)?.let { oldMarkup ->
          if (oldMarkup.geoData.properties.fontSize != fontSize) {
            // A single timestamp is used both for the copy's updatedAt and for the event time, so
            // the two always agree.
            val now = DateTime.now()
            // For example, a stored size of 12f and a requested 14f produce new geo data with 14f,
            // while a requested 12f never reaches this line.
            val newGeoData = oldMarkup.geoData.changeFontSize(toTextSize)
            val newMarkup = oldMarkup.copy(
              geoData = newGeoData,
              updatedAt = now
            )
            // The event carries both the old and the new markup, along with the acting user and
            // the change time in milliseconds.
            curator.applyUiChange(
              BubbleMarkupReplace(
                oldMarkup, newMarkup,
                changeUserId, now.millis
              )
            )
            didUpdate = true
          }
        }
      }
      // If the subscriber has unsubscribed, the result is dropped, but any change applied above
      // stays applied.
      subscriber.takeIf { it.isActive }?.onSuccess(didUpdate)
    }
  }

  /**
   * Same flow as FontSizeUpdate, but the comparison and the change apply to the description
   * string.
   */
  class DescriptionUpdate(
    private val bubbleDao: BubbleDao,
    private val bubbleId: UUID,
    private val editor: BubbleMarkupEditor,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val changeUserId: Long,
    private val bubbleMarkupDao: BubbleMarkupDao,
    private val markupId: UUID,
    private val description: String,
    private val toDescription: String
  )
    : OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) = execute(t)
    private fun execute(subscriber: SingleSubscriber<in Boolean>) {
      var didUpdate = false
      bubbleDao.findById(bubbleId)?.let { bubble ->
        editor.checkBubbleAccess(
          userId,
          projectUserDao.findUserRole(projectId, userId), bubble
        ).let {
          when (it) {
            PermissionCheck.Allowed -> Unit // no-op
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(it)
          }
        }
        // A missing markup id emits false even though the access check has already passed.
        bubbleMarkupDao.findById(markupId)?.let { oldMarkup ->
          if (oldMarkup.geoData.properties.description != description) {
            val now = DateTime.now()
            val newGeoData = oldMarkup.geoData.changeDescription(toDescription)
            val newMarkup = oldMarkup.copy(
              geoData = newGeoData,
              updatedAt = now
            )
            curator.applyUiChange(
              BubbleMarkupReplace(
                oldMarkup, newMarkup,
                changeUserId, now.millis
              )
            )
            didUpdate = true
          }
        }
      }
      subscriber.takeIf { it.isActive }?.onSuccess(didUpdate)
    }
  }

  /**
   * Same flow as FontSizeUpdate, applied to the color string; the comparison uses String equality,
   * so any difference in case or spelling counts as a change.
   */
  class ColorUpdate(
    private val bubbleDao: BubbleDao,
    private val bubbleId: UUID,
    private val editor: BubbleMarkupEditor,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val changeUserId: Long,
    private val bubbleMarkupDao: BubbleMarkupDao,
    private val markupId: UUID,
    private val color: String,
    private val toColor: String
  ) : OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) = execute(t)
    private fun execute(subscriber: SingleSubscriber<in Boolean>) {
      var didUpdate = false
      bubbleDao.findById(bubbleId)?.let { bubble ->
        editor.checkBubbleAccess(
          userId,
          projectUserDao.findUserRole(projectId, userId), bubble
        ).let {
          when (it) {
            PermissionCheck.Allowed -> Unit // no-op
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(it)
          }
        }
        bubbleMarkupDao.findById(markupId)?.let { oldMarkup ->
          if (oldMarkup.geoData.properties.color != color) {
            val now = DateTime.now()
            val newGeoData = oldMarkup.geoData.changeColor(toColor)
            val newMarkup = oldMarkup.copy(
              geoData = newGeoData,
              updatedAt = now
            )
            curator.applyUiChange(
              BubbleMarkupReplace(
                oldMarkup, newMarkup,
                changeUserId, now.millis
              )
            )
            didUpdate = true
          }
        }
      }
      subscriber.takeIf { it.isActive }?.onSuccess(didUpdate)
    }
  }

  /**
   * Works on the caller's markup snapshot rather than a fresh DAO read, so the old markup in the
   * event is the one that was passed in.
   */
  class GeometryUpdate(
    private val bubbleDao: BubbleDao,
    private val bubbleId: UUID,
    private val editor: BubbleMarkupEditor,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val changeUserId: Long,
    private val markup: BubbleMarkup,
    private val geometry: GeoData.Geometry,
    private val newGeometry: GeoData.Geometry
  )
    : OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) = execute(t)
    private fun execute(subscriber: SingleSubscriber<in Boolean>) {
      var didUpdate = false
      bubbleDao.findById(bubbleId)?.let { bubble ->
        editor.checkBubbleAccess(
          userId,
          projectUserDao.findUserRole(projectId, userId), bubble
        ).let {
          when (it) {
            PermissionCheck.Allowed -> Unit // no-op
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(it)
          }
        }
        // The geometry counts as changed if its type, coordinates or radii differ; only these
        // three parts are compared.
        val currentGeometry = markup.geoData.geometry
        // For example, the same type and coordinates with different radii still count as a change
        // and emit true.
        if (currentGeometry.type != geometry.type ||
          currentGeometry.coordinates != geometry.coordinates ||
          currentGeometry.radii != geometry.radii) {
          val now = DateTime.now()
          val newGeoData = markup.geoData.changeGeometry(newGeometry)
          val newMarkup = markup.copy(
            geoData = newGeoData,
            updatedAt = now
          )
          curator.applyUiChange(
            BubbleMarkupReplace(
              markup, newMarkup,
              changeUserId, now.millis
            )
          )
          didUpdate = true
        }
      }
      subscriber.takeIf { it.isActive }?.onSuccess(didUpdate)
    }
  }

  /**
   * Builds a new markup from caller-supplied geo data after checking access to the parent bubble,
   * and emits true once its event has been applied.
   */
  class MarkupCreate(
    private val bubbleDao: BubbleDao,
    private val bubbleId: UUID,
    private val editor: BubbleMarkupEditor,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val geoData: GeoData,
    private val markupBubbleId: UUID,
    private val markupProjectId: UUID,
    private val curator: UiChangeAgent,
    private val changeUserId: Long
  )
    : OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) = execute(t)
    private fun execute(subscriber: SingleSubscriber<in Boolean>) {
      val parentBubble = bubbleDao.findById(bubbleId)
      // Here a missing bubble is handled by an if expression rather than let, which gives the same
      // false result.
      val didUpdate = if (parentBubble == null) {
        false
      } else {
        editor.checkBubbleAccess(
          userId,
          projectUserDao.findUserRole(projectId, userId), parentBubble
        ).let {
          when (it) {
            PermissionCheck.Allowed -> Unit // no-op
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(it)
          }
        }
        // The constructor field geoData is shadowed here by the net.cydalio.models.lib.GeoData
        // built from it, and the markup is given that converted object.
        val geoData = net.cydalio.models.lib.GeoData(geoData)
        val now = DateTime.now()
        // Each execution generates a new random id, so subscribing twice to the same Single builds
        // two markups with different ids.
        val markupId = UUID.randomUUID()
        // The new markup gets the same timestamp for both of its time fields, and its three other
        // optional fields are null.
        val bubbleMarkup = BubbleMarkup(
          markupId, geoData, markupBubbleId,
          markupProjectId,
          null, null, now, now, null
        )
        // The event is built with the new markup, changeUserId and the timestamp from above.
        curator.applyUiChange(BubbleMarkupDelete(bubbleMarkup, changeUserId, now.millis))
        true
      }
      subscriber.takeIf { it.isActive }?.onSuccess(didUpdate)
    }
  }

  /**
   * Needs only the markup and its parent bubble; the event is built from the markup as passed in,
   * with no further DAO read.
   */
  class MarkupDelete(
    private val bubbleDao: BubbleDao,
    private val bubbleId: UUID,
    private val editor: BubbleMarkupEditor,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val markup: BubbleMarkup,
    private val changeUserId: Long
  )
    : OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) = execute(t)
    private fun execute(subscriber: SingleSubscriber<in Boolean>) {
      val parentBubble = bubbleDao.findById(bubbleId)
      val didUpdate = if (parentBubble == null) {
        false
      } else {
        editor.checkBubbleAccess(
          userId,
          projectUserDao.findUserRole(projectId, userId), parentBubble
        ).let {
          when (it) {
            PermissionCheck.Allowed -> Unit // no-op
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(it)
          }
        }
        // The timestamp comes from System.currentTimeMillis rather than a DateTime, because no
        // updatedAt is written on this path.
        curator.applyUiChange(
          BubbleMarkupCreate(
            markup, changeUserId,
            System.currentTimeMillis()
          )
        )
        true
      }
      subscriber.takeIf { it.isActive }?.onSuccess(didUpdate)
    }
  }

  /**
   * Moves a markup by the given offset; nothing is changed when both offsets are zero.
   */
  class MarkupTranslate(
    private val bubbleDao: BubbleDao,
    private val bubbleId: UUID,
    private val editor: BubbleMarkupEditor,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val changeUserId: Long,
    private val markup: BubbleMarkup,
    private val deltaX: Int,
    private val deltaY: Int,
    private val translateX: Int,
    private val translateY: Int
  )
    : OnSubscribe<Boolean> {
    /**
     * Moves a markup by an integer offset, with the same bubble lookup and permission flow as the
     * other updates.
     */
    override fun call(t: SingleSubscriber<in Boolean>) = execute(t)
    private fun execute(subscriber: SingleSubscriber<in Boolean>) {
      var didUpdate = false
      bubbleDao.findById(bubbleId)?.let { bubble ->
        editor.checkBubbleAccess(
          userId,
          projectUserDao.findUserRole(projectId, userId), bubble
        ).let {
          when (it) {
            PermissionCheck.Allowed -> Unit // no-op
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(it)
          }
        }
        // The markup given at construction is used as is; it is not reloaded from a DAO before
        // translating.
        val oldMarkup = markup
        // Only the all-zero offset is skipped: for example, (0, 5) still moves the markup and
        // emits true.
        if (deltaX != 0 || deltaY != 0) {
          val now = DateTime.now()
          // The offsets passed here are translateX/translateY, while the zero check above uses
          // deltaX/deltaY; the editor fills both pairs with the same values.
          val newGeoData = markup.geoData.translate(translateX, translateY)
          val newMarkup = oldMarkup.copy(
            geoData = newGeoData,
            updatedAt = now
          )
          curator.applyUiChange(
            BubbleMarkupReplace(
              oldMarkup, newMarkup,
              changeUserId, now.millis
            )
          )
          didUpdate = true
        }
      }
      subscriber.takeIf { it.isActive }?.onSuccess(didUpdate)
    }
  }
}
