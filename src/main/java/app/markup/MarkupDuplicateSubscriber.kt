/*
 * Creates a repositioned copy of a plan-linked markup when subscribed. After the role check, it
 * asks MarkupEditor.createCenteredMarkup for a new markup built from markupToBeDuplicated, centred
 * at the given point within the file's width and height. It then submits that markup to the
 * curator as a create change. The result is true for a permitted ToPlan link and false for any
 * other link.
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
 * markupEditor runs the permission check and editor builds the copy; MarkupEditor passes itself
 * for both.
 */
class MarkupDuplicateSubscriber<T>(
    private val mediaLink: MediaLink?,
    private val markupEditor: MarkupEditor,
    private val creatorUserId: Long,
    private val userId: Long,
    private val projectUserDao: ProjectUserDao,
    private val projectId: UUID,
    private val curator: UiChangeAgent,
    private val editor: MarkupEditor,
    private val markupToBeDuplicated: MarkupEntity,
    private val actorUserId: Long,
    private val markupCenterX: Int,
    private val markupCenterY: Int,
    private val fileWidth: Int,
    private val fileHeight: Int
) : Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {

        val mediaLink = mediaLink
        val markupEditor = markupEditor
        val amhMarkup = when (mediaLink) {
            is MediaLink.ToPlan -> {

                val markupPermissionCheck = markupEditor.resolveMarkupPermission(
                    creatorUserId,
                    userId,
                    projectUserDao.findUserRole(projectId, userId)
                )
                if (markupPermissionCheck is PermissionCheck.Denied) {
                    PermissionGuard.throwDenied(markupPermissionCheck)
                }

                // One instant serves as the new markup's device timestamps and as the batch number
                // of the create change.
                val now = DateTime.now()

                // The copy gets a fresh random id, the source's project and sourceId, and
                // actorUserId as its creator and last editor.
                val newMarkup = MarkupEditor.createCenteredMarkup(
                    editor,
                    markupToBeDuplicated,
                    actorUserId,
                    markupCenterX,
                    markupCenterY,
                    fileWidth,
                    fileHeight,
                    now
                )
                curator.applyUiChange(
                    MultiHyperlinkMarkupSync.MultiHyperlinkMarkupCreate(
                        newMarkup,
                        apiUserId = actorUserId,
                        apiBatchNumber = now.millis
                    )
                )
                true
            }

            else -> false
        }

        if (singleSubscriber.isActive) {
            singleSubscriber.onSuccess(amhMarkup)
        }

    }
}
