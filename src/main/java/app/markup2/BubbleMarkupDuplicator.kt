/*
 * Copies an existing bubble markup to a new position as an Rx Single source. When subscribed, it
 * looks up the bubble and checks the user's access against their role in the markup's project.
 * Only on an Allowed result does it build a repositioned copy, pass it to the curator as a sync
 * event, and emit true. The copy keeps the source markup's bubbleId and projectId; the
 * constructor's bubbleId is used only for the access check.
 */
package app.markup2

import app.rx.SubscriptionUtils
import events.BubbleMarkupSync
import forms.BubbleMarkupService
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.models.BubbleMarkup
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber

class BubbleMarkupDuplicator(
        private val bubbleMarkupToBeDuplicated: BubbleMarkup,
        private val bubbleMarkupCenterX: Int,
        private val bubbleMarkupCenterY: Int,
        private val fileWidth: Int,
        private val fileHeight: Int,
        private val userId: Long,
        private val bubbleId: UUID,
        private val bubbleDao: BubbleDao,
        private val projectUserDao: ProjectUserDao,
        private val bubbleMarkupEngineer: BubbleMarkupService,
        private val curator: UiChangeAgent)
    : Single.OnSubscribe<Boolean> {

    /**
     * The copy gets a fresh random id, and geoData.reposition moves its geometry to the given
     * center point inside a frame of fileWidth by fileHeight, converted to floats.
     */
    private fun buildDuplicateMarkup(modifiedTime: DateTime): BubbleMarkup {
        return BubbleMarkup(
                UUID.randomUUID(),
                bubbleMarkupToBeDuplicated.geoData.reposition(
                        ImmutablePointF2D(bubbleMarkupCenterX, bubbleMarkupCenterY),
                        ImmutableDimensionF2D(fileWidth.toFloat(), fileHeight.toFloat())),
                bubbleMarkupToBeDuplicated.bubbleId,
                bubbleMarkupToBeDuplicated.projectId,
                null,
                null,
                modifiedTime,
                modifiedTime,
                null
        )
    }

    /**
     * A missing bubble skips checkBubbleAccess and falls back to denyReason("bubble"). A check
     * that is neither Denied nor Allowed emits nothing.
     */
    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        val check: PermissionGuard.PermissionCheck = bubbleDao.findById(bubbleId)?.let { bubble ->
            bubbleMarkupEngineer.checkBubbleAccess(
                    userId, projectUserDao.findUserRole(bubbleMarkupToBeDuplicated.projectId, userId), bubble)
        } ?: PermissionGuard.denyReason("bubble")

        (check as? PermissionGuard.PermissionCheck.Denied)?.let {
            PermissionGuard.throwDenied(it)
        }

        if (check is PermissionGuard.PermissionCheck.Allowed) {
            // One timestamp fills both time fields of the copy and becomes the event's batch
            // number in milliseconds.
            val modifiedTime: DateTime = DateTime.now()
            curator.applyUiChange(BubbleMarkupSync.BubbleMarkupDelete(
                    buildDuplicateMarkup(modifiedTime),
                    userId,
                    modifiedTime.millis))

            // Emits only while the subscriber is still subscribed.
            if (SubscriptionUtils.isSubscribed(subscriber)) {
                subscriber.onSuccess(true)
            }
        }
    }
}
