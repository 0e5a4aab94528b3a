/*
 * Moves a plan-linked markup when subscribed. After the role-based permission check, it converts
 * the entity to its markup. If either delta is non-zero, it translates the geometry data by
 * translateX and translateY, stamps the actor and time on a copy, and submits the before-and-after
 * pair to the curator as a replace change. The emitted Boolean tells whether that change was
 * submitted, and non-ToPlan links give false.
 */
package app.markup

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import events.MultiHyperlinkMarkupSync
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.lib.MarkupEntity
import net.cydalio.models.lib.MediaLink
import app.rx.isActive
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * deltaX and deltaY only decide whether to move, while translateX and translateY are the amounts
 * handed to translate; MarkupEditor passes the same pair for both.
 */
class MarkupTranslateSubscriber<T>(
    private val mediaLink: MediaLink?,
    private val markupEditor: MarkupEditor,
    private val creatorUserId: Long,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val markupEntity: MarkupEntity,
    private val actorUserId: Long,
    private val curator: UiChangeAgent,
    private val deltaX: Int,
    private val deltaY: Int,
    private val translateX: Int,
    private val translateY: Int
) : Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {

        val mediaLink = mediaLink
        val markupEditor = markupEditor

        val amhMarkup = when(mediaLink) {
            is MediaLink.ToPlan -> {

                val markupPermissionCheck = markupEditor.resolveMarkupPermission(
                    creatorUserId,
                    userId,
                    projectUserDao.findUserRole(projectId, userId)
                )
                if(markupPermissionCheck is PermissionCheck.Denied) {
                    PermissionGuard.throwDenied(markupPermissionCheck)
                }

                val amhMarkup = markupEntity.toAMHMarkup()
                // Example: deltas of (0, 0) emit false with no curator call, while (3, 0) moves
                // the markup by (translateX, translateY) even though deltaY is zero, because one
                // non-zero delta is enough.
                if (deltaX != 0 || deltaY != 0) {
                    val now = DateTime.now()
                    val targetGeoData = amhMarkup.geoData.translate(
                        translateX,
                        translateY
                    )

                    val after = amhMarkup.copy(geoData = targetGeoData, lastEditorUserId = actorUserId, updatedAt = now)
                    curator.applyUiChange(
                        MultiHyperlinkMarkupSync.MultiHyperlinkMarkupReplace(
                            amhMarkup,
                            after,
                            apiUserId = actorUserId,
                            apiBatchNumber = now.millis
                        )
                    )
                    true
                }
                else {
                    false
                }
            }

            else -> false
        }

        if (singleSubscriber.isActive) {
            singleSubscriber.onSuccess(amhMarkup)
        }

    }
}
